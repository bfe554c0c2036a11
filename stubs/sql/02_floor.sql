-- Floor, staff, goods and members of the six stores that keep bills. Rows are made by formulas
-- over small ranges so that every store gets the same shape of data with its own numbers.
CREATE TABLE bill_store (fdbh VARCHAR(10) PRIMARY KEY, k INT, ct VARCHAR(8));
INSERT INTO bill_store VALUES ('CY01', 1, '餐台'), ('KC01', 2, '桌'), ('XY01', 3, '手牌'),
    ('KF01', 4, '房间'), ('KTV01', 5, '包房'), ('TYG01', 6, '场地');

INSERT INTO yyd SELECT fdbh, 'Y' || x, CASE x WHEN 1 THEN '大厅' ELSE '二楼' END
    FROM bill_store, SYSTEM_RANGE(1, 2);
INSERT INTO ctlx SELECT fdbh, 'L' || x, CASE x WHEN 1 THEN '标准' || ct ELSE '豪华' || ct END, 50 * x + 10 * k
    FROM bill_store, SYSTEM_RANGE(1, 2);
-- Eight places a store: 101..108; states 0,1,1,2,3,0,5,6.
INSERT INTO ctxx SELECT fdbh, CAST(100 + x AS VARCHAR), ct || (100 + x), 'L' || (1 + x / 5), 'Y' || (1 + x / 5),
    CASEWHEN(x IN (1, 6), 0, CASEWHEN(x IN (2, 3), 1, CASEWHEN(x = 4, 2, CASEWHEN(x = 5, 3, CASEWHEN(x = 7, 5, 6)))))
    FROM bill_store, SYSTEM_RANGE(1, 8);
INSERT INTO ygxx SELECT fdbh, 'G' || x, ARRAY['张伟', '王芳', '李娜', '刘洋'][x], ARRAY['男', '女', '女', '男'][x],
    ARRAY['服务部', '营销部', '技师部', '收银'][x] FROM bill_store, SYSTEM_RANGE(1, 4);
INSERT INTO xm SELECT fdbh, 'X' || x, ARRAY['招牌套餐', '果盘', '啤酒', '矿泉水', '茶水', '小吃拼盘', '服务费', '钟点'][x],
    ARRAY['主食', '小吃', '酒水', '酒水', '酒水', '小吃', '服务', '服务'][x],
    ARRAY['份', '盘', '瓶', '瓶', '壶', '份', '次', '小时'][x],
    ARRAY[88, 38, 12, 5, 20, 28, 30, 60][x] + k, ARRAY[40, 15, 5, 2, 4, 10, 0, 0][x]
    FROM bill_store, SYSTEM_RANGE(1, 8);
INSERT INTO hyxx SELECT fdbh, 'M' || k || '0' || x, ARRAY['赵敏', '钱进', '孙丽'][x], ARRAY['女', '男', '女'][x],
    '1380000' || k || '00' || x, ARRAY['金卡', '银卡', '普通卡'][x], 500 * (4 - x), 100 * x,
    DATEADD('DAY', -100 * x, CURRENT_TIMESTAMP), DATEADD('YEAR', 1, CURRENT_DATE), '正常', 'G2'
    FROM bill_store, SYSTEM_RANGE(1, 3);
