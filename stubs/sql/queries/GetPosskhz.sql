-- POS payments taken in the range per way of paying and kind (销售, 退货): how many and how much.
SELECT fkfs AS "zdfkmx_fkfs", lx AS "zdfkmx_lx", COUNT(*) AS "sl", SUM(fkje) AS "je"
FROM posfkmx
WHERE fdbh = :fdbh AND fksj BETWEEN :start AND :end
GROUP BY fkfs, lx
ORDER BY fkfs, lx
