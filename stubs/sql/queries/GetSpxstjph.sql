-- Goods ranked by what they brought in, after discounts, over the lines sold (正常, 特价) on bills
-- settled in the range.
SELECT ROW_NUMBER() OVER (ORDER BY SUM(x.yfje - x.yhje) DESC, x.xmbh) AS "xh", m.xmmc AS "xmmc", m.dj AS "dj",
    SUM(x.xfsl) AS "sl", SUM(x.yfje) AS "xfje", SUM(x.yhje) AS "yhje", SUM(x.yfje - x.yhje) AS "hhje"
FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh
    JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE x.fdbh = :fdbh AND x.xflx IN ('正常', '特价') AND z.ldsj BETWEEN :start AND :end
GROUP BY x.xmbh, m.xmmc, m.dj
ORDER BY "xh"
