-- Payments taken in the range summed by kind (消费, 回款, 充值) and method, with how many and who
-- took them.
SELECT f.lx AS "zdfkmx_lx", f.fkfs AS "zdfkmx_fkfs", COUNT(*) AS "sl", SUM(f.fkje) AS "je",
    LISTAGG(DISTINCT f.czy, ',') WITHIN GROUP (ORDER BY f.czy) AS "czy"
FROM zdfkmx f
WHERE f.fdbh = :fdbh AND f.fksj BETWEEN :start AND :end
GROUP BY f.lx, f.fkfs
ORDER BY f.lx, f.fkfs
