-- 综合营业统计, by item type: every type of the store's items with the amount and quantity sold
-- on the bills settled in the range (lines given free or returned left out; a type with no sale
-- shows 0).
SELECT t.xmlxmc AS "Xfxx_xmlxmc", COALESCE(s.je, 0) AS "xlxfje", COALESCE(s.sl, 0) AS "xlxfsl"
FROM (SELECT DISTINCT xmlxmc FROM xm WHERE fdbh = :fdbh) t
LEFT JOIN (SELECT m.xmlxmc, SUM(x.yfje) je, SUM(x.xfsl) sl
           FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
           WHERE x.fdbh = :fdbh AND x.xflx IN ('正常', '特价') AND z.ldsj BETWEEN :start AND :end
           GROUP BY m.xmlxmc) s ON s.xmlxmc = t.xmlxmc
ORDER BY COALESCE(s.je, 0) DESC, t.xmlxmc
