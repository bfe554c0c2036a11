-- Goods taken into stock in the range.
SELECT p.jhsj AS "spjh_time", m.xmlxmc AS "spjh_lx", p.xmbh AS "spjh_bh", m.xmmc AS "spjh_mc", m.dw AS "spjh_dw",
    p.jj AS "spjh_jj", p.sl AS "spjh_sl", CAST(p.jj * p.sl AS DECIMAL(12, 2)) AS "spjh_zje", p.tm AS "spjh_tm", p.czy AS "spjh_czy",
    p.bz AS "spjh_bz"
FROM hy_spjh p JOIN xm m ON m.fdbh = p.fdbh AND m.xmbh = p.xmbh
WHERE p.fdbh = :fdbh AND p.jhsj BETWEEN :start AND :end
ORDER BY p.jhsj
