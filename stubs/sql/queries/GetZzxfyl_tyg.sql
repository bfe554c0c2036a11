-- 综合消费一览, list: the openings still running, with how long they have run, what has been
-- ordered on them so far (returned lines left out), the deposit, the waiter and the area.
SELECT k.ctbh AS "ktdjxx_ctbh", k.jdrs AS "Ktdjxx_jdrs", k.jdsj AS "Ktdjxx_jdsj",
    GREATEST(0, DATEDIFF('MINUTE', k.jdsj, CURRENT_TIMESTAMP)) / 60 || '小时'
        || MOD(GREATEST(0, DATEDIFF('MINUTE', k.jdsj, CURRENT_TIMESTAMP)), 60) || '分' AS "Ktdjxx_xfsc",
    (SELECT COALESCE(SUM(x.yfje), 0) FROM xfxx x WHERE x.fdbh = k.fdbh AND x.ktdh = k.ktdh AND x.xflx <> '退单')
        AS "Ktdjxx_xfje",
    k.yfk AS "Ktdjxx_yfk", g.xm AS "Ygxx_xm", y.mc AS "Yyd_mc", k.ktbz AS "Ktdjxx_ktbz"
FROM ktdjxx k LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.fws
    LEFT JOIN ctxx c ON c.fdbh = k.fdbh AND c.ctbh = k.ctbh LEFT JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
WHERE k.fdbh = :fdbh AND k.zdh IS NULL
ORDER BY k.jdsj, k.ctbh
