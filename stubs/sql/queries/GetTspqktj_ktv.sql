-- Returned (退单) lines of settled bills in the range. Field 6 picks the frame: 0 sums the
-- quantity by place (营业点), item type and item, 1 lists the lines with the reason and the
-- item's department.
SELECT y.mc AS "yyd_mc", m.xmlxmc AS "Xfxx_xmlxmc", x.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc", SUM(x.xfsl) AS "sl",
    NULL AS "Xfxx_jzdh", NULL AS "Xfxx_ctbh", NULL AS "Xfxx_xmdj", NULL AS "Xfxx_xfsl", NULL AS "Xfxx_tcbz",
    NULL AS "Xfxx_czy", NULL AS "Xfxx_ldsj", NULL AS "bm_mc"
FROM xfxx x
JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
JOIN ctxx c ON c.fdbh = x.fdbh AND c.ctbh = x.ctbh
JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
WHERE :p6 = '0' AND x.fdbh = :fdbh AND x.jzdh IS NOT NULL AND x.xflx = '退单' AND x.ldsj BETWEEN :start AND :end
GROUP BY y.mc, m.xmlxmc, x.xmbh, m.xmmc
UNION ALL
SELECT y.mc, m.xmlxmc, x.xmbh, m.xmmc, x.xfsl, x.jzdh, x.ctbh, x.xmdj, x.xfsl, x.tcbz, x.czy, x.ldsj, b.bmmc
FROM xfxx x
JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
JOIN ctxx c ON c.fdbh = x.fdbh AND c.ctbh = x.ctbh
JOIN yyd y ON y.fdbh = c.fdbh AND y.yydbh = c.yydbh
LEFT JOIN ktv_xmbm b ON b.fdbh = x.fdbh AND b.xmbh = x.xmbh
WHERE :p6 = '1' AND x.fdbh = :fdbh AND x.jzdh IS NOT NULL AND x.xflx = '退单' AND x.ldsj BETWEEN :start AND :end
ORDER BY "yyd_mc", "Xfxx_xmbh", "Xfxx_ldsj"
