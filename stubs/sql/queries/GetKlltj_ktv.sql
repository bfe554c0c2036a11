-- Guests by room (客流量): the rooms opened in the range (settled or still open), how many
-- openings and guests, what they consumed (lines not returned), per guest and per opening.
SELECT c.ctbh AS "ctbh", c.mc AS "ctmc", COUNT(*) AS "ktsl", SUM(k.jdrs) AS "rs", SUM(k.xf) AS "xfje",
    CAST(SUM(k.xf) / SUM(k.jdrs) AS DECIMAL(12, 2)) AS "rjxf", CAST(SUM(k.xf) / COUNT(*) AS DECIMAL(12, 2)) AS "tjxf"
FROM (SELECT k.fdbh, k.ctbh, k.jdrs,
        (SELECT COALESCE(SUM(x.yfje), 0) FROM xfxx x WHERE x.fdbh = k.fdbh AND x.ktdh = k.ktdh AND x.xflx <> '退单') xf
    FROM ktdjxx k WHERE k.fdbh = :fdbh AND k.jdsj BETWEEN :start AND :end) k
JOIN ctxx c ON c.fdbh = k.fdbh AND c.ctbh = k.ctbh
GROUP BY c.ctbh, c.mc
ORDER BY c.ctbh
