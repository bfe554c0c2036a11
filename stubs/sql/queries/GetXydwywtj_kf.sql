-- Agreement-unit business: the bills settled in the range for stays of agreement units. Field 6
-- is the tab: 0 lists each bill with its unit as the customer, 1 sums the bills per unit.
SELECT z.zdh AS "zdjl_zdh", z.ctbh AS "zdjl_ctbh", d.dwbh AS "zdjl_hybh", d.dwmc AS "zdjl_hyxm",
    z.xfje AS "zdjl_xfje", z.ssje AS "zdjl_ssje", z.yhje AS "zdjl_yhje", z.qkje AS "zdjl_qkje",
    z.mdje AS "zdjl_mdje", z.czy AS "zdjl_czy", z.ldsj AS "zdjl_ldsj", z.jzbz AS "zdjl_jzbz", d.dwmc AS "Xydw_dwmc"
FROM zdjl z
JOIN ktdjxx k ON k.fdbh = z.fdbh AND k.zdh = z.zdh
JOIN xydw d ON d.fdbh = k.fdbh AND d.dwmc = k.dwmc
WHERE :p6 = '0' AND z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
UNION ALL
SELECT '', '', d.dwbh, d.dwmc, SUM(z.xfje), SUM(z.ssje), SUM(z.yhje), SUM(z.qkje), SUM(z.mdje), '', NULL, '', d.dwmc
FROM zdjl z
JOIN ktdjxx k ON k.fdbh = z.fdbh AND k.zdh = z.zdh
JOIN xydw d ON d.fdbh = k.fdbh AND d.dwmc = k.dwmc
WHERE :p6 = '1' AND z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
GROUP BY d.dwbh, d.dwmc
ORDER BY 11, 3
