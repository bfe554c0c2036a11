-- Items sold (正常 and 特价 lines of settled bills) in the range, ranked by sales amount: quantity,
-- amount, line discount and the amount after it.
SELECT ROW_NUMBER() OVER (ORDER BY SUM(x.yfje) DESC, x.xmbh) AS "xh", m.xmmc AS "xmmc", m.dj AS "dj",
    SUM(x.xfsl) AS "sl", SUM(x.yfje) AS "xfje", SUM(x.yhje) AS "yhje", SUM(x.yfje - x.yhje) AS "hhje"
FROM xfxx x
JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE x.fdbh = :fdbh AND x.jzdh IS NOT NULL AND x.xflx IN ('正常', '特价') AND x.ldsj BETWEEN :start AND :end
GROUP BY x.xmbh, m.xmmc, m.dj
ORDER BY "xh"
