-- 营业走势分析: per day of the range, the bills settled that day: guests, takings and discounts.
SELECT FORMATDATETIME(ldsj, 'yyyy-MM-dd') AS "Ym", SUM(rs) AS "rs", SUM(ssje) AS "ssje", SUM(yhje + mdje) AS "dzje"
FROM zdjl
WHERE fdbh = :fdbh AND ldsj BETWEEN :start AND :end
GROUP BY FORMATDATETIME(ldsj, 'yyyy-MM-dd')
ORDER BY 1
