-- 稽查记录: field 6 picks the kind of audit record (0 账单优惠, 1 反结账, 2 换房, 3 先走先结,
-- 4 先走不结, 5 部分结账, 6 钟点房转全天房, 7 其它), each listed by its operation time in the
-- range. Only the chosen kind's subquery joins; the others stay empty, so a row carries that
-- kind's keys filled and the other kinds' keys blank.
SELECT md.*, fjz.*, hf.*, xzxz.*, xzbz.*, bfjz.*, zdzqt.*, rz.*
FROM (VALUES (1)) p(one)
LEFT JOIN (
    -- bills settled with a discount or a free part
    SELECT z.ctbh AS "jcglmd_ctbh", z.ldsj AS "jcglmd_now", z.zdh AS "jcglmd_zdh",
        CASEWHEN(z.hybh IS NULL, '特价优惠', '会员优惠') AS "jcglmd_yhfa", z.yhje AS "jcglmd_yhje",
        z.mdje AS "jcglmd_mdje", CASEWHEN(z.mdje > 0, z.czy, '') AS "jcglmd_mdczy", z.czy AS "jcglmd_czy"
    FROM zdjl z WHERE z.fdbh = :fdbh AND (z.yhje > 0 OR z.mdje > 0) AND z.ldsj BETWEEN :start AND :end
) md ON :p6 = '0'
LEFT JOIN (
    -- bills put back to unsettled, with the amounts they had been settled with
    SELECT z.ctbh AS "jcglfjz_ctbh", r.czsj AS "jcglfjz_now", z.zdh AS "jcglfjz_zdh", z.xfje AS "jcglfjz_xfje",
        z.yhje AS "jcglfjz_yhje", z.ssje AS "jcglfjz_ssje", z.czy AS "jcglfjz_czy1", r.czy AS "jcglfjz_czy"
    FROM bill_reopen r JOIN zdjl z ON z.fdbh = r.fdbh AND z.zdh = r.zdh
    WHERE r.fdbh = :fdbh AND r.czsj BETWEEN :start AND :end
) fjz ON :p6 = '1'
LEFT JOIN (
    -- room changes: the list prices of both rooms and what was consumed before the change
    SELECT c.hfsj AS "hfjl_hftime", c.oldfjh AS "hfjl_oldfjh", c.newfjh AS "hfjl_newfjh", lo.dj AS "hfjl_oldjg",
        ln.dj AS "hfjl_newjg",
        COALESCE((SELECT SUM(CASEWHEN(x.xflx = '退单', 0, x.yfje)) FROM xfxx x
            WHERE x.fdbh = c.fdbh AND x.ktdh = c.ktdh AND x.ldsj < c.hfsj), 0) AS "hfjl_hfqxf",
        c.hfsj AS "hfjl_newkssj", k.bkxm AS "hfjl_bkxm", k.jdsj AS "hfjl_rzsj", c.czy AS "hfjl_czy", c.bz AS "hfjl_bz"
    FROM room_change c JOIN ktdjxx k ON k.fdbh = c.fdbh AND k.ktdh = c.ktdh
        JOIN ctxx co ON co.fdbh = c.fdbh AND co.ctbh = c.oldfjh JOIN ctlx lo ON lo.fdbh = co.fdbh AND lo.lxbh = co.lxbh
        JOIN ctxx cn ON cn.fdbh = c.fdbh AND cn.ctbh = c.newfjh JOIN ctlx ln ON ln.fdbh = cn.fdbh AND ln.lxbh = cn.lxbh
    WHERE c.fdbh = :fdbh AND c.hfsj BETWEEN :start AND :end
) hf ON :p6 = '2'
LEFT JOIN (
    SELECT s.czsj AS "jcglxzxz_now", k.ctbh AS "jcglxzxz_ctbh", s.czy AS "jcglxzxz_czy", s.djfj AS "jcglxzxz_djfj"
    FROM leave_first_settle s JOIN ktdjxx k ON k.fdbh = s.fdbh AND k.ktdh = s.ktdh
    WHERE s.fdbh = :fdbh AND s.czsj BETWEEN :start AND :end
) xzxz ON :p6 = '3'
LEFT JOIN (
    -- left without settling: the deposit and what had been consumed by then
    SELECT u.czsj AS "jcglxzbz_now", k.ctbh AS "jcglxzbz_ctbh", k.yfk AS "jcglxzbz_yj", k.jdsj AS "jcglxzbz_rzsj",
        COALESCE((SELECT SUM(CASEWHEN(x.xflx = '退单', 0, x.yfje)) FROM xfxx x
            WHERE x.fdbh = u.fdbh AND x.ktdh = u.ktdh AND x.ldsj < u.czsj), 0) AS "jcglxzbz_xfje",
        u.yjcl AS "jcglxzbz_yjcl", u.ftcl AS "jcglxzbz_ftcl", u.czy AS "jcglxzbz_czy", u.bz AS "jcglxzbz_bz"
    FROM leave_unsettled u JOIN ktdjxx k ON k.fdbh = u.fdbh AND k.ktdh = u.ktdh
    WHERE u.fdbh = :fdbh AND u.czsj BETWEEN :start AND :end
) xzbz ON :p6 = '4'
LEFT JOIN (
    -- lines settled ahead of the bill
    SELECT s.czsj AS "jcglbfjz_now", k.ctbh AS "jcglbfjz_ctbh", x.xfsl AS "jcglbfjz_sl", x.yfje AS "jcglbfjz_bfjzje",
        k.jdsj AS "jcglbfjz_jdsj", s.czy AS "jcglbfjz_czy", m.xmmc AS "jcglbfjz_xzxm"
    FROM partial_settle s JOIN xfxx x ON x.fdbh = s.fdbh AND x.id = s.xfxx_id
        JOIN ktdjxx k ON k.fdbh = x.fdbh AND k.ktdh = x.ktdh JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = x.xmbh
    WHERE s.fdbh = :fdbh AND s.czsj BETWEEN :start AND :end
) bfjz ON :p6 = '5'
LEFT JOIN (
    -- hourly rooms turned into day rooms: the room type's list price and the price agreed
    SELECT h.czsj AS "jcglzdzqt_now", k.ctbh AS "jcglzdzqt_ctbh", k.bkxm AS "jcglzdzqt_khxm", k.jdsj AS "jcglzdzqt_jdsj",
        l.mc AS "jcglzdzqt_fjlx", l.dj AS "jcglzdzqt_ysfj", h.dzfj AS "jcglzdzqt_dzfj", h.czy AS "jcglzdzqt_czy"
    FROM hourly_to_daily h JOIN ktdjxx k ON k.fdbh = h.fdbh AND k.ktdh = h.ktdh
        JOIN ctxx c ON c.fdbh = k.fdbh AND c.ctbh = k.ctbh JOIN ctlx l ON l.fdbh = c.fdbh AND l.lxbh = c.lxbh
    WHERE h.fdbh = :fdbh AND h.czsj BETWEEN :start AND :end
) zdzqt ON :p6 = '6'
LEFT JOIN (
    SELECT o.czsj AS "LogXx_now", o.czlx AS "LogXx_czlx", o.czy AS "LogXx_czy", o.cznr AS "LogXx_cznr"
    FROM operation_log o WHERE o.fdbh = :fdbh AND o.czsj BETWEEN :start AND :end
) rz ON :p6 = '7'
WHERE COALESCE(md."jcglmd_now", fjz."jcglfjz_now", hf."hfjl_hftime", xzxz."jcglxzxz_now", xzbz."jcglxzbz_now",
    bfjz."jcglbfjz_now", zdzqt."jcglzdzqt_now", rz."LogXx_now") IS NOT NULL
ORDER BY COALESCE(md."jcglmd_now", fjz."jcglfjz_now", hf."hfjl_hftime", xzxz."jcglxzxz_now", xzbz."jcglxzbz_now",
    bfjz."jcglbfjz_now", zdzqt."jcglzdzqt_now", rz."LogXx_now")
