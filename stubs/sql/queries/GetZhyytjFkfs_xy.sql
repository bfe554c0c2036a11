-- Money taken in the range by way of payment: in all, from member top-ups (充值) and for bills
-- (消费 at settlement and 回款 repayments).
SELECT p.fkfs AS "zdfkmx_fkfs", SUM(p.fkje) AS "fkje",
    SUM(CASEWHEN(p.lx = '充值', p.fkje, 0)) AS "fkje_hycz", SUM(CASEWHEN(p.lx = '充值', 0, p.fkje)) AS "fkje_xfsk"
FROM zdfkmx p
WHERE p.fdbh = :fdbh AND p.fksj BETWEEN :start AND :end
GROUP BY p.fkfs
ORDER BY SUM(p.fkje) DESC, p.fkfs
