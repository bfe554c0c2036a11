-- Payments taken in the range per way of paying: all, member top-ups, and for consumption
-- (paid at settlement or repaid later).
SELECT fkfs AS "zdfkmx_fkfs", SUM(fkje) AS "fkje", SUM(CASEWHEN(lx = '充值', fkje, 0)) AS "fkje_hycz",
    SUM(CASEWHEN(lx = '充值', 0, fkje)) AS "fkje_xfsk"
FROM zdfkmx
WHERE fdbh = :fdbh AND fksj BETWEEN :start AND :end
GROUP BY fkfs
ORDER BY fkfs
