-- 门锁制卡记录: door cards made in the range.
SELECT c.fjh AS "Zzmkrecord_fjh", c.klx AS "Zzmkrecord_klx", c.zksj AS "Zzmkrecord_begin", c.czy AS "Zzmkrecord_czy"
FROM door_card c WHERE c.fdbh = :fdbh AND c.zksj BETWEEN :start AND :end ORDER BY c.zksj, c.id
