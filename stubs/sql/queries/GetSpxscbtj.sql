-- Cost of the goods sold (正常, 特价) on bills settled in the range: unit cost, average price got,
-- quantity, cost, sales after discounts, gross profit and its share of sales.
SELECT x.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc", m.dw AS "Xfxx_dw", m.cb AS "dwcb",
    CAST(SUM(x.yfje - x.yhje) / SUM(x.xfsl) AS DECIMAL(12, 2)) AS "dj", SUM(x.xfsl) AS "sl",
    CAST(SUM(x.xfsl) * m.cb AS DECIMAL(12, 2)) AS "cb", SUM(x.yfje - x.yhje) AS "xs",
    CAST(SUM(x.yfje - x.yhje) - SUM(x.xfsl) * m.cb AS DECIMAL(12, 2)) AS "ml",
    CAST(100 * (SUM(x.yfje - x.yhje) - SUM(x.xfsl) * m.cb) / NULLIF(SUM(x.yfje - x.yhje), 0) AS DECIMAL(12, 2)) || '%' AS "mll"
FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh
    JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE x.fdbh = :fdbh AND x.xflx IN ('正常', '特价') AND z.ldsj BETWEEN :start AND :end
GROUP BY x.xmbh, m.xmmc, m.dw, m.cb
ORDER BY x.xmbh
