-- 综合营业统计, by way of payment: every way the store has taken money, with what it took in the
-- range: in all, from member card top-ups (充值), and for consumption (消费 and 回款).
SELECT w.fkfs AS "zdfkmx_fkfs", COALESCE(SUM(f.fkje), 0) AS "fkje",
    COALESCE(SUM(CASEWHEN(f.lx = '充值', f.fkje, 0)), 0) AS "fkje_hycz",
    COALESCE(SUM(CASEWHEN(f.lx IN ('消费', '回款'), f.fkje, 0)), 0) AS "fkje_xfsk"
FROM (SELECT DISTINCT fkfs FROM zdfkmx WHERE fdbh = :fdbh) w
LEFT JOIN zdfkmx f ON f.fdbh = :fdbh AND f.fkfs = w.fkfs AND f.fksj BETWEEN :start AND :end
GROUP BY w.fkfs
ORDER BY COALESCE(SUM(f.fkje), 0) DESC, w.fkfs
