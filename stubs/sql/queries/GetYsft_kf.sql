-- Room states at the last night audit within the range: per state (0 occupied, 1 free) and room
-- type, how many rooms and their numbers.
SELECT a.zt AS "Ctxx_zt", l.mc AS "Ctlx_mc", COUNT(*) AS "sl", LISTAGG(a.ctbh, ',') WITHIN GROUP (ORDER BY a.ctbh) AS "value"
FROM night_audit_room a
JOIN ctxx c ON c.fdbh = a.fdbh AND c.ctbh = a.ctbh
JOIN ctlx l ON l.fdbh = c.fdbh AND l.lxbh = c.lxbh
WHERE a.fdbh = :fdbh AND a.ysrq = (SELECT MAX(b.ysrq) FROM night_audit_room b
    WHERE b.fdbh = :fdbh AND b.ysrq BETWEEN CAST(:start AS DATE) AND CAST(:end AS DATE))
GROUP BY a.zt, l.mc
ORDER BY a.zt, l.mc
