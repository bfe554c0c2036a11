-- Points exchanged for goods in the range, for the member typed (all when empty).
SELECT j.hybh AS "hyxf_hybh", h.xm AS "hyxf_hyxm", j.xmbh AS "hyxf_spbm", m.xmmc AS "hyxf_spmc", m.dj AS "hyxf_dj",
    j.sl AS "hyxf_sl", j.jf AS "hyxf_DHJF", j.dhsj AS "hyxf_time", j.czy AS "hyxf_user"
FROM hy_jfdh j JOIN hyxx h ON h.fdbh = j.fdbh AND h.hybh = j.hybh JOIN xm m ON m.fdbh = j.fdbh AND m.xmbh = j.xmbh
WHERE j.fdbh = :fdbh AND j.dhsj BETWEEN :start AND :end
    AND (j.hybh LIKE CONCAT('%', :p6, '%') OR h.xm LIKE CONCAT('%', :p6, '%'))
ORDER BY j.dhsj
