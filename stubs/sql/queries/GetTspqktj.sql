-- Lines sent back (退单) on bills settled in the range, with the reason and the settling time.
SELECT x.jzdh AS "Xfxx_jzdh", x.ctbh AS "Xfxx_ctbh", m.xmmc AS "Xfxx_xmmc", x.xmdj AS "Xfxx_xmdj",
    x.xfsl AS "Xfxx_xfsl", x.czy AS "Xfxx_czy", x.tcbz AS "Xfxx_tcbz", z.ldsj AS "Xfxx_ldsj"
FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh
    JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE x.fdbh = :fdbh AND x.xflx = '退单' AND z.ldsj BETWEEN :start AND :end
ORDER BY z.ldsj, x.id
