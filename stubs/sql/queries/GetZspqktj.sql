-- Lines given free (赠送) on bills settled in the range; the discount is their value at price.
SELECT x.jzdh AS "Xfxx_jzdh", x.ctbh AS "Xfxx_ctbh", m.xmmc AS "Xfxx_xmmc", x.xmdj AS "Xfxx_xmdj",
    x.xfsl AS "Xfxx_xfsl", CAST(x.xfsl * x.xmdj AS DECIMAL(12, 2)) AS "Xfxx_yfje", x.czy AS "Xfxx_czy", z.ldsj AS "Xfxx_ldsj"
FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh
    JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
WHERE x.fdbh = :fdbh AND x.xflx = '赠送' AND z.ldsj BETWEEN :start AND :end
ORDER BY z.ldsj, x.id
