-- Every payment line taken in the range, with the room of its bill.
SELECT f.lx AS "zdfkmx_lx", f.fkfs AS "zdfkmx_fkfs", f.fkje AS "zdfkmx_fkje", f.fksj AS "zdfkmx_fksj",
    f.czy AS "zdfkmx_czy", f.zdh AS "zdfkmx_zdh", f.hybh AS "zdfkmx_hybh", z.ctbh AS "zdfkmx_fjh", f.bz AS "zdfkmx_fksm"
FROM zdfkmx f
LEFT JOIN zdjl z ON z.fdbh = f.fdbh AND z.zdh = f.zdh
WHERE f.fdbh = :fdbh AND f.fksj BETWEEN :start AND :end
ORDER BY f.fksj, f.id
