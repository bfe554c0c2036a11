-- Cost of the items sold (正常 and 特价 lines of the bills settled in the range): unit cost,
-- average price, quantity, cost, sales after discount, gross profit and its rate.
SELECT x.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc", m.dw AS "Xfxx_dw", m.cb AS "dwcb",
    CAST(ROUND(SUM(x.yfje - x.yhje) / SUM(x.xfsl), 2) AS DECIMAL(12, 2)) AS "dj", SUM(x.xfsl) AS "sl",
    CAST(SUM(x.xfsl) * m.cb AS DECIMAL(12, 2)) AS "cb", SUM(x.yfje - x.yhje) AS "xs", CAST(SUM(x.yfje - x.yhje) - SUM(x.xfsl) * m.cb AS DECIMAL(12, 2)) AS "ml",
    CAST(ROUND(100 * (SUM(x.yfje - x.yhje) - SUM(x.xfsl) * m.cb) / NULLIF(SUM(x.yfje - x.yhje), 0), 2) AS DECIMAL(12, 2)) || '%' AS "mll"
FROM xfxx x JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh
WHERE x.fdbh = :fdbh AND x.xflx IN ('正常', '特价') AND z.ldsj BETWEEN :start AND :end
GROUP BY x.xmbh, m.xmmc, m.dw, m.cb
ORDER BY x.xmbh
