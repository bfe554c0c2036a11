-- 黑名单信息: guests put on the blacklist in the range.
SELECT b.xm AS "cust_xm", b.xb AS "cust_xb", b.zjlx AS "cust_zj", b.zjbh AS "cust_zjbh", b.lxdh AS "cust_lxdh",
    b.dwmc AS "cust_dwmc", b.djsj AS "cust_djnow", b.dz AS "cust_dz"
FROM guest_blacklist b WHERE b.fdbh = :fdbh AND b.djsj BETWEEN :start AND :end ORDER BY b.djsj, b.id
