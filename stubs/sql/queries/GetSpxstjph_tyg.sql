-- 商品销售排行: items sold on the bills settled in the range (lines given free or
-- returned left out), ranked by sales amount, then quantity.
SELECT ROW_NUMBER() OVER (ORDER BY SUM(x.yfje) DESC, SUM(x.xfsl) DESC, m.xmbh) AS "xh", m.xmmc AS "xmmc", m.dj AS "dj",
    SUM(x.xfsl) AS "sl", SUM(x.yfje) AS "xfje", SUM(x.yhje) AS "yhje", SUM(x.yfje) - SUM(x.yhje) AS "hhje"
FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE x.fdbh = :fdbh AND x.xflx IN ('正常', '特价') AND z.ldsj BETWEEN :start AND :end
GROUP BY m.xmbh, m.xmmc, m.dj
ORDER BY 1
