-- Repayments (回款) of on-account bills made in the range, with the bill's customer as in
-- GetGzdtj_kf.
SELECT f.zdh AS "zdjl_zdh", COALESCE(z.hybh, d.dwbh, '') AS "zdjl_hybh",
    COALESCE(h.xm, d.dwmc, k.bkxm, '') AS "zdjl_hyxm", f.fkje AS "zdjl_ssje", f.yhje AS "zdjl_Allyhje",
    f.czy AS "zdjl_czy", f.fksj AS "zdjl_ldsj", f.bz AS "zdjl_jzbz"
FROM zdfkmx f
JOIN zdjl z ON z.fdbh = f.fdbh AND z.zdh = f.zdh
LEFT JOIN ktdjxx k ON k.fdbh = z.fdbh AND k.zdh = z.zdh
LEFT JOIN hyxx h ON h.fdbh = z.fdbh AND h.hybh = z.hybh
LEFT JOIN xydw d ON d.fdbh = k.fdbh AND d.dwmc = k.dwmc
WHERE f.fdbh = :fdbh AND f.lx = '回款' AND f.fksj BETWEEN :start AND :end
ORDER BY f.fksj, f.id
