-- 场地状态一览: the store's places by state and type: how many, and their numbers.
SELECT c.zt AS "Ctxx_zt", l.mc AS "Ctlx_mc", LISTAGG(c.ctbh, ',') WITHIN GROUP (ORDER BY c.ctbh) AS "value",
    COUNT(*) AS "sl"
FROM ctxx c LEFT JOIN ctlx l ON l.fdbh = c.fdbh AND l.lxbh = c.lxbh
WHERE c.fdbh = :fdbh
GROUP BY c.zt, l.mc
ORDER BY c.zt, l.mc
