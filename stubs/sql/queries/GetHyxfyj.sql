-- Recharges in the range one by one with the member's consultant, for the member typed (all when
-- empty) and the kind chosen (field 7): 0 all, 1 开卡, 2 会籍续费, 3 储值续费, 4 计次续费.
SELECT c.hybh AS "hycz_bh", h.xm AS "hycz_xm", h.jb AS "hycz_jb", c.czlx AS "hycz_czlx", c.czje AS "hycz_czje",
    c.ssje AS "hycz_ssje", c.yhje AS "hycz_yhje", c.fkfs AS "hycz_fkfs", c.czsj AS "hycz_date",
    COALESCE(g.xm, '') AS "hycz_ygmc", c.skr AS "hycz_name"
FROM hy_cz c JOIN hyxx h ON h.fdbh = c.fdbh AND h.hybh = c.hybh LEFT JOIN ygxx g ON g.fdbh = h.fdbh AND g.ygbh = h.gw
WHERE c.fdbh = :fdbh AND c.czsj BETWEEN :start AND :end
    AND (c.hybh LIKE CONCAT('%', :p6, '%') OR h.xm LIKE CONCAT('%', :p6, '%'))
    AND c.czlx = CASE :p7 WHEN '1' THEN '开卡' WHEN '2' THEN '会籍续费' WHEN '3' THEN '储值续费' WHEN '4' THEN '计次续费'
        ELSE c.czlx END
ORDER BY c.czsj
