-- Business per day over the bills settled in the range: guests, taken in, discounts.
SELECT FORMATDATETIME(ldsj, 'yyyy-MM-dd') AS "Ym", SUM(rs) AS "rs", SUM(ssje) AS "ssje", SUM(yhje + mdje) AS "dzje"
FROM zdjl
WHERE fdbh = :fdbh AND ldsj BETWEEN :start AND :end
GROUP BY FORMATDATETIME(ldsj, 'yyyy-MM-dd')
ORDER BY "Ym"
