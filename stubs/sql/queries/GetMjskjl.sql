-- Members' door swipes in the range (also answers GetMjskjl_mr).
SELECT w.hybh AS "cust_khbh", h.xm AS "cust_xm", h.xb AS "cust_xb", h.lx AS "cust_zjbh", w.sksj AS "cust_djnow"
FROM hy_mjsk w JOIN hyxx h ON h.fdbh = w.fdbh AND h.hybh = w.hybh
WHERE w.fdbh = :fdbh AND w.sksj BETWEEN :start AND :end
ORDER BY w.sksj
