-- 客史信息: the guests registered in the range, one line a registration.
SELECT k.bkxm AS "cust_xm", k.xb AS "cust_xb", k.zjlx AS "cust_zj", k.zjbh AS "cust_zjbh", k.lxdh AS "cust_lxdh",
    k.dwmc AS "cust_dwmc", k.jdsj AS "cust_djnow", k.dz AS "cust_dz"
FROM ktdjxx k WHERE k.fdbh = :fdbh AND k.jdsj BETWEEN :start AND :end ORDER BY k.jdsj, k.ktdh
