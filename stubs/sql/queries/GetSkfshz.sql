-- Payments taken in the range by kind (消费, 回款, 充值), way of paying and cashier.
SELECT f.lx AS "zdfkmx_lx", f.fkfs AS "zdfkmx_fkfs", COUNT(*) AS "sl", SUM(f.fkje) AS "je", f.czy AS "czy"
FROM zdfkmx f
WHERE f.fdbh = :fdbh AND f.fksj BETWEEN :start AND :end
GROUP BY f.lx, f.fkfs, f.czy
ORDER BY f.lx, f.fkfs, f.czy
