-- Members ranked by their consumption in the range: by amount (field 7 "0"), by number of bills
-- ("1") or by their points ("2"), for the member typed (all when empty).
SELECT ROW_NUMBER() OVER (ORDER BY CASE :p7 WHEN '1' THEN t.xfcs WHEN '2' THEN t.jf ELSE t.xfje END DESC, t.hybh) AS "xh",
    t.hybh AS "hyjz_hybh", t.xm AS "hyjz_hyxm", CAST(t.xfcs AS INT) AS "xfcs", t.xfje AS "xfje", CAST(t.jf AS INT) AS "bcjf"
FROM (SELECT d.hybh, h.xm, CAST(COUNT(*) AS DECIMAL(12, 2)) xfcs, SUM(d.xfje) xfje, CAST(h.jf AS DECIMAL(12, 2)) jf
      FROM hy_xfd d JOIN hyxx h ON h.fdbh = d.fdbh AND h.hybh = d.hybh
      WHERE d.fdbh = :fdbh AND d.xfsj BETWEEN :start AND :end
          AND (d.hybh LIKE CONCAT('%', :p6, '%') OR h.xm LIKE CONCAT('%', :p6, '%'))
      GROUP BY d.hybh, h.xm, h.jf) t
ORDER BY 1
