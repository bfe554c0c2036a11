-- 商品销售成本: per item sold on the bills settled in the range (lines given free or returned
-- left out): unit cost, average selling price, quantity, cost, sales, gross profit and its rate,
-- highest sales first.
SELECT m.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc", m.dw AS "Xfxx_dw", m.cb AS "dwcb",
    CAST(SUM(x.yfje) / SUM(x.xfsl) AS DECIMAL(12, 2)) AS "dj", SUM(x.xfsl) AS "sl",
    CAST(SUM(x.xfsl) * m.cb AS DECIMAL(12, 2)) AS "cb", SUM(x.yfje) AS "xs",
    CAST(SUM(x.yfje) - SUM(x.xfsl) * m.cb AS DECIMAL(12, 2)) AS "ml",
    CASE WHEN SUM(x.yfje) = 0 THEN '0%'
         ELSE CAST(CAST((SUM(x.yfje) - SUM(x.xfsl) * m.cb) * 100 / SUM(x.yfje) AS DECIMAL(12, 2)) AS VARCHAR) || '%' END AS "mll"
FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE x.fdbh = :fdbh AND x.xflx IN ('正常', '特价') AND z.ldsj BETWEEN :start AND :end
GROUP BY m.xmbh, m.xmmc, m.dw, m.cb
ORDER BY SUM(x.yfje) DESC, m.xmbh
