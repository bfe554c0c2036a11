-- Repayments (回款) of on-account bills made in the range: the bill, its member, the amount,
-- discount, cashier, time and note.
SELECT p.zdh AS "zdjl_zdh", COALESCE(z.hybh, '') AS "zdjl_hybh", COALESCE(h.xm, '') AS "zdjl_hyxm",
    p.fkje AS "zdjl_ssje", p.yhje AS "zdjl_Allyhje", p.czy AS "zdjl_czy", p.fksj AS "zdjl_ldsj",
    COALESCE(p.bz, '') AS "zdjl_jzbz"
FROM zdfkmx p JOIN zdjl z ON z.fdbh = p.fdbh AND z.zdh = p.zdh
LEFT JOIN hyxx h ON h.fdbh = z.fdbh AND h.hybh = z.hybh
WHERE p.fdbh = :fdbh AND p.lx = '回款' AND p.fksj BETWEEN :start AND :end
ORDER BY p.fksj, p.id
