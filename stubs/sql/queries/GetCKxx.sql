-- The store's warehouses.
SELECT ckmc AS "CK_mc", ckbh AS "CK_bh" FROM ckxx WHERE fdbh = :fdbh ORDER BY ckbh
