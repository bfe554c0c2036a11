-- Special-price (特价) sales of settled bills in the range. Field 6 picks the frame: 0 sums the
-- quantity by item, 1 lists the lines with the special unit price paid.
SELECT m.xmlxmc AS "Xfxx_xmlxmc", x.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc", SUM(x.xfsl) AS "sl",
    NULL AS "Xfxx_jzdh", NULL AS "Xfxx_ctbh", NULL AS "Xfxx_xmdj", NULL AS "Xfxx_xfsl", NULL AS "Xfxx_ldsj",
    NULL AS "Xfxx_czy"
FROM xfxx x
JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE :p6 = '0' AND x.fdbh = :fdbh AND x.jzdh IS NOT NULL AND x.xflx = '特价' AND x.ldsj BETWEEN :start AND :end
GROUP BY m.xmlxmc, x.xmbh, m.xmmc
UNION ALL
SELECT m.xmlxmc, x.xmbh, m.xmmc, x.xfsl, x.jzdh, x.ctbh, CAST((x.yfje - x.yhje) / x.xfsl AS DECIMAL(12, 2)), x.xfsl,
    x.ldsj, x.czy
FROM xfxx x
JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE :p6 = '1' AND x.fdbh = :fdbh AND x.jzdh IS NOT NULL AND x.xflx = '特价' AND x.ldsj BETWEEN :start AND :end
ORDER BY "Xfxx_xmbh", "Xfxx_ldsj"
