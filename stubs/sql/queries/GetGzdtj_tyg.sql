-- 挂账单统计: bills settled in the range with a part put on account, and what has been repaid
-- on each so far (回款 payments).
SELECT z.zdh AS "zdjl_zdh", z.hybh AS "zdjl_hybh", h.xm AS "zdjl_hyxm", z.xfje AS "zdjl_xfje", z.ssje AS "zdjl_ssje",
    z.yhje + z.mdje AS "zdjl_Allyhje", z.qkje AS "zdjl_qkje",
    (SELECT COALESCE(SUM(f.fkje), 0) FROM zdfkmx f WHERE f.fdbh = z.fdbh AND f.zdh = z.zdh AND f.lx = '回款') AS "hkje",
    z.czy AS "zdjl_czy", z.ldsj AS "zdjl_ldsj", z.jzbz AS "zdjl_jzbz"
FROM zdjl z LEFT JOIN hyxx h ON h.fdbh = z.fdbh AND h.hybh = z.hybh
WHERE z.fdbh = :fdbh AND z.qkje > 0 AND z.ldsj BETWEEN :start AND :end
ORDER BY z.ldsj, z.zdh
