-- Payments taken in the range, by payment method and kind: how many and how much.
SELECT f.fkfs AS "zdfkmx_fkfs", f.lx AS "zdfkmx_lx", COUNT(*) AS "sl", SUM(f.fkje) AS "je"
FROM zdfkmx f
WHERE f.fdbh = :fdbh AND f.fksj BETWEEN :start AND :end
GROUP BY f.fkfs, f.lx
ORDER BY f.lx, f.fkfs
