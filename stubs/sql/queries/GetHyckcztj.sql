-- Recharges in the range one by one: amount, visits added and how paid, for the member typed
-- (all when empty).
SELECT c.hybh AS "hyckxf_hybh", h.xm AS "hyckxf_name", c.czje AS "hyckxf_bcje", c.cs AS "hyckxf_bccz",
    c.fkfs AS "zdfkmx_fkfs", c.czsj AS "hyckxf_date", c.skr AS "hyckxf_jsr"
FROM hy_cz c JOIN hyxx h ON h.fdbh = c.fdbh AND h.hybh = c.hybh
WHERE c.fdbh = :fdbh AND c.czsj BETWEEN :start AND :end
    AND (c.hybh LIKE CONCAT('%', :p6, '%') OR h.xm LIKE CONCAT('%', :p6, '%'))
ORDER BY c.czsj
