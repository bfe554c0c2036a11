-- Catering and bakery reports (CY01, KC01), and the four screens every store's grid shows:
-- members, stock and POS sales. Dates are relative to the day the stand-in starts.

-- A dish sent back today on bill 2 of the two stores; returned lines are left out of the bill.
INSERT INTO xfxx SELECT s.fdbh, 24, k.ktdh, k.zdh, k.ctbh, 'X3', 2, m.dj, 2 * m.dj, 0, '退单',
    DATEADD('MINUTE', 40, k.jdsj), k.czy, '客人退菜'
    FROM bill_store s JOIN ktdjxx k ON k.fdbh = s.fdbh AND k.ktdh = s.fdbh || '-K2'
    JOIN xm m ON m.fdbh = s.fdbh AND m.xmbh = 'X3' WHERE s.fdbh IN ('CY01', 'KC01');

-- Stores that keep members but no bills (their members are in 70_hy.sql).
CREATE TABLE member_store (fdbh VARCHAR(10) PRIMARY KEY, k INT);
INSERT INTO member_store VALUES ('HY01', 7), ('HYXS01', 8), ('MRJS01', 9);

-- Member top-ups (充值): member 2 today and twenty days ago, member 3 three days ago.
INSERT INTO zdfkmx SELECT s.fdbh, 2000 + t.n, s.fdbh || '-C' || t.n, t.fkfs, '充值', t.je, 0,
    DATEADD('MINUTE', t.mi, DATEADD('DAY', -t.d, CURRENT_DATE)), '收银1', 'M' || s.k || '0' || t.x, '会员充值'
    FROM (SELECT fdbh, k FROM bill_store WHERE fdbh IN ('CY01', 'KC01')) s,
    (VALUES (1, 2, 0, 510, '现金', 500), (2, 2, 20, 600, '微信', 300), (3, 3, 3, 900, '银行卡', 200))
        AS t(n, x, d, mi, fkfs, je);

-- Every store's number in formulas below: the bill-keeping stores' own, 7-9 for the others.
CREATE VIEW store_k AS SELECT fdbh, k FROM bill_store UNION ALL SELECT fdbh, k FROM member_store;

-- Stock: two warehouses a store, six goods, and the quantity and unit cost of each good kept in
-- each warehouse (a good can lie in both; one lies at zero).
CREATE TABLE ckxx (fdbh VARCHAR(10), ckbh VARCHAR(10), ckmc VARCHAR(40), PRIMARY KEY (fdbh, ckbh));
CREATE TABLE wlxx (
    fdbh VARCHAR(10), wlbh VARCHAR(10), mc VARCHAR(40), jjdw VARCHAR(8), lb VARCHAR(20), dwjg DECIMAL(12, 2),
    tm VARCHAR(20), stop VARCHAR(2), bzq INT, bjkc DECIMAL(12, 2), PRIMARY KEY (fdbh, wlbh)
);
CREATE TABLE kcxx (
    fdbh VARCHAR(10), ckbh VARCHAR(10), wlbh VARCHAR(10), sl DECIMAL(12, 2), cbj DECIMAL(12, 2),
    PRIMARY KEY (fdbh, ckbh, wlbh)
);
INSERT INTO ckxx SELECT fdbh, '0' || x, ARRAY['主仓库', '吧台仓库'][x] FROM store_k, SYSTEM_RANGE(1, 2);
INSERT INTO wlxx SELECT fdbh, 'W0' || x, ARRAY['面粉', '白砂糖', '黄油', '可乐', '矿泉水', '纸杯'][x],
    ARRAY['千克', '千克', '块', '瓶', '瓶', '个'][x], ARRAY['原料', '原料', '原料', '饮料', '饮料', '耗材'][x],
    ARRAY[6.5, 8, 25, 3, 1.5, 0.2][x] + k, '69000000' || k || '00' || x, CASEWHEN(x = 6, '是', '否'),
    ARRAY[180, 365, 90, 270, 365, 0][x], ARRAY[20, 10, 5, 24, 24, 100][x]
    FROM store_k, SYSTEM_RANGE(1, 6);
INSERT INTO kcxx SELECT s.fdbh, q.ckbh, q.wlbh, CASEWHEN(q.sl = 0, 0, q.sl + s.k), w.dwjg * 0.6
    FROM store_k s, (VALUES ('01', 'W01', 50), ('01', 'W02', 30), ('01', 'W03', 0), ('01', 'W04', 24),
        ('02', 'W04', 48), ('02', 'W05', 96), ('02', 'W06', 200)) AS q(ckbh, wlbh, sl), wlxx w
    WHERE w.fdbh = s.fdbh AND w.wlbh = q.wlbh;

-- POS sales slips (posxsd) and their payments (posfkmx): three today (one by a member, paid in
-- two ways), a sale and a return (退货, negative) yesterday, one three days and one forty days ago.
CREATE TABLE posxsd (
    fdbh VARCHAR(10), xsdh VARCHAR(20), xfje DECIMAL(12, 2), yhje DECIMAL(12, 2), ssje DECIMAL(12, 2),
    czy VARCHAR(20), xssj TIMESTAMP, hybh VARCHAR(20), bz VARCHAR(40), PRIMARY KEY (fdbh, xsdh)
);
CREATE TABLE posfkmx (
    fdbh VARCHAR(10), id INT, xsdh VARCHAR(20), fkfs VARCHAR(20), lx VARCHAR(8), fkje DECIMAL(12, 2),
    fksj TIMESTAMP, PRIMARY KEY (fdbh, id)
);
INSERT INTO posxsd SELECT s.fdbh, s.fdbh || '-P' || p.n, p.je + CASEWHEN(p.je > 0, s.k, 0), p.yh,
    p.je + CASEWHEN(p.je > 0, s.k, 0) - p.yh, '收银' || (1 + MOD(p.n, 2)),
    DATEADD('MINUTE', p.mi, DATEADD('DAY', -p.d, CURRENT_DATE)), CASEWHEN(p.n = 2, 'M' || s.k || '01', NULL), p.bz
    FROM store_k s, (VALUES (1, 0, 495, 26, 0, ''), (2, 0, 690, 58, 3, '会员折扣'), (3, 0, 1005, 12, 0, ''),
        (4, 1, 600, 35, 0, ''), (5, 1, 920, -18, 0, '退货'), (6, 3, 580, 64, 4, '整单优惠'),
        (7, 40, 720, 99, 9, '整单优惠')) AS p(n, d, mi, je, yh, bz);
-- Slip 2 is paid 40 by 微信 and the rest in cash; the others in one way each.
INSERT INTO posfkmx SELECT p.fdbh, 10 * CAST(SUBSTRING(p.xsdh, LOCATE('-P', p.xsdh) + 2) AS INT) + f.x, p.xsdh,
    CASEWHEN(f.x = 2, '微信', ARRAY['现金', '现金', '支付宝', '现金', '现金', '银行卡', '微信'][CAST(SUBSTRING(p.xsdh, LOCATE('-P', p.xsdh) + 2) AS INT)]),
    CASEWHEN(p.ssje < 0, '退货', '销售'),
    CASEWHEN(p.bz = '会员折扣', CASEWHEN(f.x = 2, 40, p.ssje - 40), p.ssje), p.xssj
    FROM posxsd p, SYSTEM_RANGE(1, 2) f WHERE f.x = 1 OR p.bz = '会员折扣';
