-- Bills (账单统计) of the store settled in the range, in settling order. The discount shown is
-- all of it: 折扣 (yhje), 免单 (mdje) and rounding off (ktv_zdml).
SELECT z.zdh AS "zdjl_zdh", z.ctbh AS "zdjl_ctbh", z.hybh AS "zdjl_hybh", h.xm AS "zdjl_hyxm", z.rs AS "zdjl_rs",
    z.xfje AS "zdjl_xfje", z.ssje AS "zdjl_ssje", z.yhje + z.mdje + COALESCE(m.mlje, 0) AS "zdjl_Allyhje",
    z.qkje AS "zdjl_qkje", z.czy AS "zdjl_czy", z.jdsj AS "zdjl_jdsj", z.ldsj AS "zdjl_ldsj", z.jzbz AS "zdjl_jzbz"
FROM zdjl z
LEFT JOIN hyxx h ON h.fdbh = z.fdbh AND h.hybh = z.hybh
LEFT JOIN ktv_zdml m ON m.fdbh = z.fdbh AND m.zdh = z.zdh
WHERE z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
ORDER BY z.ldsj, z.zdh
