-- Stock of the warehouse chosen (field 4), narrowed to goods whose number, name or bar code
-- holds the keyword (field 5) when one is given; kccb is the stock's cost.
SELECT w.wlbh AS "Wl_bh", w.mc AS "Wl_mc", w.jjdw AS "Wl_jjdw", w.lb AS "Wl_lb", k.sl AS "Wl_kc",
    w.bjkc AS "Wl_bjkc", w.dwjg AS "Wl_dwjg", w.tm AS "Wl_tm", w.stop AS "Wl_stop", CAST(k.sl * k.cbj AS DECIMAL(12, 2)) AS "kccb",
    w.bzq AS "Wl_bzq"
FROM kcxx k JOIN wlxx w ON w.fdbh = k.fdbh AND w.wlbh = k.wlbh
WHERE k.fdbh = :fdbh AND k.ckbh = :p4
    AND (LOCATE(:p5, w.wlbh) > 0 OR LOCATE(:p5, w.mc) > 0 OR LOCATE(:p5, w.tm) > 0)
ORDER BY w.wlbh
