-- Cost of the items sold (正常 and 特价 lines of settled bills) in the range: unit cost, average
-- price, quantity, cost, sales after line discounts, gross margin and its rate.
SELECT x.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc", m.dw AS "Xfxx_dw", m.cb AS "dwcb",
    CAST(SUM(x.yfje - x.yhje) / SUM(x.xfsl) AS DECIMAL(12, 2)) AS "dj", SUM(x.xfsl) AS "sl",
    CAST(SUM(x.xfsl) * m.cb AS DECIMAL(12, 2)) AS "cb", SUM(x.yfje - x.yhje) AS "xs",
    CAST(SUM(x.yfje - x.yhje) - SUM(x.xfsl) * m.cb AS DECIMAL(12, 2)) AS "ml",
    CASE WHEN SUM(x.yfje - x.yhje) = 0 THEN '0%' ELSE CAST(CAST(100 * (SUM(x.yfje - x.yhje) - SUM(x.xfsl) * m.cb)
        / SUM(x.yfje - x.yhje) AS DECIMAL(12, 2)) AS VARCHAR) || '%' END AS "mll"
FROM xfxx x
JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE x.fdbh = :fdbh AND x.jzdh IS NOT NULL AND x.xflx IN ('正常', '特价') AND x.ldsj BETWEEN :start AND :end
GROUP BY x.xmbh, m.xmmc, m.dw, m.cb
ORDER BY x.xmbh
