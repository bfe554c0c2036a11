-- reply: top
-- The range at a glance. Bills settled in it: amounts, on account, discounts (yhje is the
-- discount, mdje the full-bill one, and 抹零 whatever of the amount is neither discounted, paid
-- nor on account), how many bills and with a full-bill discount, guests; openings begun in it;
-- cost of the items sold on those bills; member top-ups (充值) taken in it.
SELECT COUNT(*) AS "zdzs", COALESCE(SUM(z.xfje), 0) AS "xfzje", COALESCE(SUM(z.ssje), 0) AS "sszje",
    COALESCE(SUM(z.qkje), 0) AS "qkzje", COALESCE(SUM(z.yhje + z.mdje), 0) AS "yhzje",
    COALESCE(SUM(z.yhje), 0) AS "dzyhzje", COALESCE(SUM(z.mdje), 0) AS "mdyhzje",
    COALESCE(SUM(z.xfje - z.yhje - z.mdje - z.ssje - z.qkje), 0) AS "mlyhzje",
    COALESCE(SUM(CASEWHEN(z.mdje > 0, 1, 0)), 0) AS "mdzdzs", COALESCE(SUM(z.rs), 0) AS "rshj",
    (SELECT COUNT(*) FROM ktdjxx k WHERE k.fdbh = :fdbh AND k.jdsj BETWEEN :start AND :end) AS "ktcs",
    (SELECT COALESCE(CAST(SUM(x.xfsl * m.cb) AS DECIMAL(12, 2)), 0) FROM xfxx x
        JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh JOIN zdjl b ON b.fdbh = x.fdbh AND b.zdh = x.jzdh
        WHERE x.fdbh = :fdbh AND x.xflx <> '退单' AND b.ldsj BETWEEN :start AND :end) AS "xscb",
    (SELECT COALESCE(SUM(p.fkje), 0) FROM zdfkmx p
        WHERE p.fdbh = :fdbh AND p.lx = '充值' AND p.fksj BETWEEN :start AND :end) AS "hyczje"
FROM zdjl z
WHERE z.fdbh = :fdbh AND z.ldsj BETWEEN :start AND :end
