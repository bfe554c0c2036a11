-- Bills settled in the range with a part put on account (挂账单), and how much of each has been
-- repaid (回款) up to the end of the range.
SELECT z.zdh AS "zdjl_zdh", z.hybh AS "zdjl_hybh", h.xm AS "zdjl_hyxm", z.xfje AS "zdjl_xfje", z.ssje AS "zdjl_ssje",
    z.yhje + z.mdje + COALESCE(m.mlje, 0) AS "zdjl_Allyhje", z.qkje AS "zdjl_qkje",
    (SELECT COALESCE(SUM(f.fkje), 0) FROM zdfkmx f
        WHERE f.fdbh = z.fdbh AND f.zdh = z.zdh AND f.lx = '回款' AND f.fksj <= :end) AS "hkje",
    z.czy AS "zdjl_czy", z.ldsj AS "zdjl_ldsj", z.jzbz AS "zdjl_jzbz"
FROM zdjl z
LEFT JOIN hyxx h ON h.fdbh = z.fdbh AND h.hybh = z.hybh
LEFT JOIN ktv_zdml m ON m.fdbh = z.fdbh AND m.zdh = z.zdh
WHERE z.fdbh = :fdbh AND z.qkje > 0 AND z.ldsj BETWEEN :start AND :end
ORDER BY z.ldsj, z.zdh
