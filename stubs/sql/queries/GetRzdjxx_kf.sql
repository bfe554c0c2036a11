-- 入住登记信息: the check-ins of the range with everything registered.
SELECT k.ctbh AS "ktdjxx_ctbh", CASEWHEN(k.zdh IS NULL, '在住', '已结账') AS "Ktdjxx_xfzt", k.bklx AS "Ktdjxx_bklx",
    k.bkxm AS "Ktdjxx_bkxm", k.xb AS "Ktdjxx_xb", k.zjlx AS "Ktdjxx_zjlx", k.zjbh AS "Ktdjxx_zjbh",
    k.lxdh AS "Ktdjxx_lxdh", k.bkly AS "Ktdjxx_bkly", COALESCE(h.xm, k.dwmc, '') AS "Ktdjxx_hyxm",
    k.jdsj AS "Ktdjxx_jdsj", k.ldsj AS "Ktdjxx_ldsj", k.dwmc AS "Ktdjxx_dwmc", k.yfk AS "Ktdjxx_yfk",
    k.fkfs AS "Ktdjxx_fkfs", k.fkdh AS "Ktdjxx_fkdh", k.ydbh AS "Ktdjxx_ydbh", k.jdrs AS "Ktdjxx_jdrs",
    COALESCE(g.xm, k.xsyg) AS "Ktdjxx_xsyg", k.ly AS "Ktdjxx_ly", k.lysj AS "Ktdjxx_lytstime", k.dz AS "Ktdjxx_dz",
    k.czy AS "Ktdjxx_czy", k.ktbz AS "Ktdjxx_bz"
FROM ktdjxx k LEFT JOIN hyxx h ON h.fdbh = k.fdbh AND h.hybh = k.hybh
    LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.xsyg
WHERE k.fdbh = :fdbh AND k.jdsj BETWEEN :start AND :end ORDER BY k.jdsj, k.ktdh
