-- 含早客房: the check-ins of the range whose room rate includes breakfast.
SELECT k.ctbh AS "ktdjxx_ctbh", CASEWHEN(k.zdh IS NULL, '在住', '已结账') AS "Ktdjxx_xfzt", k.bklx AS "Ktdjxx_bklx",
    k.bkxm AS "Ktdjxx_bkxm", k.xb AS "Ktdjxx_xb", k.jdrs AS "Ktdjxx_jdrs", k.lxdh AS "Ktdjxx_lxdh",
    k.bkly AS "Ktdjxx_bkly", k.dwmc AS "Ktdjxx_dwmc", k.jdsj AS "Ktdjxx_jdsj"
FROM ktdjxx k WHERE k.fdbh = :fdbh AND k.zcfs > 0 AND k.jdsj BETWEEN :start AND :end ORDER BY k.jdsj, k.ktdh
