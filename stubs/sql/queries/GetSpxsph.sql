-- Goods and courses sold to members in the range, ranked by quantity, with the stock on hand.
SELECT ROW_NUMBER() OVER (ORDER BY SUM(l.sl) DESC, l.xmbh) AS "xh", l.xmbh AS "hyxf_spbm", m.xmmc AS "hyxf_spmc",
    m.xmlxmc AS "xfxm_lx", m.dw AS "xfxm_dw", SUM(l.sl) AS "hyxf_sl", COALESCE(k.kcsl, 0) AS "xfxm_kcsl"
FROM hy_xf l JOIN hy_xfd d ON d.fdbh = l.fdbh AND d.dh = l.dh JOIN xm m ON m.fdbh = l.fdbh AND m.xmbh = l.xmbh
    LEFT JOIN hy_spkc k ON k.fdbh = l.fdbh AND k.xmbh = l.xmbh
WHERE l.fdbh = :fdbh AND d.xfsj BETWEEN :start AND :end
GROUP BY l.xmbh, m.xmmc, m.xmlxmc, m.dw, k.kcsl
ORDER BY 1
