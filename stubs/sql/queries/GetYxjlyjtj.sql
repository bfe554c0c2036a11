-- Per sales manager (xsyg of the opening): tables brought and their amount, over bills settled
-- in the range.
SELECT k.xsyg AS "Ktdjxx_fws", COALESCE(g.xm, '') AS "Ygxx_xm", COUNT(*) AS "ztcs", SUM(z.xfje) AS "ztxfje"
FROM ktdjxx k JOIN zdjl z ON z.fdbh = k.fdbh AND z.zdh = k.zdh
    LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.xsyg
WHERE k.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
GROUP BY k.xsyg, g.xm
ORDER BY k.xsyg
