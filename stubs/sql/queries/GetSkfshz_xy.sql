-- Money taken in the range by kind (消费, 回款, 充值), way of payment and cashier: how many
-- payments and how much.
SELECT p.lx AS "zdfkmx_lx", p.fkfs AS "zdfkmx_fkfs", COUNT(*) AS "sl", SUM(p.fkje) AS "je", p.czy AS "czy"
FROM zdfkmx p
WHERE p.fdbh = :fdbh AND p.fksj BETWEEN :start AND :end
GROUP BY p.lx, p.fkfs, p.czy
ORDER BY p.lx, p.fkfs, p.czy
