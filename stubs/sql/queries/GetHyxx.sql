-- Members of the store whose number, name, phone or mobile holds the text typed (all when empty),
-- with their consumption and recharges so far.
SELECT h.hybh AS "hy_bh", h.xm AS "hy_mc", h.xb AS "hy_xb", h.lx AS "hy_lx", h.jb AS "hy_jb", h.zt AS "hy_zt",
    h.ye AS "hy_kye", h.jf AS "hy_jf",
    COALESCE((SELECT SUM(d.xfje) FROM hy_xfd d WHERE d.fdbh = h.fdbh AND d.hybh = h.hybh), 0) AS "hy_xfje",
    (SELECT COUNT(*) FROM hy_xfd d WHERE d.fdbh = h.fdbh AND d.hybh = h.hybh) AS "hy_xfcs",
    h.dh AS "hy_dh", h.sj AS "hy_sj", h.sr AS "hy_sr", CAST(h.kssj AS DATE) AS "hy_bate", h.edate AS "hy_edate",
    COALESCE(g.xm, '') AS "hy_gw", h.jsr AS "hy_jsr", h.bz AS "hy_bz"
FROM hyxx h LEFT JOIN ygxx g ON g.fdbh = h.fdbh AND g.ygbh = h.gw
WHERE h.fdbh = :fdbh
    AND (h.hybh LIKE CONCAT('%', :p4, '%') OR h.xm LIKE CONCAT('%', :p4, '%') OR h.dh LIKE CONCAT('%', :p4, '%')
        OR h.sj LIKE CONCAT('%', :p4, '%'))
ORDER BY h.hybh
