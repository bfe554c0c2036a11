-- Openings still running (no bill yet): place, people, arrival, minutes so far, what has been
-- ordered (returned lines left out), sales manager, the place's area and the note.
SELECT k.ctbh AS "ktdjxx_ctbh", c.mc AS "Ctxx_mc", k.jdrs AS "Ktdjxx_jdrs",
    k.jdsj AS "Ktdjxx_jdsj",
    GREATEST(0, DATEDIFF('MINUTE', k.jdsj, CURRENT_TIMESTAMP)) || '分钟' AS "Ktdjxx_xfsc",
    COALESCE((SELECT SUM(x.yfje) FROM xfxx x WHERE x.fdbh = k.fdbh AND x.ktdh = k.ktdh AND x.xflx <> '退单'), 0) AS "Ktdjxx_xfje",
    COALESCE(g.xm, '') AS "Ygxx_xm", COALESCE(y.mc, '') AS "Yyd_mc", COALESCE(k.ktbz, '') AS "Ktdjxx_ktbz"
FROM ktdjxx k
JOIN ctxx c ON c.fdbh = k.fdbh AND c.ctbh = k.ctbh
LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.xsyg
LEFT JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
WHERE k.fdbh = :fdbh AND k.zdh IS NULL
ORDER BY k.jdsj, k.ctbh
