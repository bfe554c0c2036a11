-- Rooms open now (在台消费一览): each opening not yet settled, with its guests, arrival, time so
-- far, consumption so far (lines not returned), deposit, waiter and place.
SELECT k.ctbh AS "ktdjxx_ctbh", c.mc AS "Ctxx_mc", k.jdrs AS "Ktdjxx_jdrs", k.jdsj AS "Ktdjxx_jdsj",
    (GREATEST(DATEDIFF('MINUTE', k.jdsj, CURRENT_TIMESTAMP), 0) / 60) || '小时'
        || MOD(GREATEST(DATEDIFF('MINUTE', k.jdsj, CURRENT_TIMESTAMP), 0), 60) || '分' AS "Ktdjxx_xfsc",
    (SELECT COALESCE(SUM(x.yfje), 0) FROM xfxx x WHERE x.fdbh = k.fdbh AND x.ktdh = k.ktdh AND x.xflx <> '退单')
        AS "Ktdjxx_xfje",
    k.yfk AS "Ktdjxx_yfk", g.xm AS "Ygxx_xm", y.mc AS "Yyd_mc", k.ktbz AS "Ktdjxx_ktbz"
FROM ktdjxx k
JOIN ctxx c ON c.fdbh = k.fdbh AND c.ctbh = k.ctbh
LEFT JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.fws
WHERE k.fdbh = :fdbh AND k.zdh IS NULL
ORDER BY k.jdsj, k.ctbh
