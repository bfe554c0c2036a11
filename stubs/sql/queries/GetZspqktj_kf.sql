-- Lines given free (赠送) in the range. Field 6 is the tab: 0 sums quantity and the value given
-- away (quantity x price) per work station and item, 1 lists each line with that value as
-- Xfxx_yfje, its bill, operator and the serving staff's department.
SELECT y.mc AS "yyd_mc", m.xmlxmc AS "Xfxx_xmlxmc", x.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc",
    SUM(x.xfsl) AS "sl", CAST(SUM(x.xfsl * x.xmdj) AS DECIMAL(12, 2)) AS "yhje", '' AS "Xfxx_jzdh", '' AS "Xfxx_ctbh",
    NULL AS "Xfxx_xmdj", NULL AS "Xfxx_xfsl", NULL AS "Xfxx_yfje", '' AS "Xfxx_czy", NULL AS "Xfxx_ldsj",
    '' AS "bm_mc"
FROM xfxx x
JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
JOIN ctxx c ON c.fdbh = x.fdbh AND c.ctbh = x.ctbh
JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
WHERE :p6 = '0' AND x.fdbh = :fdbh AND x.xflx = '赠送' AND x.ldsj BETWEEN :start AND :end
GROUP BY y.mc, m.xmlxmc, x.xmbh, m.xmmc
UNION ALL
SELECT y.mc, m.xmlxmc, x.xmbh, m.xmmc, x.xfsl, CAST(x.xfsl * x.xmdj AS DECIMAL(12, 2)), COALESCE(x.jzdh, ''), x.ctbh, x.xmdj,
    x.xfsl, CAST(x.xfsl * x.xmdj AS DECIMAL(12, 2)), x.czy, x.ldsj, COALESCE(g.bm, '')
FROM xfxx x
JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
JOIN ctxx c ON c.fdbh = x.fdbh AND c.ctbh = x.ctbh
JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
LEFT JOIN ktdjxx k ON k.fdbh = x.fdbh AND k.ktdh = x.ktdh
LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.fws
WHERE :p6 = '1' AND x.fdbh = :fdbh AND x.xflx = '赠送' AND x.ldsj BETWEEN :start AND :end
ORDER BY 13, 1, 3
