-- The store's places now, per state and place type: how many and which.
SELECT c.zt AS "Ctxx_zt", l.mc AS "Ctlx_mc", LISTAGG(c.ctbh, ',') WITHIN GROUP (ORDER BY c.ctbh) AS "value",
    COUNT(*) AS "sl"
FROM ctxx c JOIN ctlx l ON l.fdbh = c.fdbh AND l.lxbh = c.lxbh
WHERE c.fdbh = :fdbh
GROUP BY c.zt, c.lxbh, l.mc
ORDER BY c.zt, c.lxbh
