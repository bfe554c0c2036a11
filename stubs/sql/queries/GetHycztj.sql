-- Recharges in the range summed per member: paid, credited and the difference given, for the
-- member typed (all when empty).
SELECT c.hybh AS "hycz_bh", h.xm AS "hycz_xm", h.jb AS "hycz_jb", SUM(c.ssje) AS "hycz_ssje",
    SUM(c.czje) AS "hycz_czje", SUM(c.yhje) AS "hycz_yhje"
FROM hy_cz c JOIN hyxx h ON h.fdbh = c.fdbh AND h.hybh = c.hybh
WHERE c.fdbh = :fdbh AND c.czsj BETWEEN :start AND :end
    AND (c.hybh LIKE CONCAT('%', :p6, '%') OR h.xm LIKE CONCAT('%', :p6, '%'))
GROUP BY c.hybh, h.xm, h.jb
ORDER BY MIN(c.czsj)
