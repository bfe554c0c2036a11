-- Room business analysis over the room charges posted in the range. Field 6 picks the grouping:
-- 0 room type, 1 rental kind (by the day / by the hour), 2 guest source, 3 guest type; each frame
-- reads the group under its own key. Per group: nights or rentals (xfsl), rent (xfje) and the
-- average rent per night or rental.
SELECT g.k AS "xfxx_xmlxmc", g.k AS "xfxx_xflx", g.k AS "ktdjxx_bkly", g.k AS "ktdjxx_bklx",
    SUM(g.sl) AS "xfsl", SUM(g.je) AS "xfje", CAST(SUM(g.je) / SUM(g.sl) AS DECIMAL(12, 2)) AS "avgdj"
FROM (SELECT CASE :p6 WHEN '0' THEN l.mc WHEN '1' THEN r.czlx WHEN '2' THEN k.bkly ELSE k.bklx END k, r.sl, r.je
    FROM room_charge r
    JOIN ktdjxx k ON k.fdbh = r.fdbh AND k.ktdh = r.ktdh
    JOIN ctxx c ON c.fdbh = r.fdbh AND c.ctbh = r.ctbh
    JOIN ctlx l ON l.fdbh = c.fdbh AND l.lxbh = c.lxbh
    WHERE r.fdbh = :fdbh AND r.rzsj BETWEEN :start AND :end) g
GROUP BY g.k
ORDER BY g.k
