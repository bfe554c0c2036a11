-- reply: top
-- Rooms of the store by state now (ctxx.zt, as the list "ctzt"): in use (占用 0 and 结账中 5), free
-- (空闲 1), to be cleaned (脏台, 清扫 3), out of use (停用 6), booked (预订 2), and the share of
-- rooms in use (上座率).
SELECT COUNT(CASE WHEN zt IN (0, 5) THEN 1 END) AS "ctxx_zy", COUNT(CASE WHEN zt = 1 THEN 1 END) AS "ctxx_kg",
    COUNT(CASE WHEN zt = 3 THEN 1 END) AS "ctxx_zt", COUNT(CASE WHEN zt = 6 THEN 1 END) AS "ctxx_ty",
    COUNT(CASE WHEN zt = 2 THEN 1 END) AS "ctxx_yd",
    CASE WHEN COUNT(*) = 0 THEN '0%' ELSE CAST(CAST(100.0 * COUNT(CASE WHEN zt IN (0, 5) THEN 1 END) / COUNT(*)
        AS DECIMAL(5, 2)) AS VARCHAR) || '%' END AS "ctxx_szl"
FROM ctxx
WHERE fdbh = :fdbh
HAVING COUNT(*) > 0
