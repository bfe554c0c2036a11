-- 已过预离期客房: the rooms whose expected leave time (ylsj) falls in the range and has already
-- passed, with deposit and consumption (returned lines left out).
SELECT k.ctbh AS "ktdjxx_ctbh", k.bklx AS "Ktdjxx_bklx", k.bkxm AS "Ktdjxx_bkxm", k.jdsj AS "Ktdjxx_jdsj",
    k.yfk AS "Ktdjxx_yfk",
    COALESCE((SELECT SUM(CASEWHEN(x.xflx = '退单', 0, x.yfje)) FROM xfxx x WHERE x.fdbh = k.fdbh AND x.ktdh = k.ktdh), 0) AS "Ktdjxx_xfje",
    k.jdrs AS "Ktdjxx_jdrs", COALESCE(g.xm, k.xsyg) AS "Ktdjxx_xsyg", k.ylsj AS "Ktdjxx_ylsj", k.ly AS "Ktdjxx_ly",
    k.ktbz AS "Ktdjxx_bz"
FROM ktdjxx k LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.xsyg
WHERE k.fdbh = :fdbh AND k.ylsj BETWEEN :start AND :end AND k.ylsj <= CURRENT_TIMESTAMP ORDER BY k.ylsj, k.ctbh
