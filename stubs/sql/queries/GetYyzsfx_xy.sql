-- Business by day of settlement over the range: guests, takings and discounts.
SELECT FORMATDATETIME(z.ldsj, 'yyyy-MM-dd') AS "Ym", SUM(z.rs) AS "rs", SUM(z.ssje) AS "ssje",
    SUM(z.yhje + z.mdje) AS "dzje"
FROM zdjl z
WHERE z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
GROUP BY FORMATDATETIME(z.ldsj, 'yyyy-MM-dd')
ORDER BY "Ym"
