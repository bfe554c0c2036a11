-- KTV store (KTV01): what its report screens need beside the shared bill data. Only KTV01 rows;
-- columns are named in every INSERT so that columns other files add do not disturb them.

-- The department each item of a KTV store is served from (部门: 吧台, 前台, 厨房).
CREATE TABLE ktv_xmbm (fdbh VARCHAR(10), xmbh VARCHAR(10), bmmc VARCHAR(20), PRIMARY KEY (fdbh, xmbh));
INSERT INTO ktv_xmbm (fdbh, xmbh, bmmc)
    SELECT fdbh, xmbh, CASE xmlxmc WHEN '酒水' THEN '吧台' WHEN '服务' THEN '前台' ELSE '厨房' END
    FROM xm WHERE fdbh = 'KTV01';

-- Rounding off (抹零) given on a KTV bill, a discount beside zdjl.yhje (折扣) and zdjl.mdje (免单).
CREATE TABLE ktv_zdml (fdbh VARCHAR(10), zdh VARCHAR(20), mlje DECIMAL(12, 2), PRIMARY KEY (fdbh, zdh));

-- Two more rooms opened and settled this evening: K15, a party of six in room 103 with a
-- special-price beer, a returned beer and a free tea, paid by member card after 3 rounded off;
-- K16, three guests in room 104 whose bill was waived (免单).
INSERT INTO ktdjxx (fdbh, ktdh, ctbh, jdsj, ldsj, jdrs, fws, xsyg, czy, ktbz, bkxm, zdh, bklx, bkly, xb, lxdh,
        zjlx, zjbh, dz, dwmc, yfk, ylsj, ydbh, fkfs) VALUES
    ('KTV01', 'KTV01-K15', '103', DATEADD('HOUR', 19, CURRENT_DATE), DATEADD('MINUTE', 21 * 60 + 30, CURRENT_DATE),
        6, 'G1', 'G2', '收银1', '公司聚会', '郑经理', 'KTV01-Z15', '协议', '电话预订', '男', '13900005015', '身份证',
        '110101199000000515', '北京市东城区15号', '华星科技', 100, DATEADD('DAY', 1, CURRENT_DATE), 'YD15', '现金'),
    ('KTV01', 'KTV01-K16', '104', DATEADD('HOUR', 20, CURRENT_DATE), DATEADD('HOUR', 22, CURRENT_DATE),
        3, 'G2', 'G3', '收银2', '', '冯女士', 'KTV01-Z16', '散客', '上门', '女', '13900005016', '身份证',
        '110101199000000516', '北京市东城区16号', '', 0, DATEADD('DAY', 1, CURRENT_DATE), '', '现金');

INSERT INTO xfxx (fdbh, id, ktdh, jzdh, ctbh, xmbh, xfsl, xmdj, yfje, yhje, xflx, ldsj, czy, tcbz) VALUES
    ('KTV01', 901, 'KTV01-K15', 'KTV01-Z15', '103', 'X8', 2, 65, 130, 0, '正常', DATEADD('MINUTE', 19 * 60 + 10, CURRENT_DATE), '收银1', ''),
    ('KTV01', 902, 'KTV01-K15', 'KTV01-Z15', '103', 'X3', 12, 17, 204, 24, '特价', DATEADD('MINUTE', 19 * 60 + 20, CURRENT_DATE), '收银1', ''),
    ('KTV01', 903, 'KTV01-K15', 'KTV01-Z15', '103', 'X2', 1, 43, 43, 0, '正常', DATEADD('MINUTE', 19 * 60 + 30, CURRENT_DATE), '收银1', ''),
    ('KTV01', 904, 'KTV01-K15', 'KTV01-Z15', '103', 'X3', 2, 17, 34, 0, '退单', DATEADD('MINUTE', 19 * 60 + 40, CURRENT_DATE), '收银1', '客人退酒'),
    ('KTV01', 905, 'KTV01-K15', 'KTV01-Z15', '103', 'X5', 1, 25, 0, 0, '赠送', DATEADD('MINUTE', 19 * 60 + 50, CURRENT_DATE), '收银1', ''),
    ('KTV01', 911, 'KTV01-K16', 'KTV01-Z16', '104', 'X5', 2, 25, 50, 0, '正常', DATEADD('MINUTE', 20 * 60 + 10, CURRENT_DATE), '收银2', ''),
    ('KTV01', 912, 'KTV01-K16', 'KTV01-Z16', '104', 'X6', 1, 33, 33, 0, '正常', DATEADD('MINUTE', 20 * 60 + 20, CURRENT_DATE), '收银2', ''),
    -- a water returned on this morning's bill Z2 (its bill already leaves returned lines out)
    ('KTV01', 921, 'KTV01-K2', 'KTV01-Z2', '103', 'X4', 1, 10, 10, 0, '退单', DATEADD('MINUTE', 11 * 60 + 40, CURRENT_DATE), '收银1', '多点了');

-- The bills sum their lines that were not returned: xfje = ssje + qkje + yhje + mdje + rounding.
INSERT INTO zdjl (fdbh, zdh, ctbh, hybh, rs, jdsj, ldsj, xfje, yhje, mdje, ssje, qkje, czy, jzbz)
    SELECT k.fdbh, k.zdh, k.ctbh, CASEWHEN(k.ktdh = 'KTV01-K15', 'M502', NULL), k.jdrs, k.jdsj, k.ldsj, t.xf, t.yh,
        CASEWHEN(k.ktdh = 'KTV01-K16', t.xf, 0), CASEWHEN(k.ktdh = 'KTV01-K15', t.xf - t.yh - 3, 0), 0, k.czy,
        CASEWHEN(k.ktdh = 'KTV01-K16', '免单', '')
    FROM ktdjxx k JOIN (SELECT jzdh, SUM(CASEWHEN(xflx = '退单', 0, yfje)) xf, SUM(yhje) yh FROM xfxx
        WHERE fdbh = 'KTV01' GROUP BY jzdh) t ON t.jzdh = k.zdh
    WHERE k.fdbh = 'KTV01' AND k.ktdh IN ('KTV01-K15', 'KTV01-K16');
INSERT INTO ktv_zdml (fdbh, zdh, mlje) VALUES ('KTV01', 'KTV01-Z15', 3);

-- Payments: K15 by member card; a member top-up (充值) this afternoon; a part repayment (with a
-- small discount) of this morning's on-account bill Z1 this evening.
INSERT INTO zdfkmx (fdbh, id, zdh, fkfs, lx, fkje, yhje, fksj, czy, hybh, bz) VALUES
    ('KTV01', 9001, 'KTV01-Z15', '会员卡', '消费', 350, 27, DATEADD('MINUTE', 21 * 60 + 30, CURRENT_DATE), '收银1', 'M502', ''),
    ('KTV01', 9002, NULL, '微信', '充值', 500, 0, DATEADD('HOUR', 15, CURRENT_DATE), '收银2', 'M503', '会员充值'),
    ('KTV01', 9003, 'KTV01-Z1', '现金', '回款', 50, 4, DATEADD('HOUR', 18, CURRENT_DATE), '收银1', NULL, '回款优惠');
