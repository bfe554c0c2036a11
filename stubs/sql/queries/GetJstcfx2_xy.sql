-- Per technician and service, units and commission in the range, in all and by the way they were
-- called: 轮钟 (lz), 点钟 (dz), 加钟 (gz), call钟 (jz).
SELECT f.jsbh AS "jstc_jsbh", g.xm AS "jstc_jsxm", g.xb AS "ygxx_xb", m.xmmc AS "jstc_xmmc",
    SUM(f.fwsl) AS "z_sl", CAST(SUM(f.fwsl * t.tcje) AS DECIMAL(12, 2)) AS "z_tcje",
    SUM(CASEWHEN(f.ddfs = '轮钟', f.fwsl, 0)) AS "lz_sl", CAST(SUM(CASEWHEN(f.ddfs = '轮钟', f.fwsl * t.tcje, 0)) AS DECIMAL(12, 2)) AS "lz_tcje",
    SUM(CASEWHEN(f.ddfs = '点钟', f.fwsl, 0)) AS "dz_sl", CAST(SUM(CASEWHEN(f.ddfs = '点钟', f.fwsl * t.tcje, 0)) AS DECIMAL(12, 2)) AS "dz_tcje",
    SUM(CASEWHEN(f.ddfs = '加钟', f.fwsl, 0)) AS "gz_sl", CAST(SUM(CASEWHEN(f.ddfs = '加钟', f.fwsl * t.tcje, 0)) AS DECIMAL(12, 2)) AS "gz_tcje",
    SUM(CASEWHEN(f.ddfs = 'call钟', f.fwsl, 0)) AS "jz_sl", CAST(SUM(CASEWHEN(f.ddfs = 'call钟', f.fwsl * t.tcje, 0)) AS DECIMAL(12, 2)) AS "jz_tcje"
FROM xy_jsfw f JOIN ygxx g ON g.fdbh = f.fdbh AND g.ygbh = f.jsbh
JOIN xm m ON m.fdbh = f.fdbh AND m.xmbh = f.xmbh
JOIN xy_jstcfa t ON t.fdbh = f.fdbh AND t.xmbh = f.xmbh AND t.ddfs = f.ddfs
WHERE f.fdbh = :fdbh AND f.fwsj BETWEEN :start AND :end
GROUP BY f.jsbh, g.xm, g.xb, f.xmbh, m.xmmc
ORDER BY f.jsbh, f.xmbh
