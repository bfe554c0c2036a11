-- Members' bills settled in the range and how they were paid, for the member typed (all when
-- empty) and the kind chosen (field 7): 全部 (or nothing) all, 现金, 储值卡 and 银行卡 those paid
-- partly or wholly that way, 代金卷 by voucher, 其它 any other way.
SELECT d.xfsj AS "hyjz_jzsj", d.hybh AS "hyjz_hybh", h.xm AS "hyjz_hyxm", d.xfje AS "hyjz_xfje",
    d.xfje - d.yhje AS "hyjz_skje", d.yhje AS "hyjz_yhje", d.xj AS "hyjz_xj", d.czk AS "hyjz_czk", d.yhk AS "hyjz_yhk",
    d.qt AS "hyjz_qt", d.fkfs AS "hyjz_bz", d.skr AS "hyjz_skr"
FROM hy_xfd d JOIN hyxx h ON h.fdbh = d.fdbh AND h.hybh = d.hybh
WHERE d.fdbh = :fdbh AND d.xfsj BETWEEN :start AND :end
    AND (d.hybh LIKE CONCAT('%', :p6, '%') OR h.xm LIKE CONCAT('%', :p6, '%'))
    AND CASE :p7 WHEN '现金' THEN d.xj > 0 WHEN '储值卡' THEN d.czk > 0 WHEN '银行卡' THEN d.yhk > 0
        WHEN '代金卷' THEN d.qt > 0 AND d.fkfs LIKE '代金%' WHEN '其它' THEN d.qt > 0 AND d.fkfs NOT LIKE '代金%'
        ELSE TRUE END
ORDER BY d.xfsj
