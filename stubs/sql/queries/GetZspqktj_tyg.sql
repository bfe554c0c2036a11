-- 赠单情况统计: the lines given free on the bills settled in the range, with the value given
-- (quantity times list price), the place's area and the department of the opening's waiter.
-- Field 6 picks the form: 0 sums them per area and item, 1 lists each line.
SELECT "yyd_mc", "Xfxx_xmlxmc", "Xfxx_xmbh", "Xfxx_xmmc", "sl", "yhje", "Xfxx_jzdh", "Xfxx_ctbh", "Xfxx_xmdj",
    "Xfxx_xfsl", "Xfxx_yfje", "Xfxx_czy", "Xfxx_ldsj", "bm_mc"
FROM (
    SELECT y.mc AS "yyd_mc", m.xmlxmc AS "Xfxx_xmlxmc", m.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc",
        SUM(x.xfsl) AS "sl", CAST(SUM(x.xfsl * x.xmdj) AS DECIMAL(12, 2)) AS "yhje", NULL AS "Xfxx_jzdh", NULL AS "Xfxx_ctbh",
        NULL AS "Xfxx_xmdj", NULL AS "Xfxx_xfsl", NULL AS "Xfxx_yfje", NULL AS "Xfxx_czy", NULL AS "Xfxx_ldsj",
        NULL AS "bm_mc", MIN(z.ldsj) AS t
    FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
        LEFT JOIN ctxx c ON c.fdbh = x.fdbh AND c.ctbh = x.ctbh LEFT JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
    WHERE :p6 = '0' AND x.fdbh = :fdbh AND x.xflx = '赠送' AND z.ldsj BETWEEN :start AND :end
    GROUP BY y.mc, m.xmlxmc, m.xmbh, m.xmmc
    UNION ALL
    SELECT y.mc, m.xmlxmc, m.xmbh, m.xmmc, x.xfsl, CAST(x.xfsl * x.xmdj AS DECIMAL(12, 2)), x.jzdh, x.ctbh, x.xmdj, x.xfsl,
        CAST(x.xfsl * x.xmdj AS DECIMAL(12, 2)),
        x.czy, z.ldsj, g.bm, z.ldsj
    FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
        LEFT JOIN ctxx c ON c.fdbh = x.fdbh AND c.ctbh = x.ctbh LEFT JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
        LEFT JOIN ktdjxx k ON k.fdbh = x.fdbh AND k.ktdh = x.ktdh LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.fws
    WHERE :p6 = '1' AND x.fdbh = :fdbh AND x.xflx = '赠送' AND z.ldsj BETWEEN :start AND :end
) r
ORDER BY t, "Xfxx_xmbh"
