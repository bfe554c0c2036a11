-- Bills settled in the range, with the member's name and all discounts together.
SELECT z.zdh AS "zdjl_zdh", z.ctbh AS "zdjl_ctbh", COALESCE(h.xm, '') AS "zdjl_hyxm", z.rs AS "zdjl_rs",
    z.xfje AS "zdjl_xfje", z.ssje AS "zdjl_ssje", z.yhje + z.mdje AS "zdjl_Allyhje", z.qkje AS "zdjl_qkje",
    z.czy AS "zdjl_czy", z.jdsj AS "zdjl_jdsj", z.ldsj AS "zdjl_ldsj", z.jzbz AS "zdjl_jzbz"
FROM zdjl z LEFT JOIN hyxx h ON h.fdbh = z.fdbh AND h.hybh = z.hybh
WHERE z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
ORDER BY z.ldsj, z.zdh
