-- Openings still running: place, guests, since when and how long, what they have had so far
-- (returned lines left out), the waiter and the place's site.
SELECT k.ctbh AS "ktdjxx_ctbh", c.mc AS "Ctxx_mc", k.jdrs AS "Ktdjxx_jdrs", k.jdsj AS "Ktdjxx_jdsj",
    (t.m / 60) || '小时' || MOD(t.m, 60) || '分' AS "Ktdjxx_xfsc",
    COALESCE((SELECT SUM(x.yfje) FROM xfxx x WHERE x.fdbh = k.fdbh AND x.ktdh = k.ktdh AND x.xflx <> '退单'), 0) AS "Ktdjxx_xfje",
    COALESCE(g.xm, '') AS "Ygxx_xm", COALESCE(y.mc, '') AS "Yyd_mc", k.ktbz AS "Ktdjxx_ktbz"
FROM ktdjxx k JOIN ctxx c ON c.fdbh = k.fdbh AND c.ctbh = k.ctbh
    JOIN (SELECT fdbh, ktdh, GREATEST(0, DATEDIFF('MINUTE', jdsj, CURRENT_TIMESTAMP)) m FROM ktdjxx) t
        ON t.fdbh = k.fdbh AND t.ktdh = k.ktdh
    LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.fws
    LEFT JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
WHERE k.fdbh = :fdbh AND k.zdh IS NULL
ORDER BY k.jdsj, k.ctbh
