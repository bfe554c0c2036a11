-- reply: top
-- The store's places now: in use (占用), free (空闲), to clean (脏台, 清扫), out of service (停用),
-- booked (预订), and the share of the places in service that are in use (上座率).
SELECT SUM(CASEWHEN(zt = 0, 1, 0)) AS "ctxx_zy", SUM(CASEWHEN(zt = 1, 1, 0)) AS "ctxx_kg",
    SUM(CASEWHEN(zt = 3, 1, 0)) AS "ctxx_zt", SUM(CASEWHEN(zt = 6, 1, 0)) AS "ctxx_ty",
    SUM(CASEWHEN(zt = 2, 1, 0)) AS "ctxx_yd",
    CAST(ROUND(100.0 * SUM(CASEWHEN(zt = 0, 1, 0)) / NULLIF(SUM(CASEWHEN(zt = 6, 0, 1)), 0), 1) AS VARCHAR) || '%' AS "ctxx_szl"
FROM ctxx WHERE fdbh = :fdbh HAVING COUNT(*) > 0
