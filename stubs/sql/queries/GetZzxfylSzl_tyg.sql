-- reply: top
-- 综合消费一览, head: the store's places by state (see ctxx): in use (占用, and 结账中 while being
-- settled), free, to be cleaned (清扫), out of use (维修, 停用) and booked, and the share in use.
SELECT SUM(CASEWHEN(zt IN (0, 5), 1, 0)) AS "ctxx_zy", SUM(CASEWHEN(zt = 1, 1, 0)) AS "ctxx_kg",
    SUM(CASEWHEN(zt = 3, 1, 0)) AS "ctxx_zt", SUM(CASEWHEN(zt IN (4, 6), 1, 0)) AS "ctxx_ty",
    SUM(CASEWHEN(zt = 2, 1, 0)) AS "ctxx_yd",
    CAST(CAST(SUM(CASEWHEN(zt IN (0, 5), 1, 0)) * 100.0 / COUNT(*) AS DECIMAL(5, 2)) AS VARCHAR) || '%' AS "ctxx_szl"
FROM ctxx
WHERE fdbh = :fdbh
HAVING COUNT(*) > 0
