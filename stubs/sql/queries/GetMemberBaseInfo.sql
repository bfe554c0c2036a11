-- reply: top
-- The member whose number or name was typed (field 4).
SELECT hybh AS "hy_bh", xm AS "hy_mc", jb AS "hy_jb", ye AS "hy_kye", jf AS "hy_jf"
FROM hyxx
WHERE fdbh = :fdbh AND (hybh = :p4 OR xm = :p4)
ORDER BY hybh
