-- Returned lines (退单) entered in the range. Field 6 is the tab: 0 sums the quantity per work
-- station and item, 1 lists each line with its bill, reason, operator and the serving staff's
-- department.
SELECT y.mc AS "yyd_mc", m.xmlxmc AS "Xfxx_xmlxmc", x.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc",
    SUM(x.xfsl) AS "sl", '' AS "Xfxx_jzdh", '' AS "Xfxx_ctbh", NULL AS "Xfxx_xmdj", NULL AS "Xfxx_xfsl",
    '' AS "Xfxx_tcbz", '' AS "Xfxx_czy", NULL AS "Xfxx_ldsj", '' AS "bm_mc"
FROM xfxx x
JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
JOIN ctxx c ON c.fdbh = x.fdbh AND c.ctbh = x.ctbh
JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
WHERE :p6 = '0' AND x.fdbh = :fdbh AND x.xflx = '退单' AND x.ldsj BETWEEN :start AND :end
GROUP BY y.mc, m.xmlxmc, x.xmbh, m.xmmc
UNION ALL
SELECT y.mc, m.xmlxmc, x.xmbh, m.xmmc, x.xfsl, COALESCE(x.jzdh, ''), x.ctbh, x.xmdj, x.xfsl,
    x.tcbz, x.czy, x.ldsj, COALESCE(g.bm, '')
FROM xfxx x
JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
JOIN ctxx c ON c.fdbh = x.fdbh AND c.ctbh = x.ctbh
JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
LEFT JOIN ktdjxx k ON k.fdbh = x.fdbh AND k.ktdh = x.ktdh
LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.fws
WHERE :p6 = '1' AND x.fdbh = :fdbh AND x.xflx = '退单' AND x.ldsj BETWEEN :start AND :end
ORDER BY 12, 1, 3
