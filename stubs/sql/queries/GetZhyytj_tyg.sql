-- reply: top
-- 综合营业统计, head: over the bills settled in the range, consumption, takings, on account and
-- discounts (by rate, free bills, and the small change let go: what is neither discounted, paid
-- nor on account); bills, free bills, guests; openings started in the range; the cost of the
-- goods sold on those bills; member card top-ups taken in the range.
SELECT COALESCE(SUM(z.xfje), 0) AS "xfzje", COALESCE(SUM(z.ssje), 0) AS "sszje", COALESCE(SUM(z.qkje), 0) AS "qkzje",
    COALESCE(SUM(z.xfje - z.ssje - z.qkje), 0) AS "yhzje", COALESCE(SUM(z.yhje), 0) AS "dzyhzje",
    COALESCE(SUM(z.mdje), 0) AS "mdyhzje", COALESCE(SUM(z.xfje - z.yhje - z.mdje - z.ssje - z.qkje), 0) AS "mlyhzje",
    COUNT(z.zdh) AS "zdzs", COUNT(CASE WHEN z.mdje > 0 THEN 1 END) AS "mdzdzs", COALESCE(SUM(z.rs), 0) AS "rshj",
    (SELECT COUNT(*) FROM ktdjxx k WHERE k.fdbh = :fdbh AND k.jdsj BETWEEN :start AND :end) AS "ktcs",
    (SELECT CAST(COALESCE(SUM(x.xfsl * m.cb), 0) AS DECIMAL(12, 2)) FROM xfxx x JOIN zdjl b ON b.fdbh = x.fdbh AND b.zdh = x.jzdh
        JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
        WHERE x.fdbh = :fdbh AND x.xflx IN ('正常', '特价') AND b.ldsj BETWEEN :start AND :end) AS "xscb",
    (SELECT COALESCE(SUM(f.fkje), 0) FROM zdfkmx f
        WHERE f.fdbh = :fdbh AND f.lx = '充值' AND f.fksj BETWEEN :start AND :end) AS "hyczje"
FROM zdjl z
WHERE z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
