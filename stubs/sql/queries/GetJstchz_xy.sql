-- Per technician, the units of service begun in the range and the commission they earned.
SELECT f.jsbh AS "jstc_jsbh", g.xm AS "jstc_jsxm", g.xb AS "ygxx_xb", SUM(f.fwsl) AS "sl",
    CAST(SUM(f.fwsl * t.tcje) AS DECIMAL(12, 2)) AS "je"
FROM xy_jsfw f JOIN ygxx g ON g.fdbh = f.fdbh AND g.ygbh = f.jsbh
JOIN xy_jstcfa t ON t.fdbh = f.fdbh AND t.xmbh = f.xmbh AND t.ddfs = f.ddfs
WHERE f.fdbh = :fdbh AND f.fwsj BETWEEN :start AND :end
GROUP BY f.jsbh, g.xm, g.xb
ORDER BY f.jsbh
