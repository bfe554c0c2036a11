-- Business trend (营业走势): the bills settled in the range summed by day: guests, amount received
-- and all discounts (折扣, 免单, rounding off).
SELECT FORMATDATETIME(z.ldsj, 'yyyy-MM-dd') AS "Ym", SUM(z.rs) AS "rs", SUM(z.ssje) AS "ssje",
    SUM(z.yhje + z.mdje + COALESCE(m.mlje, 0)) AS "dzje"
FROM zdjl z
LEFT JOIN ktv_zdml m ON m.fdbh = z.fdbh AND m.zdh = z.zdh
WHERE z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
GROUP BY FORMATDATETIME(z.ldsj, 'yyyy-MM-dd')
ORDER BY "Ym"
