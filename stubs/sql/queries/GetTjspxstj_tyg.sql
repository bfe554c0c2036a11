-- 特价商品销售: the special-price lines of the bills settled in the range. Field 6 picks the
-- form: 0 sums them per item, 1 lists each line with its special unit price and the bill's
-- settling time.
SELECT "Xfxx_xmlxmc", "Xfxx_xmbh", "Xfxx_xmmc", "sl", "Xfxx_jzdh", "Xfxx_ctbh", "Xfxx_xmdj", "Xfxx_xfsl", "Xfxx_ldsj",
    "Xfxx_czy"
FROM (
    SELECT m.xmlxmc AS "Xfxx_xmlxmc", m.xmbh AS "Xfxx_xmbh", m.xmmc AS "Xfxx_xmmc", SUM(x.xfsl) AS "sl",
        NULL AS "Xfxx_jzdh", NULL AS "Xfxx_ctbh", NULL AS "Xfxx_xmdj", NULL AS "Xfxx_xfsl", NULL AS "Xfxx_ldsj",
        NULL AS "Xfxx_czy", MIN(z.ldsj) AS t
    FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
    WHERE :p6 = '0' AND x.fdbh = :fdbh AND x.xflx = '特价' AND z.ldsj BETWEEN :start AND :end
    GROUP BY m.xmlxmc, m.xmbh, m.xmmc
    UNION ALL
    SELECT m.xmlxmc, m.xmbh, m.xmmc, x.xfsl, x.jzdh, x.ctbh, CAST((x.yfje - x.yhje) / x.xfsl AS DECIMAL(12, 2)), x.xfsl,
        z.ldsj, x.czy, z.ldsj
    FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
    WHERE :p6 = '1' AND x.fdbh = :fdbh AND x.xflx = '特价' AND z.ldsj BETWEEN :start AND :end
) r
ORDER BY t, "Xfxx_xmbh"
