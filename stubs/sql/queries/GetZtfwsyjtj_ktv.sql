-- Room waiters (值台服务生): the rooms each served that were opened in the range and what those
-- rooms consumed (lines not returned).
SELECT k.fws AS "Ktdjxx_fws", g.xm AS "Ygxx_xm", COUNT(*) AS "ztcs", SUM(k.xf) AS "ztxfje"
FROM (SELECT k.fdbh, k.fws,
        (SELECT COALESCE(SUM(x.yfje), 0) FROM xfxx x WHERE x.fdbh = k.fdbh AND x.ktdh = k.ktdh AND x.xflx <> '退单') xf
    FROM ktdjxx k WHERE k.fdbh = :fdbh AND k.jdsj BETWEEN :start AND :end) k
LEFT JOIN ygxx g ON g.fdbh = k.fdbh AND g.ygbh = k.fws
GROUP BY k.fws, g.xm
ORDER BY k.fws
