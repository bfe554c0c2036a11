-- 收款方式汇总: payments taken in the range, by kind, way of payment and cashier: how many and
-- how much.
SELECT lx AS "zdfkmx_lx", fkfs AS "zdfkmx_fkfs", COUNT(*) AS "sl", SUM(fkje) AS "je", czy AS "czy"
FROM zdfkmx
WHERE fdbh = :fdbh AND fksj BETWEEN :start AND :end
GROUP BY lx, fkfs, czy
ORDER BY lx, fkfs, czy
