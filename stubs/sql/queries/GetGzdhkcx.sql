-- Repayments (回款) of on-account bills made in the range.
SELECT f.zdh AS "zdjl_zdh", COALESCE(f.hybh, '') AS "zdjl_hybh", COALESCE(h.xm, '') AS "zdjl_hyxm",
    f.fkje AS "zdjl_ssje", f.yhje AS "zdjl_Allyhje", f.czy AS "zdjl_czy", f.fksj AS "zdjl_ldsj", f.bz AS "zdjl_jzbz"
FROM zdfkmx f LEFT JOIN hyxx h ON h.fdbh = f.fdbh AND h.hybh = f.hybh
WHERE f.fdbh = :fdbh AND f.lx = '回款' AND f.fksj BETWEEN :start AND :end
ORDER BY f.fksj, f.id
