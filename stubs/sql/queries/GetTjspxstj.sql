-- Quantities sold at a special price (特价) per item, on bills settled in the range.
SELECT m.xmlxmc AS "Xfxx_xmlxmc", x.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc", SUM(x.xfsl) AS "sl"
FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh
    JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE x.fdbh = :fdbh AND x.xflx = '特价' AND z.ldsj BETWEEN :start AND :end
GROUP BY m.xmlxmc, x.xmbh, m.xmmc
ORDER BY x.xmbh
