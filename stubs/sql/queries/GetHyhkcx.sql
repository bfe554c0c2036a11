-- Card changes in the range of the member typed, by new or old card or name (all when empty).
SELECT c.newbh AS "hyhk_newbh", c.oldbh AS "hyhk_oldbh", h.xm AS "hyhk_name", c.kye AS "hyhk_kye",
    c.kjf AS "hyhk_kjf", c.xfcs AS "hyhk_xfcs", c.hksj AS "hyhk_date", c.jsr AS "hyzz_jsr"
FROM hy_hk c JOIN hyxx h ON h.fdbh = c.fdbh AND h.hybh = c.newbh
WHERE c.fdbh = :fdbh AND c.hksj BETWEEN :start AND :end
    AND (c.newbh LIKE CONCAT('%', :p6, '%') OR c.oldbh LIKE CONCAT('%', :p6, '%') OR h.xm LIKE CONCAT('%', :p6, '%'))
ORDER BY c.hksj
