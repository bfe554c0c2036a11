-- 场地使用率统计: per place, the bills settled in the range: how many, guests, consumption, per
-- guest and per opening.
SELECT z.ctbh AS "ctbh", c.mc AS "ctmc", COUNT(*) AS "ktsl", SUM(z.rs) AS "rs", SUM(z.xfje) AS "xfje",
    CAST(SUM(z.xfje) / NULLIF(SUM(z.rs), 0) AS DECIMAL(12, 2)) AS "rjxf",
    CAST(SUM(z.xfje) / COUNT(*) AS DECIMAL(12, 2)) AS "tjxf"
FROM zdjl z LEFT JOIN ctxx c ON c.fdbh = z.fdbh AND c.ctbh = z.ctbh
WHERE z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
GROUP BY z.ctbh, c.mc
ORDER BY z.ctbh
