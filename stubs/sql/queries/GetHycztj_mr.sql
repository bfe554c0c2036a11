-- Recharges in the range one by one, of the kind of the frame shown (field 7): 0 会籍续费,
-- 1 储值续费, 2 开卡, 3 计次续费 (with the visits added), for the member typed (all when empty).
SELECT c.hybh AS "hycz_bh", h.xm AS "hycz_xm", h.jb AS "hycz_jb", c.ssje AS "hycz_ssje", c.czje AS "hycz_czje",
    c.yhje AS "hycz_yhje", c.fkfs AS "hycz_fkfs", c.czsj AS "hycz_date", c.skr AS "hycz_name",
    c.hybh AS "hyckxf_hybh", h.xm AS "hyckxf_name", c.czje AS "hyckxf_bcje", c.cs AS "hyckxf_bccz",
    c.fkfs AS "zdfkmx_fkfs", c.czsj AS "hyckxf_date", c.skr AS "hyckxf_jsr"
FROM hy_cz c JOIN hyxx h ON h.fdbh = c.fdbh AND h.hybh = c.hybh
WHERE c.fdbh = :fdbh AND c.czsj BETWEEN :start AND :end
    AND (c.hybh LIKE CONCAT('%', :p6, '%') OR h.xm LIKE CONCAT('%', :p6, '%'))
    AND c.czlx = CASE :p7 WHEN '0' THEN '会籍续费' WHEN '1' THEN '储值续费' WHEN '2' THEN '开卡' WHEN '3' THEN '计次续费' END
ORDER BY c.czsj
