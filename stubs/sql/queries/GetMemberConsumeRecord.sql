-- Payments by or for the member whose number or name was typed (field 4), latest first.
SELECT COALESCE(f.zdh, '') AS "zdfkmx_zdh", f.fkje AS "zdfkmx_fkje", f.fksj AS "zdfkmx_fksj", f.czy AS "zdfkmx_czy",
    f.lx AS "zdfkmx_lx"
FROM zdfkmx f JOIN hyxx h ON h.fdbh = f.fdbh AND h.hybh = f.hybh
WHERE f.fdbh = :fdbh AND (h.hybh = :p4 OR h.xm = :p4)
ORDER BY f.fksj DESC, f.id
