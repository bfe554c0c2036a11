-- reply: top
-- Business summary (综合营业统计) of the bills settled in the range: consumption, received, on
-- account, discounts in all and by kind (折扣 yhje, 免单 mdje, rounding off), bills and waived
-- bills, guests, rooms opened in the range, cost of the items sold on settled bills and member
-- top-ups (充值) taken in the range. One row even when the range holds nothing.
SELECT COALESCE(SUM(z.xfje), 0) AS "xfzje", COALESCE(SUM(z.ssje), 0) AS "sszje", COALESCE(SUM(z.qkje), 0) AS "qkzje",
    COALESCE(SUM(z.yhje + z.mdje + COALESCE(m.mlje, 0)), 0) AS "yhzje", COALESCE(SUM(z.yhje), 0) AS "dzyhzje",
    COALESCE(SUM(z.mdje), 0) AS "mdyhzje", COALESCE(SUM(m.mlje), 0) AS "mlyhzje", COUNT(z.zdh) AS "zdzs",
    COUNT(CASE WHEN z.mdje > 0 THEN 1 END) AS "mdzdzs", COALESCE(SUM(z.rs), 0) AS "rshj",
    (SELECT COUNT(*) FROM ktdjxx k WHERE k.fdbh = :fdbh AND k.jdsj BETWEEN :start AND :end) AS "ktcs",
    (SELECT CAST(COALESCE(SUM(x.xfsl * i.cb), 0) AS DECIMAL(12, 2)) FROM xfxx x JOIN xm i ON i.fdbh = x.fdbh AND i.xmbh = x.xmbh
        WHERE x.fdbh = :fdbh AND x.jzdh IS NOT NULL AND x.xflx IN ('正常', '特价') AND x.ldsj BETWEEN :start AND :end)
        AS "xscb",
    (SELECT COALESCE(SUM(f.fkje), 0) FROM zdfkmx f WHERE f.fdbh = :fdbh AND f.lx = '充值'
        AND f.fksj BETWEEN :start AND :end) AS "hyczje"
FROM zdjl z
LEFT JOIN ktv_zdml m ON m.fdbh = z.fdbh AND m.zdh = z.zdh
WHERE z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
