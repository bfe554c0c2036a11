-- Each service a technician began in the range, with the commission per unit for the service
-- and the way they were called, and what it earned them.
SELECT f.jsbh AS "jstc_jsbh", g.xm AS "jstc_jsxm", g.xb AS "ygxx_xb", m.xmmc AS "jstc_xmmc", f.ddfs AS "jstc_ddfs",
    t.tcje AS "jstc_xmtc", f.fwsl AS "jstc_fwsl", CAST(f.fwsl * t.tcje AS DECIMAL(12, 2)) AS "jstc_fwtc",
    f.ctbh AS "jstc_sph", COALESCE(f.jzdh, '') AS "jstc_jzbh", f.fwsj AS "jstc_fwsj", f.xzsj AS "jstc_tctime"
FROM xy_jsfw f JOIN ygxx g ON g.fdbh = f.fdbh AND g.ygbh = f.jsbh
JOIN xm m ON m.fdbh = f.fdbh AND m.xmbh = f.xmbh
JOIN xy_jstcfa t ON t.fdbh = f.fdbh AND t.xmbh = f.xmbh AND t.ddfs = f.ddfs
WHERE f.fdbh = :fdbh AND f.fwsj BETWEEN :start AND :end
ORDER BY f.fwsj, f.id
