-- What was had per item type on bills settled in the range (returned lines left out).
SELECT m.xmlxmc AS "Xfxx_xmlxmc", SUM(x.yfje) AS "xlxfje", SUM(x.xfsl) AS "xlxfsl"
FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh
    JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE x.fdbh = :fdbh AND x.xflx <> '退单' AND z.ldsj BETWEEN :start AND :end
GROUP BY m.xmlxmc
ORDER BY m.xmlxmc
