-- Per waiter (fws of the opening): tables served and their amount, over bills settled in the range.
SELECT k.fws AS "Ktdjxx_fws", COALESCE(g.xm, '') AS "Ygxx_xm", COUNT(*) AS "ztcs", SUM(z.xfje) AS "ztxfje"
FROM ktdjxx k JOIN zdjl z ON z.fdbh = k.fdbh AND z.zdh = k.zdh
    LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.fws
WHERE k.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
GROUP BY k.fws, g.xm
ORDER BY k.fws
