-- Guest flow per place: the bills settled in the range on each place, their guests and spending,
-- spending per guest and per bill.
SELECT z.ctbh AS "ctbh", c.mc AS "ctmc", COUNT(*) AS "ktsl", SUM(z.rs) AS "rs", SUM(z.xfje) AS "xfje",
    CAST(ROUND(SUM(z.xfje) / NULLIF(SUM(z.rs), 0), 2) AS DECIMAL(12, 2)) AS "rjxf",
    CAST(ROUND(SUM(z.xfje) / COUNT(*), 2) AS DECIMAL(12, 2)) AS "tjxf"
FROM zdjl z JOIN ctxx c ON c.fdbh = z.fdbh AND c.ctbh = z.ctbh
WHERE z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
GROUP BY z.ctbh, c.mc
ORDER BY z.ctbh
