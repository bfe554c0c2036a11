-- Payments taken in the range by payment method: all, member top-ups (充值) and the rest (paid
-- for consumption at settlement or repaid later).
SELECT f.fkfs AS "zdfkmx_fkfs", SUM(f.fkje) AS "fkje",
    SUM(CASEWHEN(f.lx = '充值', f.fkje, 0)) AS "fkje_hycz", SUM(CASEWHEN(f.lx = '充值', 0, f.fkje)) AS "fkje_xfsk"
FROM zdfkmx f
WHERE f.fdbh = :fdbh AND f.fksj BETWEEN :start AND :end
GROUP BY f.fkfs
ORDER BY f.fkfs
