-- Items sold at a special price (特价 lines of the bills settled in the range) and how many.
SELECT m.xmlxmc AS "Xfxx_xmlxmc", x.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc", SUM(x.xfsl) AS "sl"
FROM xfxx x JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh
WHERE x.fdbh = :fdbh AND x.xflx = '特价' AND z.ldsj BETWEEN :start AND :end
GROUP BY m.xmlxmc, x.xmbh, m.xmmc
ORDER BY x.xmbh
