-- Sales to members in the range per item: quantity, takings, cost, profit and margin.
SELECT l.xmbh AS "hyxf_spbm", m.xmmc AS "hyxf_spmc", SUM(l.sl) AS "hyxf_sl", SUM(l.je) AS "hyxf_sumje",
    CAST(SUM(l.sl) * m.cb AS DECIMAL(12, 2)) AS "Cpzl_cb", CAST(SUM(l.je) - SUM(l.sl) * m.cb AS DECIMAL(12, 2)) AS "lr",
    CAST(CAST(ROUND((SUM(l.je) - SUM(l.sl) * m.cb) * 100 / SUM(l.je), 1) AS DECIMAL(6, 1)) AS VARCHAR) || '%' AS "mll"
FROM hy_xf l JOIN hy_xfd d ON d.fdbh = l.fdbh AND d.dh = l.dh JOIN xm m ON m.fdbh = l.fdbh AND m.xmbh = l.xmbh
WHERE l.fdbh = :fdbh AND d.xfsj BETWEEN :start AND :end
GROUP BY l.xmbh, m.xmmc, m.cb
ORDER BY l.xmbh
