-- Rooms by state now (包房状态一览): for each state (ctxx.zt, an index into the list "ctzt") and
-- room type, how many rooms and which.
SELECT c.zt AS "Ctxx_zt", l.mc AS "Ctlx_mc", COUNT(*) AS "sl", LISTAGG(c.ctbh, ',') WITHIN GROUP (ORDER BY c.ctbh) AS "value"
FROM ctxx c
JOIN ctlx l ON l.fdbh = c.fdbh AND l.lxbh = c.lxbh
WHERE c.fdbh = :fdbh
GROUP BY c.zt, c.lxbh, l.mc
ORDER BY c.zt, c.lxbh
