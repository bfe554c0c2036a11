-- What the bills settled in the range consumed, by item type (returned lines left out): amount
-- and quantity.
SELECT m.xmlxmc AS "Xfxx_xmlxmc", SUM(x.yfje) AS "xlxfje", SUM(x.xfsl) AS "xlxfsl"
FROM xfxx x JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh
WHERE x.fdbh = :fdbh AND x.xflx <> '退单' AND z.ldsj BETWEEN :start AND :end
GROUP BY m.xmlxmc
ORDER BY SUM(x.yfje) DESC, m.xmlxmc
