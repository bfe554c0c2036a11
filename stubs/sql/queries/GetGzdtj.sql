-- Bills settled in the range with a part put on account, and what has been repaid of each.
SELECT z.zdh AS "zdjl_zdh", COALESCE(h.xm, '') AS "zdjl_hyxm", z.xfje AS "zdjl_xfje", z.ssje AS "zdjl_ssje",
    z.yhje + z.mdje AS "zdjl_Allyhje", z.qkje AS "zdjl_qkje",
    COALESCE((SELECT SUM(f.fkje) FROM zdfkmx f WHERE f.fdbh = z.fdbh AND f.zdh = z.zdh AND f.lx = '回款'), 0) AS "hkje",
    z.czy AS "zdjl_czy", z.ldsj AS "zdjl_ldsj", z.jzbz AS "zdjl_jzbz"
FROM zdjl z LEFT JOIN hyxx h ON h.fdbh = z.fdbh AND h.hybh = z.hybh
WHERE z.fdbh = :fdbh AND z.qkje > 0 AND z.ldsj BETWEEN :start AND :end
ORDER BY z.ldsj, z.zdh
