-- Sales ranking of the items sold (正常 and 特价 lines of the bills settled in the range), by
-- sales amount: quantity, amount, discount and amount after discount.
SELECT ROW_NUMBER() OVER (ORDER BY SUM(x.yfje) DESC, x.xmbh) AS "xh", m.xmmc AS "xmmc", m.dj AS "dj",
    SUM(x.xfsl) AS "sl", SUM(x.yfje) AS "xfje", SUM(x.yhje) AS "yhje", SUM(x.yfje - x.yhje) AS "hhje"
FROM xfxx x JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh
WHERE x.fdbh = :fdbh AND x.xflx IN ('正常', '特价') AND z.ldsj BETWEEN :start AND :end
GROUP BY x.xmbh, m.xmmc, m.dj
ORDER BY "xh"
