-- Bills of the six bill-keeping stores: twelve openings a store, four of them today, the rest
-- yesterday, two days ago, four and nine days ago, last month and two months ago; plus two
-- openings still running today. Lines, bills and payments are derived from each other.
CREATE TABLE bill_day (n INT PRIMARY KEY, d INT);
INSERT INTO bill_day VALUES (1, 0), (2, 0), (3, 0), (4, 0), (5, 1), (6, 1), (7, 2), (8, 2), (9, 4), (10, 9),
    (11, 35), (12, 70), (13, 0), (14, 0);

INSERT INTO ktdjxx SELECT s.fdbh, s.fdbh || '-K' || b.n, CAST(100 + MOD(b.n, 8) + 1 AS VARCHAR),
    DATEADD('MINUTE', 60 * (9 + MOD(b.n, 5)), DATEADD('DAY', -b.d, CURRENT_DATE)),
    CASEWHEN(b.n > 12, NULL, DATEADD('MINUTE', 60 * (9 + MOD(b.n, 5)) + 45 + 15 * MOD(b.n, 4), DATEADD('DAY', -b.d, CURRENT_DATE))),
    2 + MOD(b.n * s.k, 5), 'G' || (1 + MOD(b.n, 2)), 'G' || (2 + MOD(b.n, 3)), '收银' || (1 + MOD(b.n, 2)),
    CASEWHEN(MOD(b.n, 3) = 0, '生日', ''), ARRAY['陈先生', '林女士', '周先生', '吴女士'][1 + MOD(b.n, 4)],
    CASEWHEN(b.n > 12, NULL, s.fdbh || '-Z' || b.n),
    ARRAY['散客', '会员', '协议'][1 + MOD(b.n, 3)], ARRAY['上门', '电话预订', '网络预订'][1 + MOD(b.n, 3)],
    ARRAY['男', '女'][1 + MOD(b.n, 2)], '139' || LPAD(CAST(s.k * 1000 + b.n AS VARCHAR), 8, '0'), '身份证',
    '1101011990' || LPAD(CAST(s.k * 100 + b.n AS VARCHAR), 8, '0'), '北京市东城区' || b.n || '号',
    CASEWHEN(MOD(b.n, 3) = 2, ARRAY['华星科技', '明达贸易'][1 + MOD(b.n, 2)], ''), 100 * (1 + MOD(b.n, 3)),
    DATEADD('DAY', 1 + MOD(b.n, 2), DATEADD('DAY', -b.d, CURRENT_DATE)), CASEWHEN(MOD(b.n, 3) = 1, 'YD' || b.n, ''),
    ARRAY['现金', '微信', '银行卡'][1 + MOD(b.n, 3)]
    FROM bill_store s, bill_day b;

-- Three lines an opening: line 1 is 特价 on every third bill, line 3 is 赠送 on every fourth and
-- 退单 on every fifth; the rest are 正常.
INSERT INTO xfxx SELECT s.fdbh, b.n * 10 + l.x, s.fdbh || '-K' || b.n, CASEWHEN(b.n > 12, NULL, s.fdbh || '-Z' || b.n),
    CAST(100 + MOD(b.n, 8) + 1 AS VARCHAR), m.xmbh, 1 + MOD(b.n + l.x, 3), m.dj,
    CASE WHEN l.x = 3 AND MOD(b.n, 4) = 0 THEN 0 ELSE (1 + MOD(b.n + l.x, 3)) * m.dj END,
    CASE WHEN l.x = 1 AND MOD(b.n, 3) = 0 THEN 5 ELSE 0 END,
    CASE WHEN l.x = 1 AND MOD(b.n, 3) = 0 THEN '特价' WHEN l.x = 3 AND MOD(b.n, 4) = 0 THEN '赠送'
         WHEN l.x = 3 AND MOD(b.n, 5) = 0 THEN '退单' ELSE '正常' END,
    DATEADD('MINUTE', 60 * (9 + MOD(b.n, 5)) + 10 * l.x, DATEADD('DAY', -b.d, CURRENT_DATE)),
    '收银' || (1 + MOD(b.n, 2)), CASE WHEN l.x = 3 AND MOD(b.n, 5) = 0 THEN '上错菜' ELSE '' END
    FROM bill_store s, bill_day b, SYSTEM_RANGE(1, 3) l, xm m
    WHERE m.fdbh = s.fdbh AND m.xmbh = 'X' || (1 + MOD(b.n + l.x * 3, 8));

-- A bill sums its lines that were not returned; every third has a 10 discount, every fourth is
-- put on account, every fifth has its own member.
INSERT INTO zdjl SELECT k.fdbh, k.zdh, k.ctbh, CASEWHEN(MOD(b.n, 5) = 0, 'M' || s.k || '01', NULL), k.jdrs, k.jdsj,
    k.ldsj, t.xf, t.yh, 0, CASEWHEN(MOD(b.n, 4) = 1, 0, t.xf - t.yh), CASEWHEN(MOD(b.n, 4) = 1, t.xf - t.yh, 0),
    k.czy, CASEWHEN(MOD(b.n, 4) = 1, '挂账', '')
    FROM ktdjxx k JOIN bill_store s ON s.fdbh = k.fdbh JOIN bill_day b ON k.ktdh = k.fdbh || '-K' || b.n
    JOIN (SELECT fdbh, jzdh, SUM(CASEWHEN(xflx = '退单', 0, yfje)) xf, CASEWHEN(SUM(yhje) > 0, 10, 0) yh
          FROM xfxx GROUP BY fdbh, jzdh) t ON t.fdbh = k.fdbh AND t.jzdh = k.zdh
    WHERE k.zdh IS NOT NULL;

-- Payment at settlement by 现金, 微信 or 银行卡 (会员卡 for member bills); on-account bills are
-- repaid (回款) in part one day after, when settled before today.
INSERT INTO zdfkmx SELECT z.fdbh, ROW_NUMBER() OVER (), z.zdh,
    CASEWHEN(z.hybh IS NOT NULL, '会员卡', ARRAY['现金', '微信', '银行卡'][1 + MOD(CAST(SUBSTRING(z.zdh, LOCATE('-Z', z.zdh) + 2) AS INT), 3)]),
    '消费', z.ssje, z.yhje, z.ldsj, z.czy, z.hybh, ''
    FROM zdjl z WHERE z.ssje > 0;
INSERT INTO zdfkmx SELECT z.fdbh, 1000 + ROW_NUMBER() OVER (), z.zdh, '现金', '回款', z.qkje / 2, 0,
    DATEADD('DAY', 1, z.ldsj), z.czy, z.hybh, '部分回款'
    FROM zdjl z WHERE z.qkje > 0 AND CAST(z.ldsj AS DATE) < CURRENT_DATE;
