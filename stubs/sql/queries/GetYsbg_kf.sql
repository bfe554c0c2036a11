-- Night report (夜审报告) of the day in field 4 (yyyy-MM-dd): the stays in the hotel that day
-- (begun by then, not left before it) with their deposit and charges, figured as in GetKzfx_kf.
SELECT s.ctbh AS "ktdjxx_ctbh", s.bkxm AS "Ktdjxx_bkxm", s.fj + s.tel + s.sp - s.yh AS "xftotal", s.yfk AS "Ktdjxx_yfk",
    s.fj AS "fj", s.tel AS "tel", s.sp AS "sp", s.fj + s.tel + s.sp AS "xfje", s.jdsj AS "Ktdjxx_jdsj",
    s.ylsj AS "Ktdjxx_ylsj"
FROM (SELECT k.ctbh, k.bkxm, k.yfk, k.jdsj, k.ylsj,
        (SELECT COALESCE(SUM(r.je), 0) FROM room_charge r WHERE r.fdbh = k.fdbh AND r.ktdh = k.ktdh AND r.czlx = '全天房') fj,
        (SELECT COALESCE(SUM(r.je), 0) FROM room_charge r WHERE r.fdbh = k.fdbh AND r.ktdh = k.ktdh AND r.czlx = '钟点房') tel,
        (SELECT COALESCE(SUM(x.yfje), 0) FROM xfxx x WHERE x.fdbh = k.fdbh AND x.ktdh = k.ktdh AND x.xflx <> '退单') sp,
        (SELECT COALESCE(SUM(z.yhje + z.mdje), 0) FROM zdjl z WHERE z.fdbh = k.fdbh AND z.zdh = k.zdh) yh
    FROM ktdjxx k
    WHERE k.fdbh = :fdbh AND CAST(k.jdsj AS DATE) <= CAST(:p4 AS DATE)
        AND COALESCE(CAST(k.ldsj AS DATE), CURRENT_DATE) >= CAST(:p4 AS DATE)) s
ORDER BY s.jdsj, s.ctbh
