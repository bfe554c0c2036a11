-- reply: top
-- Business in the range: bills settled (amounts, discounts by kind, bills let off with a free
-- part, guests), openings made, cost of the goods sold and member top-ups. Round-off (抹零) is what
-- a bill neither got as discount nor took in or put on account.
SELECT b.xfzje AS "xfzje", b.sszje AS "sszje", b.qkzje AS "qkzje", b.dzyhzje + b.mdyhzje + b.mlyhzje AS "yhzje",
    b.dzyhzje AS "dzyhzje", b.mdyhzje AS "mdyhzje", b.mlyhzje AS "mlyhzje", b.zdzs AS "zdzs", b.mdzdzs AS "mdzdzs",
    b.rshj AS "rshj", k.ktcs AS "ktcs", c.xscb AS "xscb", h.hyczje AS "hyczje"
FROM (SELECT COALESCE(SUM(xfje), 0) xfzje, COALESCE(SUM(ssje), 0) sszje, COALESCE(SUM(qkje), 0) qkzje,
        COALESCE(SUM(yhje), 0) dzyhzje, COALESCE(SUM(mdje), 0) mdyhzje,
        COALESCE(SUM(xfje - yhje - mdje - ssje - qkje), 0) mlyhzje, COUNT(*) zdzs,
        COALESCE(SUM(CASEWHEN(mdje > 0, 1, 0)), 0) mdzdzs, COALESCE(SUM(rs), 0) rshj
      FROM zdjl WHERE fdbh = :fdbh AND ldsj BETWEEN :start AND :end) b,
    (SELECT COUNT(*) ktcs FROM ktdjxx WHERE fdbh = :fdbh AND jdsj BETWEEN :start AND :end) k,
    (SELECT CAST(COALESCE(SUM(x.xfsl * m.cb), 0) AS DECIMAL(12, 2)) xscb
      FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
      WHERE x.fdbh = :fdbh AND x.xflx IN ('正常', '特价') AND z.ldsj BETWEEN :start AND :end) c,
    (SELECT COALESCE(SUM(fkje), 0) hyczje FROM zdfkmx WHERE fdbh = :fdbh AND lx = '充值' AND fksj BETWEEN :start AND :end) h
