-- Transfers in the range from or to the member typed (all when empty).
SELECT z.zzfs AS "hyzz_zzfs", z.zcbh AS "hyzz_zzbh", a.xm AS "hyzz_zzname", z.zrbh AS "hyzz_bzzbh",
    b.xm AS "hyzz_bzzname", z.je AS "hyzz_je", z.zzsj AS "hyzz_rq", z.jsr AS "hyzz_jsr"
FROM hy_zz z JOIN hyxx a ON a.fdbh = z.fdbh AND a.hybh = z.zcbh JOIN hyxx b ON b.fdbh = z.fdbh AND b.hybh = z.zrbh
WHERE z.fdbh = :fdbh AND z.zzsj BETWEEN :start AND :end
    AND (z.zcbh LIKE CONCAT('%', :p6, '%') OR a.xm LIKE CONCAT('%', :p6, '%')
        OR z.zrbh LIKE CONCAT('%', :p6, '%') OR b.xm LIKE CONCAT('%', :p6, '%'))
ORDER BY z.zzsj
