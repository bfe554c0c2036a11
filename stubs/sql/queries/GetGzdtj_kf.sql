-- On-account bills (挂账单) settled in the range: the customer is the bill's member, else the
-- stay's agreement unit, else the guest; hkje is what was repaid on the bill so far.
SELECT z.zdh AS "zdjl_zdh", COALESCE(z.hybh, d.dwbh, '') AS "zdjl_hybh",
    COALESCE(h.xm, d.dwmc, k.bkxm, '') AS "zdjl_hyxm", z.xfje AS "zdjl_xfje", z.ssje AS "zdjl_ssje",
    z.yhje + z.mdje AS "zdjl_Allyhje", z.qkje AS "zdjl_qkje",
    COALESCE((SELECT SUM(f.fkje) FROM zdfkmx f WHERE f.fdbh = z.fdbh AND f.zdh = z.zdh AND f.lx = '回款'), 0) AS "hkje",
    z.czy AS "zdjl_czy", z.ldsj AS "zdjl_ldsj", z.jzbz AS "zdjl_jzbz"
FROM zdjl z
LEFT JOIN ktdjxx k ON k.fdbh = z.fdbh AND k.zdh = z.zdh
LEFT JOIN hyxx h ON h.fdbh = z.fdbh AND h.hybh = z.hybh
LEFT JOIN xydw d ON d.fdbh = k.fdbh AND d.dwmc = k.dwmc
WHERE z.fdbh = :fdbh AND z.qkje > 0 AND z.ldsj BETWEEN :start AND :end
ORDER BY z.ldsj, z.zdh
