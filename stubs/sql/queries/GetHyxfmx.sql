-- Consumption lines of members in the range, for the member typed (number or name; all when
-- empty), with the way the bill was paid.
SELECT d.hybh AS "hyxf_hybh", h.xm AS "hyxf_hyxm", l.xmbh AS "hyxf_spbm", m.xmmc AS "hyxf_spmc", l.dj AS "hyxf_dj",
    l.sl AS "hyxf_sl", l.dzbl AS "hyxf_dzbl", l.je AS "hyxf_sumje", d.fkfs AS "hyxf_jzfs", d.xfsj AS "hyxf_time",
    l.czy AS "hyxf_user"
FROM hy_xf l JOIN hy_xfd d ON d.fdbh = l.fdbh AND d.dh = l.dh
    JOIN hyxx h ON h.fdbh = d.fdbh AND h.hybh = d.hybh JOIN xm m ON m.fdbh = l.fdbh AND m.xmbh = l.xmbh
WHERE l.fdbh = :fdbh AND d.xfsj BETWEEN :start AND :end
    AND (d.hybh LIKE CONCAT('%', :p6, '%') OR h.xm LIKE CONCAT('%', :p6, '%'))
ORDER BY d.xfsj, l.hh
