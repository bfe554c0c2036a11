-- Hotel (KF01) data for the Kf grid positions 13-24: what a hotel keeps about its registrations
-- beyond the shared guest columns, door cards, the blacklist and the audit trail (稽查).
-- Everything hangs off the hotel's openings in ktdjxx (KF01-K1 .. KF01-K14) and its bills, so
-- the dates follow theirs: K1-K4, K13 and K14 today, K5/K6 yesterday, K7/K8 two days ago, K9 four
-- days ago, K10 nine days ago, K11 last month, K12 two months ago; K13 and K14 are still in house.

-- Registration details a hotel adds to an opening: the member card of a 会员 guest, the number
-- of the deposit receipt, a message to pass on with its reminder time, and the breakfasts the
-- room rate includes (0: none). Only the hotel's rows get them.
ALTER TABLE ktdjxx ADD COLUMN IF NOT EXISTS hybh VARCHAR(20);
ALTER TABLE ktdjxx ADD COLUMN IF NOT EXISTS fkdh VARCHAR(20);
ALTER TABLE ktdjxx ADD COLUMN IF NOT EXISTS ly VARCHAR(60);
ALTER TABLE ktdjxx ADD COLUMN IF NOT EXISTS lysj TIMESTAMP;
ALTER TABLE ktdjxx ADD COLUMN IF NOT EXISTS zcfs INT;

CREATE TABLE kf_opening_no AS SELECT ktdh, CAST(SUBSTRING(ktdh, LOCATE('-K', ktdh) + 2) AS INT) n
    FROM ktdjxx WHERE fdbh = 'KF01';
UPDATE ktdjxx k SET
    hybh = CASEWHEN(k.bklx = '会员', 'M40' || (1 + MOD((SELECT o.n FROM kf_opening_no o WHERE o.ktdh = k.ktdh) / 3, 3)), NULL),
    fkdh = 'YJ' || LPAD(CAST((SELECT o.n FROM kf_opening_no o WHERE o.ktdh = k.ktdh) AS VARCHAR), 4, '0'),
    ly = CASE MOD((SELECT o.n FROM kf_opening_no o WHERE o.ktdh = k.ktdh), 4) WHEN 1 THEN '次日七点叫醒'
         WHEN 2 THEN '有访客来电请转告' ELSE '' END,
    lysj = CASE MOD((SELECT o.n FROM kf_opening_no o WHERE o.ktdh = k.ktdh), 4)
         WHEN 1 THEN DATEADD('HOUR', 31, CAST(CAST(k.jdsj AS DATE) AS TIMESTAMP))
         WHEN 2 THEN DATEADD('HOUR', 2, k.jdsj) END,
    zcfs = CASEWHEN(MOD((SELECT o.n FROM kf_opening_no o WHERE o.ktdh = k.ktdh), 2) = 0, LEAST(k.jdrs, 2), 0)
    WHERE k.fdbh = 'KF01';
DROP TABLE kf_opening_no;

-- Door cards made by the lock system: a guest card at each check-in, and staff cards.
CREATE TABLE door_card (
    fdbh VARCHAR(10), id INT, fjh VARCHAR(10), klx VARCHAR(20), zksj TIMESTAMP, czy VARCHAR(20),
    PRIMARY KEY (fdbh, id)
);
INSERT INTO door_card SELECT fdbh, ROW_NUMBER() OVER (ORDER BY jdsj, ktdh), ctbh, '宾客卡', DATEADD('MINUTE', 3, jdsj), czy
    FROM ktdjxx WHERE fdbh = 'KF01';
INSERT INTO door_card VALUES
    ('KF01', 101, '105', '清洁卡', DATEADD('MINUTE', 8 * 60 + 30, CAST(CURRENT_DATE AS TIMESTAMP)), '王芳'),
    ('KF01', 102, '101-108', '楼层卡', DATEADD('MINUTE', 15 * 60, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)), '张伟'),
    ('KF01', 103, '101-108', '总卡', DATEADD('MINUTE', 9 * 60, CAST(DATEADD('DAY', -20, CURRENT_DATE) AS TIMESTAMP)), '张伟');

-- Guests the hotel will not take again, with the day they were put on the list and why.
CREATE TABLE guest_blacklist (
    fdbh VARCHAR(10), id INT, xm VARCHAR(20), xb VARCHAR(2), zjlx VARCHAR(20), zjbh VARCHAR(30),
    lxdh VARCHAR(20), dwmc VARCHAR(40), djsj TIMESTAMP, dz VARCHAR(60), yy VARCHAR(40), PRIMARY KEY (fdbh, id)
);
INSERT INTO guest_blacklist VALUES
    ('KF01', 1, '郑强', '男', '身份证', '320102198503150031', '13700000001', '',
        DATEADD('MINUTE', 9 * 60 + 20, CAST(CURRENT_DATE AS TIMESTAMP)), '南京市玄武区中山路8号', '损坏客房设施'),
    ('KF01', 2, '冯敏', '女', '护照', 'E12345678', '13700000002', '远航物流',
        DATEADD('MINUTE', 16 * 60 + 40, CAST(CURRENT_DATE AS TIMESTAMP)), '上海市浦东新区世纪大道100号', '逃单'),
    ('KF01', 3, '何军', '男', '身份证', '440301197911020058', '13700000003', '',
        DATEADD('MINUTE', 21 * 60, CAST(DATEADD('DAY', -3, CURRENT_DATE) AS TIMESTAMP)), '深圳市福田区深南大道6号', '扰乱其他住客'),
    ('KF01', 4, '高洁', '女', '身份证', '110105198807080029', '13700000004', '华星科技',
        DATEADD('MINUTE', 11 * 60, CAST(DATEADD('DAY', -40, CURRENT_DATE) AS TIMESTAMP)), '北京市朝阳区建国路9号', '使用假证件');

-- Audit trail (稽查). Bills put back to unsettled (反结账): who did it and when.
CREATE TABLE bill_reopen (fdbh VARCHAR(10), id INT, zdh VARCHAR(20), czsj TIMESTAMP, czy VARCHAR(20), bz VARCHAR(40),
    PRIMARY KEY (fdbh, id));
INSERT INTO bill_reopen SELECT fdbh, ROW_NUMBER() OVER (ORDER BY ldsj), zdh, DATEADD('MINUTE', 20, ldsj), '王芳', '结账方式录错'
    FROM zdjl WHERE fdbh = 'KF01' AND zdh IN ('KF01-Z2', 'KF01-Z3', 'KF01-Z6', 'KF01-Z9');

-- Room changes (换房): the room left and the room taken (the opening's ctbh is the new one), and
-- from when the new room is charged.
CREATE TABLE room_change (
    fdbh VARCHAR(10), id INT, ktdh VARCHAR(20), hfsj TIMESTAMP, oldfjh VARCHAR(10), newfjh VARCHAR(10),
    czy VARCHAR(20), bz VARCHAR(40), PRIMARY KEY (fdbh, id)
);
INSERT INTO room_change SELECT k.fdbh, c.id, k.ktdh, DATEADD('MINUTE', c.m, k.jdsj), c.oldfjh, k.ctbh, k.czy, c.bz
    FROM ktdjxx k JOIN (VALUES (1, 'KF01-K13', 25, '104', '升级房型'), (2, 'KF01-K3', 15, '105', '空调故障'),
        (3, 'KF01-K5', 40, '103', '升级房型'), (4, 'KF01-K10', 30, '101', '客人要求安静房间')) c(id, ktdh, m, oldfjh, bz)
    ON k.fdbh = 'KF01' AND k.ktdh = c.ktdh;

-- 先走先结: a room of a group settled first, with the other rooms it paid for (代结).
CREATE TABLE leave_first_settle (fdbh VARCHAR(10), id INT, ktdh VARCHAR(20), czsj TIMESTAMP, czy VARCHAR(20),
    djfj VARCHAR(40), PRIMARY KEY (fdbh, id));
INSERT INTO leave_first_settle SELECT k.fdbh, c.id, k.ktdh, k.ldsj, k.czy, c.djfj
    FROM ktdjxx k JOIN (VALUES (1, 'KF01-K2', '104'), (2, 'KF01-K4', '101,102'), (3, 'KF01-K8', '108'),
        (4, 'KF01-K11', '105')) c(id, ktdh, djfj) ON k.fdbh = 'KF01' AND k.ktdh = c.ktdh;

-- 先走不结: the guest left with the bill still open; what was done with the deposit and the room.
CREATE TABLE leave_unsettled (fdbh VARCHAR(10), id INT, ktdh VARCHAR(20), czsj TIMESTAMP, yjcl VARCHAR(20),
    ftcl VARCHAR(20), czy VARCHAR(20), bz VARCHAR(40), PRIMARY KEY (fdbh, id));
INSERT INTO leave_unsettled SELECT k.fdbh, c.id, k.ktdh, DATEADD('MINUTE', c.m, k.jdsj), c.yjcl, c.ftcl, k.czy, c.bz
    FROM ktdjxx k JOIN (VALUES (1, 'KF01-K14', 35, '押金暂留', '置为脏房', '单位月结'),
        (2, 'KF01-K5', 50, '押金抵账', '置为空房', '次日回店结账'), (3, 'KF01-K9', 45, '押金暂留', '置为脏房', '')) c(id, ktdh, m, yjcl, ftcl, bz)
    ON k.fdbh = 'KF01' AND k.ktdh = c.ktdh;

-- 部分结账: single consumption lines settled before the rest of the bill.
CREATE TABLE partial_settle (fdbh VARCHAR(10), id INT, xfxx_id INT, czsj TIMESTAMP, czy VARCHAR(20),
    PRIMARY KEY (fdbh, id));
INSERT INTO partial_settle SELECT x.fdbh, c.id, x.id, DATEADD('MINUTE', 5, x.ldsj), x.czy
    FROM xfxx x JOIN (VALUES (1, 131), (2, 141), (3, 142), (4, 61)) c(id, xid) ON x.fdbh = 'KF01' AND x.id = c.xid;

-- 钟点房转全天房: an hourly room turned into a day room, at the price agreed.
CREATE TABLE hourly_to_daily (fdbh VARCHAR(10), id INT, ktdh VARCHAR(20), czsj TIMESTAMP, dzfj DECIMAL(12, 2),
    czy VARCHAR(20), PRIMARY KEY (fdbh, id));
INSERT INTO hourly_to_daily SELECT k.fdbh, c.id, k.ktdh, DATEADD('MINUTE', 30, k.jdsj), c.dzfj, k.czy
    FROM ktdjxx k JOIN (VALUES (1, 'KF01-K4', 120), (2, 'KF01-K1', 80), (3, 'KF01-K7', 126)) c(id, ktdh, dzfj)
    ON k.fdbh = 'KF01' AND k.ktdh = c.ktdh;

-- Other operations written to the log.
CREATE TABLE operation_log (fdbh VARCHAR(10), id INT, czsj TIMESTAMP, czlx VARCHAR(20), czy VARCHAR(20),
    cznr VARCHAR(80), PRIMARY KEY (fdbh, id));
INSERT INTO operation_log VALUES
    ('KF01', 1, DATEADD('MINUTE', 8 * 60 + 5, CAST(CURRENT_DATE AS TIMESTAMP)), '修改房价', '王芳', '豪华房间门市价 150 改为 140'),
    ('KF01', 2, DATEADD('MINUTE', 14 * 60 + 10, CAST(CURRENT_DATE AS TIMESTAMP)), '取消预订', '收银1', '取消预订单 YD20 (104)'),
    ('KF01', 3, DATEADD('MINUTE', 22 * 60, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)), '夜审', '张伟', '完成夜审'),
    ('KF01', 4, DATEADD('MINUTE', 10 * 60, CAST(DATEADD('DAY', -10, CURRENT_DATE) AS TIMESTAMP)), '修改房态', '李娜', '108 置为停用');

-- The deposit balance under which a guest still in house is flagged (押金预警).
CREATE TABLE deposit_alert (fdbh VARCHAR(10) PRIMARY KEY, min_ye DECIMAL(12, 2));
INSERT INTO deposit_alert VALUES ('KF01', 50);
