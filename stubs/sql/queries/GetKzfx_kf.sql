-- Guest-source analysis: the stays begun in the range, field 6 choosing individual guests (0) or
-- agreement-unit guests (1). Per stay: deposit, room charges by the day (fj) and by the hour
-- (tel), other consumption (sp: lines not returned), their sum (xfje), that less the bill's
-- discounts (xftotal) and what is left of the deposit (yjye).
SELECT s.ctbh AS "ktdjxx_ctbh", s.bkxm AS "Ktdjxx_bkxm", s.yfk AS "Ktdjxx_yfk", s.fj + s.tel + s.sp - s.yh AS "xftotal",
    s.yfk - (s.fj + s.tel + s.sp - s.yh) AS "yjye", s.fj AS "fj", s.tel AS "tel", s.sp AS "sp",
    s.fj + s.tel + s.sp AS "xfje", s.jdsj AS "Ktdjxx_jdsj", s.ylsj AS "Ktdjxx_ylsj", s.czy AS "ktdjxx_czy"
FROM (SELECT k.ctbh, k.bkxm, k.yfk, k.jdsj, k.ylsj, k.czy,
        (SELECT COALESCE(SUM(r.je), 0) FROM room_charge r WHERE r.fdbh = k.fdbh AND r.ktdh = k.ktdh AND r.czlx = '全天房') fj,
        (SELECT COALESCE(SUM(r.je), 0) FROM room_charge r WHERE r.fdbh = k.fdbh AND r.ktdh = k.ktdh AND r.czlx = '钟点房') tel,
        (SELECT COALESCE(SUM(x.yfje), 0) FROM xfxx x WHERE x.fdbh = k.fdbh AND x.ktdh = k.ktdh AND x.xflx <> '退单') sp,
        (SELECT COALESCE(SUM(z.yhje + z.mdje), 0) FROM zdjl z WHERE z.fdbh = k.fdbh AND z.zdh = k.zdh) yh
    FROM ktdjxx k
    WHERE k.fdbh = :fdbh AND k.jdsj BETWEEN :start AND :end
        AND CASEWHEN(COALESCE(k.dwmc, '') = '', '0', '1') = :p6) s
ORDER BY s.jdsj, s.ctbh
