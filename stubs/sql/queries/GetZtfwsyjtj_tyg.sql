-- 员工业绩统计: per waiter of the openings, the bills settled in the range: how many places they
-- served and the consumption on them.
SELECT k.fws AS "Ktdjxx_fws", g.xm AS "Ygxx_xm", COUNT(*) AS "ztcs", SUM(z.xfje) AS "ztxfje"
FROM zdjl z JOIN ktdjxx k ON k.fdbh = z.fdbh AND k.zdh = z.zdh LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.fws
WHERE z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
GROUP BY k.fws, g.xm
ORDER BY SUM(z.xfje) DESC, k.fws
