-- 在店客人账务一览: the guests checked in during the range who are still in house (no bill yet):
-- what they owe so far (returned lines left out), their deposit and the balance.
SELECT t."ktdjxx_ctbh", t."Ktdjxx_bklx", t."Ktdjxx_bkxm", t."Ktdjxx_jdsj", t."Ktdjxx_xfje", t."Ktdjxx_yfk",
    t."Ktdjxx_yfk" - t."Ktdjxx_xfje" AS "ye", t."Ktdjxx_hyxm"
FROM (
    SELECT k.ctbh AS "ktdjxx_ctbh", k.bklx AS "Ktdjxx_bklx", k.bkxm AS "Ktdjxx_bkxm", k.jdsj AS "Ktdjxx_jdsj",
        COALESCE((SELECT SUM(CASEWHEN(x.xflx = '退单', 0, x.yfje)) FROM xfxx x WHERE x.fdbh = k.fdbh AND x.ktdh = k.ktdh), 0) AS "Ktdjxx_xfje",
        k.yfk AS "Ktdjxx_yfk", COALESCE(h.xm, k.dwmc, '') AS "Ktdjxx_hyxm"
    FROM ktdjxx k LEFT JOIN hyxx h ON h.fdbh = k.fdbh AND h.hybh = k.hybh
    WHERE k.fdbh = :fdbh AND k.zdh IS NULL AND k.jdsj BETWEEN :start AND :end
) t ORDER BY t."Ktdjxx_jdsj", t."ktdjxx_ctbh"
