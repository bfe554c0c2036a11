-- Bath and spa store (XY01): what its reports need beyond the shared bills.
--
-- Technicians and the services they give: three technicians (技师部), three services with a
-- commission per unit for each way the technician was called (上钟方式: 轮钟 in turn, 点钟
-- asked for by name, 加钟 an extra round, call钟 called to the room).
INSERT INTO ygxx VALUES ('XY01', 'J1', '陈静', '女', '技师部'), ('XY01', 'J2', '杨光', '男', '技师部'),
    ('XY01', 'J3', '周婷', '女', '技师部');
INSERT INTO xm VALUES ('XY01', 'S1', '足疗', '技师服务', '钟', 128, 0), ('XY01', 'S2', '推拿', '技师服务', '钟', 158, 0),
    ('XY01', 'S3', '搓背', '技师服务', '次', 38, 0);

-- Commission per unit: the service's base (足疗 30, 推拿 40, 搓背 10) plus 0 轮钟, 10 点钟,
-- 5 加钟, 15 call钟.
CREATE TABLE xy_jstcfa (
    fdbh VARCHAR(10), xmbh VARCHAR(10), ddfs VARCHAR(10), tcje DECIMAL(12, 2), PRIMARY KEY (fdbh, xmbh, ddfs)
);
INSERT INTO xy_jstcfa SELECT 'XY01', 'S' || s.x, ARRAY['轮钟', '点钟', '加钟', 'call钟'][d.x],
    ARRAY[30, 40, 10][s.x] + ARRAY[0, 10, 5, 15][d.x]
    FROM SYSTEM_RANGE(1, 3) s, SYSTEM_RANGE(1, 4) d;

-- Each service a technician gave (xy_jsfw): on a settled opening of the store, one service, and a
-- second one on every even opening; fwsl units (钟) from fwsj (上钟) to xzsj (下钟). The
-- commission is computed by the queries from xy_jstcfa.
CREATE TABLE xy_jsfw (
    fdbh VARCHAR(10), id INT, jsbh VARCHAR(10), xmbh VARCHAR(10), ddfs VARCHAR(10), fwsl DECIMAL(12, 2),
    ctbh VARCHAR(10), jzdh VARCHAR(20), fwsj TIMESTAMP, xzsj TIMESTAMP, PRIMARY KEY (fdbh, id)
);
INSERT INTO xy_jsfw SELECT k.fdbh, b.n * 10 + s.x, 'J' || (1 + MOD(b.n + s.x, 3)), 'S' || (1 + MOD(b.n * s.x, 3)),
    ARRAY['轮钟', '点钟', '加钟', 'call钟'][1 + MOD(b.n + 2 * s.x, 4)], 1 + MOD(b.n + s.x, 2), k.ctbh, k.zdh,
    DATEADD('MINUTE', 5 * s.x, k.jdsj), DATEADD('MINUTE', 5 * s.x + 15 * (1 + MOD(b.n + s.x, 2)), k.jdsj)
    FROM ktdjxx k JOIN bill_day b ON k.ktdh = k.fdbh || '-K' || b.n, SYSTEM_RANGE(1, 2) s
    WHERE k.fdbh = 'XY01' AND k.zdh IS NOT NULL AND (s.x = 1 OR MOD(b.n, 2) = 0);

-- Member top-ups (充值) at the desk: today, yesterday and nine days ago.
INSERT INTO zdfkmx VALUES
    ('XY01', 9001, 'XY01-CZ1', '微信', '充值', 300, 0, DATEADD('MINUTE', 40, CURRENT_DATE), '收银1', 'M302', '充值'),
    ('XY01', 9002, 'XY01-CZ2', '现金', '充值', 500, 0, DATEADD('HOUR', -9, CURRENT_DATE), '收银2', 'M301', '充值'),
    ('XY01', 9003, 'XY01-CZ3', '银行卡', '充值', 200, 0, DATEADD('HOUR', 12, DATEADD('DAY', -9, CURRENT_DATE)), '收银1', 'M303', '充值');

-- The rest of the on-account bill of four days ago is repaid early today.
INSERT INTO zdfkmx SELECT z.fdbh, 9010, z.zdh, '现金', '回款', z.qkje - z.qkje / 2, 0, DATEADD('MINUTE', 30, CURRENT_DATE),
    '收银1', z.hybh, '余款回款'
    FROM zdjl z WHERE z.fdbh = 'XY01' AND z.zdh = 'XY01-Z9';

-- A beer returned on the second bill of today (退单 lines stay out of the bill's amount).
INSERT INTO xfxx SELECT x.fdbh, 9001, x.ktdh, x.jzdh, x.ctbh, 'X3', 1, m.dj, m.dj, 0, '退单',
    DATEADD('MINUTE', 40, z.jdsj), x.czy, '客人取消'
    FROM xfxx x JOIN zdjl z ON z.fdbh = x.fdbh AND z.zdh = x.jzdh JOIN xm m ON m.fdbh = x.fdbh AND m.xmbh = 'X3'
    WHERE x.fdbh = 'XY01' AND x.id = 21;
