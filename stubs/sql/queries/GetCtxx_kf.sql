-- 房间状态一览: the rooms by state and room type, with how many and which.
SELECT CAST(c.zt AS VARCHAR) AS "Ctxx_zt", l.mc AS "Ctlx_mc",
    LISTAGG(c.ctbh, ',') WITHIN GROUP (ORDER BY c.ctbh) AS "value", COUNT(*) AS "sl"
FROM ctxx c JOIN ctlx l ON l.fdbh = c.fdbh AND l.lxbh = c.lxbh
WHERE c.fdbh = :fdbh GROUP BY c.zt, l.lxbh, l.mc ORDER BY c.zt, l.lxbh
