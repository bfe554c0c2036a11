-- Lines given free (赠送) on the bills settled in the range; the amount given is what they would
-- have cost.
SELECT x.jzdh AS "Xfxx_jzdh", x.ctbh AS "Xfxx_ctbh", m.xmmc AS "Xfxx_xmmc", x.xmdj AS "Xfxx_xmdj",
    x.xfsl AS "Xfxx_xfsl", CAST(x.xfsl * x.xmdj AS DECIMAL(12, 2)) AS "Xfxx_yfje", x.czy AS "Xfxx_czy", z.ldsj AS "Xfxx_ldsj"
FROM xfxx x JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh
WHERE x.fdbh = :fdbh AND x.xflx = '赠送' AND z.ldsj BETWEEN :start AND :end
ORDER BY z.ldsj, x.id
