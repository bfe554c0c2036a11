-- Members who joined in the range, with what they have spent, visited and recharged so far and
-- their consultant, for the member or consultant typed (all when empty).
SELECT CAST(h.kssj AS DATE) AS "hy_bate", h.hybh AS "hy_bh", h.xm AS "hy_mc", h.jb AS "hy_jb", h.zt AS "hy_zt",
    h.jf AS "hy_jf", COALESCE((SELECT SUM(d.xfje) FROM hy_xfd d WHERE d.fdbh = h.fdbh AND d.hybh = h.hybh), 0) AS "hy_xfje",
    (SELECT COUNT(*) FROM hy_xfd d WHERE d.fdbh = h.fdbh AND d.hybh = h.hybh) AS "hy_xfcs",
    COALESCE((SELECT SUM(c.czje) FROM hy_cz c WHERE c.fdbh = h.fdbh AND c.hybh = h.hybh), 0) AS "hy_ljcz",
    COALESCE(g.xm, '') AS "hy_gw", h.jsr AS "hy_jsr"
FROM hyxx h LEFT JOIN ygxx g ON g.fdbh = h.fdbh AND g.ygbh = h.gw
WHERE h.fdbh = :fdbh AND h.kssj BETWEEN :start AND :end
    AND (h.hybh LIKE CONCAT('%', :p6, '%') OR h.xm LIKE CONCAT('%', :p6, '%') OR COALESCE(g.xm, '') LIKE CONCAT('%', :p6, '%'))
ORDER BY h.kssj
