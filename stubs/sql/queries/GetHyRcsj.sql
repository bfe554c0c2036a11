-- Follow-ups of members in the range, for the member typed (all when empty).
SELECT e.hybh AS "hysj_khbh", h.xm AS "hysj_khxm", e.sj AS "hysj_date", COALESCE(g.xm, e.gjr) AS "hysj_gjr",
    e.fs AS "hysj_fs", e.ms AS "hysj_ms"
FROM hy_rcsj e JOIN hyxx h ON h.fdbh = e.fdbh AND h.hybh = e.hybh LEFT JOIN ygxx g ON g.fdbh = e.fdbh AND g.ygbh = e.gjr
WHERE e.fdbh = :fdbh AND e.sj BETWEEN :start AND :end
    AND (e.hybh LIKE CONCAT('%', :p6, '%') OR h.xm LIKE CONCAT('%', :p6, '%'))
ORDER BY e.sj
