-- Counted items held by the member typed (field 4; all members when empty).
SELECT h.lx AS "hy_jb", c.hybh AS "Hy_Bh", h.xm AS "hy_mc", c.xmmc AS "hyjcmx_xmmc", c.ynxc AS "hyjcmx_YNcx",
    COALESCE(CAST(c.total AS VARCHAR), '') AS "hyjcmx_total", COALESCE(CAST(c.bcrq AS VARCHAR), '') AS "hyjcmx_bcrq",
    c.bccs AS "hyjcmx_bccs"
FROM hy_jc c JOIN hyxx h ON h.fdbh = c.fdbh AND h.hybh = c.hybh
WHERE c.fdbh = :fdbh AND (c.hybh LIKE CONCAT('%', :p4, '%') OR h.xm LIKE CONCAT('%', :p4, '%'))
ORDER BY c.hybh, c.xmmc
