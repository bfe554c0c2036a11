-- 押金预警: the guests checked in during the range, still in house, whose deposit less what they
-- have consumed (returned lines left out) is below the store's alert line.
SELECT t."ktdjxx_ctbh", t."Ktdjxx_bkxm", t."Ktdjxx_jdsj", t."Ktdjxx_yfk", t."Ktdjxx_xfje",
    t."Ktdjxx_yfk" - t."Ktdjxx_xfje" AS "ye", t."Ktdjxx_czy"
FROM (
    SELECT k.fdbh, k.ctbh AS "ktdjxx_ctbh", k.bkxm AS "Ktdjxx_bkxm", k.jdsj AS "Ktdjxx_jdsj", k.yfk AS "Ktdjxx_yfk",
        COALESCE((SELECT SUM(CASEWHEN(x.xflx = '退单', 0, x.yfje)) FROM xfxx x WHERE x.fdbh = k.fdbh AND x.ktdh = k.ktdh), 0) AS "Ktdjxx_xfje",
        k.czy AS "Ktdjxx_czy"
    FROM ktdjxx k WHERE k.fdbh = :fdbh AND k.zdh IS NULL AND k.jdsj BETWEEN :start AND :end
) t JOIN deposit_alert a ON a.fdbh = t.fdbh
WHERE t."Ktdjxx_yfk" - t."Ktdjxx_xfje" < a.min_ye ORDER BY t."Ktdjxx_jdsj", t."ktdjxx_ctbh"
