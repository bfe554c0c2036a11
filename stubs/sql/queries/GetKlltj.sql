-- Guests per place over the bills settled in the range: bills, guests, amount, per guest and
-- per bill.
SELECT z.ctbh AS "ctbh", COALESCE(c.mc, '') AS "ctmc", COUNT(*) AS "ktsl", SUM(z.rs) AS "rs",
    SUM(z.xfje) AS "xfje", CAST(SUM(z.xfje) / NULLIF(SUM(z.rs), 0) AS DECIMAL(12, 2)) AS "rjxf",
    CAST(SUM(z.xfje) / COUNT(*) AS DECIMAL(12, 2)) AS "tjxf"
FROM zdjl z LEFT JOIN ctxx c ON c.fdbh = z.fdbh AND c.ctbh = z.ctbh
WHERE z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
GROUP BY z.ctbh, c.mc
ORDER BY z.ctbh
