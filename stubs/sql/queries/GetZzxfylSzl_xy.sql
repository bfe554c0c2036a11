-- reply: top
-- Places of the store by state right now (ctxx.zt indexes the list ctzt): 占用 counts the
-- occupied ones and those being settled (0, 5), 空闲 1, 预订 2, 暂停 the ones being cleaned or
-- repaired (3, 4), 停用 6; 上座率 is the occupied share of the places in use (not 停用).
SELECT CAST(SUM(CASEWHEN(zt IN (0, 5), 1, 0)) AS INT) AS "ctxx_zy",
    CAST(SUM(CASEWHEN(zt = 1, 1, 0)) AS INT) AS "ctxx_kg",
    CAST(SUM(CASEWHEN(zt IN (3, 4), 1, 0)) AS INT) AS "ctxx_zt",
    CAST(SUM(CASEWHEN(zt = 6, 1, 0)) AS INT) AS "ctxx_ty",
    CAST(SUM(CASEWHEN(zt = 2, 1, 0)) AS INT) AS "ctxx_yd",
    CAST(ROUND(100.0 * SUM(CASEWHEN(zt IN (0, 5), 1, 0)) / NULLIF(SUM(CASEWHEN(zt = 6, 0, 1)), 0), 2) AS DECIMAL(12, 2)) || '%' AS "ctxx_szl"
FROM ctxx WHERE fdbh = :fdbh
HAVING COUNT(*) > 0
