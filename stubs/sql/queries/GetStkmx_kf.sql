-- 收退款明细: deposits taken at check-in and handed back at check-out (as a negative amount), by
-- the time the money moved.
SELECT * FROM (
    SELECT '收押金' AS "zdfkmx_lx", k.fkfs AS "zdfkmx_fkfs", k.yfk AS "zdfkmx_fkje", k.jdsj AS "zdfkmx_fksj",
        k.czy AS "zdfkmx_czy", COALESCE(k.zdh, '') AS "zdfkmx_zdh", COALESCE(k.hybh, '') AS "zdfkmx_hybh",
        k.ctbh AS "zdfkmx_fjh", '入住押金 ' || COALESCE(k.fkdh, '') AS "zdfkmx_fksm"
    FROM ktdjxx k WHERE k.fdbh = :fdbh AND k.yfk > 0 AND k.jdsj BETWEEN :start AND :end
    UNION ALL
    SELECT '退押金', k.fkfs, -k.yfk, z.ldsj, z.czy, z.zdh, COALESCE(k.hybh, ''), k.ctbh, '结账退还押金 ' || COALESCE(k.fkdh, '')
    FROM ktdjxx k JOIN zdjl z ON z.fdbh = k.fdbh AND z.zdh = k.zdh
    WHERE k.fdbh = :fdbh AND k.yfk > 0 AND z.ldsj BETWEEN :start AND :end
) ORDER BY "zdfkmx_fksj", "zdfkmx_lx" DESC
