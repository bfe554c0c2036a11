-- Member stores: HY01 (会员), HYXS01 (会员销售) and MRJS01 (健身房). Each gets the same shape of
-- data with its own numbers (member H101.. in HY01, H201.. in HYXS01, H301.. in MRJS01): seven
-- members, their consumption bills and lines, recharges, transfers, card changes, points
-- exchanges, daily follow-ups, door swipes, counted-item balances, goods intake and stock. Rows
-- fall today and 1, 2, 4, 9, 35, 60 and 70 days ago.
CREATE TABLE hy_store (fdbh VARCHAR(10) PRIMARY KEY, k INT);
INSERT INTO hy_store VALUES ('HY01', 1), ('HYXS01', 2), ('MRJS01', 3);

-- Staff: a coach, two membership consultants and the front desk.
INSERT INTO ygxx SELECT fdbh, 'G' || x, ARRAY['陈刚', '林悦', '黄婷', '王静'][x], ARRAY['男', '女', '女', '女'][x],
    ARRAY['教练部', '会籍部', '会籍部', '前台'][x] FROM hy_store, SYSTEM_RANGE(1, 4);
-- Goods and courses sold to members, with unit price (dj) and cost (cb).
INSERT INTO xm SELECT fdbh, 'X' || x, ARRAY['蛋白粉', '运动饮料', '毛巾', '私教课', '瑜伽课', '矿泉水', '护腕', '代餐棒'][x],
    ARRAY['营养品', '饮品', '用品', '课程', '课程', '饮品', '用品', '营养品'][x],
    ARRAY['罐', '瓶', '条', '节', '节', '瓶', '副', '支'][x],
    ARRAY[298, 8, 25, 200, 80, 3, 45, 15][x], ARRAY[180, 3, 10, 0, 0, 1, 20, 6][x]
    FROM hy_store, SYSTEM_RANGE(1, 8);
-- Stock on hand of each item.
CREATE TABLE hy_spkc (fdbh VARCHAR(10), xmbh VARCHAR(10), kcsl DECIMAL(12, 2), PRIMARY KEY (fdbh, xmbh));
INSERT INTO hy_spkc SELECT fdbh, 'X' || x, ARRAY[35, 120, 40, 0, 0, 200, 15, 80][x] FROM hy_store, SYSTEM_RANGE(1, 8);

-- Members: card type (lx), mobile (sj), birthday (sr), introducer (jsr) and a note (bz) besides
-- the shared columns; kssj is the day they joined, gw their consultant.
ALTER TABLE hyxx ADD COLUMN IF NOT EXISTS lx VARCHAR(20);
ALTER TABLE hyxx ADD COLUMN IF NOT EXISTS sj VARCHAR(20);
ALTER TABLE hyxx ADD COLUMN IF NOT EXISTS sr DATE;
ALTER TABLE hyxx ADD COLUMN IF NOT EXISTS jsr VARCHAR(20);
ALTER TABLE hyxx ADD COLUMN IF NOT EXISTS bz VARCHAR(40);
INSERT INTO hyxx (fdbh, hybh, xm, xb, dh, jb, ye, jf, kssj, edate, zt, gw, lx, sj, sr, jsr, bz)
SELECT s.fdbh, 'H' || s.k || '0' || m.x, ARRAY['赵敏', '钱进', '孙丽', '李强', '周芳', '吴磊', '郑爽'][m.x],
    ARRAY['女', '男', '女', '男', '女', '男', '女'][m.x], '0571-880' || s.k || '00' || m.x,
    ARRAY['金卡', '银卡', '钻石卡', '金卡', '银卡', '普通卡', '普通卡'][m.x],
    ARRAY[1580.5, 420, 3000, 860, 150, 500, 0][m.x], ARRAY[320, 150, 900, 1200, 60, 0, 0][m.x],
    DATEADD('HOUR', 10 + m.x, DATEADD('DAY', -ARRAY[120, 400, 200, 60, 4, 0, 0][m.x], CURRENT_DATE)),
    DATEADD('DAY', 365 - ARRAY[120, 400, 200, 60, 4, 0, 0][m.x], CURRENT_DATE),
    CASEWHEN(m.x = 2, '挂失补卡', '正常'), ARRAY['G2', 'G3', 'G2', 'G3', 'G2', 'G2', 'G3'][m.x],
    ARRAY['储值卡', '计次卡', '会籍卡', '会籍卡', '计次卡', '储值卡', '会籍卡'][m.x],
    '139' || LPAD(CAST(s.k * 100 + m.x AS VARCHAR), 8, '0'), DATEADD('DAY', 400 * m.x, DATE '1980-03-15'),
    ARRAY['', '赵敏', '', '孙丽', '李强', '赵敏', ''][m.x], ARRAY['', '', 'VIP', '', '新会员', '', '新会员'][m.x]
    FROM hy_store s, SYSTEM_RANGE(1, 7) m;

-- Consumption bills (hy_xfd) and their lines (hy_xf). A line's je is price x quantity x discount
-- rate (dzbl); a bill's payment (xj cash, czk stored-value card, yhk bank card, qt voucher or
-- other) is its lines less the bill's own discount (yhje), split by the way it was paid (fkfs).
CREATE TABLE hy_xfd (
    fdbh VARCHAR(10), dh VARCHAR(20), hybh VARCHAR(20), xfsj TIMESTAMP, xfje DECIMAL(12, 2), yhje DECIMAL(12, 2),
    xj DECIMAL(12, 2), czk DECIMAL(12, 2), yhk DECIMAL(12, 2), qt DECIMAL(12, 2), fkfs VARCHAR(20), skr VARCHAR(20),
    PRIMARY KEY (fdbh, dh)
);
CREATE TABLE hy_xf (
    fdbh VARCHAR(10), dh VARCHAR(20), hh INT, xmbh VARCHAR(10), dj DECIMAL(12, 2), sl DECIMAL(12, 2),
    dzbl DECIMAL(4, 2), je DECIMAL(12, 2), czy VARCHAR(20), PRIMARY KEY (fdbh, dh, hh)
);
INSERT INTO hy_xf SELECT s.fdbh, s.fdbh || '-XF' || l.n, l.hh, 'X' || l.item, m.dj, l.sl, l.dzbl,
    ROUND(m.dj * l.sl * l.dzbl, 2), '王静'
    FROM hy_store s, (VALUES (1, 1, 2, 2, 1), (1, 2, 3, 1, 1), (2, 1, 5, 1, 0.9), (3, 1, 1, 2, 0.9), (3, 2, 4, 1, 1),
        (4, 1, 8, 3, 1), (4, 2, 7, 1, 0.8), (5, 1, 5, 2, 0.9), (6, 1, 1, 1, 0.8), (7, 1, 4, 2, 0.9), (8, 1, 2, 5, 1),
        (8, 2, 6, 4, 1), (9, 1, 3, 2, 1), (10, 1, 1, 1, 1), (11, 1, 6, 10, 1), (12, 1, 7, 1, 0.9)) l(n, hh, item, sl, dzbl),
    xm m WHERE m.fdbh = s.fdbh AND m.xmbh = 'X' || l.item;
INSERT INTO hy_xfd SELECT s.fdbh, s.fdbh || '-XF' || b.n, 'H' || s.k || '0' || b.x,
    DATEADD('MINUTE', 60 * b.h + 5 * b.n, DATEADD('DAY', -b.d, CURRENT_DATE)), t.je, b.yh,
    CASE b.fkfs WHEN '现金' THEN t.je - b.yh WHEN '现金+储值卡' THEN 50 ELSE 0 END,
    CASE b.fkfs WHEN '储值卡' THEN t.je - b.yh WHEN '现金+储值卡' THEN t.je - b.yh - 50 ELSE 0 END,
    CASEWHEN(b.fkfs = '银行卡', t.je - b.yh, 0), CASEWHEN(b.fkfs IN ('代金券', '微信'), t.je - b.yh, 0), b.fkfs, '王静'
    FROM hy_store s, (VALUES (1, 0, 9, 1, '现金', 0), (2, 0, 11, 1, '储值卡', 0), (3, 0, 14, 2, '银行卡', 0.4),
        (4, 0, 16, 4, '现金+储值卡', 0), (5, 1, 10, 1, '储值卡', 0), (6, 1, 15, 3, '代金券', 0), (7, 2, 10, 2, '微信', 0),
        (8, 4, 13, 5, '现金', 0), (9, 9, 18, 1, '银行卡', 0), (10, 35, 12, 2, '储值卡', 0), (11, 70, 11, 3, '现金', 0),
        (12, 0, 17, 6, '微信', 0)) b(n, d, h, x, fkfs, yh), (SELECT fdbh, dh, SUM(je) je FROM hy_xf GROUP BY fdbh, dh) t
    WHERE t.fdbh = s.fdbh AND t.dh = s.fdbh || '-XF' || b.n;

-- Recharges (开卡 opening a card, 会籍续费 membership, 储值续费 stored value, 计次续费 counted
-- visits, cs of them): credited (czje), paid (ssje), the difference given (yhje), cashier (skr).
CREATE TABLE hy_cz (
    fdbh VARCHAR(10), id INT, hybh VARCHAR(20), czlx VARCHAR(10), czje DECIMAL(12, 2), ssje DECIMAL(12, 2),
    yhje DECIMAL(12, 2), cs INT, fkfs VARCHAR(20), czsj TIMESTAMP, skr VARCHAR(20), PRIMARY KEY (fdbh, id)
);
INSERT INTO hy_cz SELECT s.fdbh, c.n, 'H' || s.k || '0' || c.x, c.czlx, c.czje, c.ssje, c.czje - c.ssje, c.cs, c.fkfs,
    DATEADD('MINUTE', 60 * c.h + 3 * c.n, DATEADD('DAY', -c.d, CURRENT_DATE)), '王静'
    FROM hy_store s, (VALUES (1, 0, 10, 1, '储值续费', 1000, 900, 0, '现金'), (2, 0, 11, 1, '会籍续费', 1200, 1200, 0, '银行卡'),
        (3, 0, 15, 6, '开卡', 500, 500, 0, '微信'), (4, 0, 16, 2, '计次续费', 800, 720, 10, '现金'),
        (5, 1, 10, 2, '储值续费', 2000, 1800, 0, '银行卡'), (6, 1, 14, 5, '计次续费', 400, 400, 5, '现金'),
        (7, 2, 9, 4, '会籍续费', 2400, 2200, 0, '微信'), (8, 4, 12, 5, '开卡', 300, 300, 0, '现金'),
        (9, 9, 17, 3, '储值续费', 500, 500, 0, '现金'), (10, 35, 10, 4, '计次续费', 1500, 1350, 20, '银行卡'),
        (11, 60, 10, 4, '开卡', 1000, 1000, 0, '现金'), (12, 0, 17, 7, '开卡', 200, 200, 0, '现金'))
        c(n, d, h, x, czlx, czje, ssje, cs, fkfs);

-- Transfers of balance or points from one member (zcbh) to another (zrbh).
CREATE TABLE hy_zz (
    fdbh VARCHAR(10), id INT, zzfs VARCHAR(10), zcbh VARCHAR(20), zrbh VARCHAR(20), je DECIMAL(12, 2),
    zzsj TIMESTAMP, jsr VARCHAR(20), PRIMARY KEY (fdbh, id)
);
INSERT INTO hy_zz SELECT s.fdbh, z.n, z.zzfs, 'H' || s.k || '0' || z.a, 'H' || s.k || '0' || z.b, z.je,
    DATEADD('HOUR', z.h, DATEADD('DAY', -z.d, CURRENT_DATE)), '王静'
    FROM hy_store s, (VALUES (1, 0, 10, 1, 5, '余额转账', 200), (2, 0, 15, 3, 1, '积分转账', 100),
        (3, 1, 11, 2, 4, '余额转账', 500), (4, 9, 16, 4, 1, '余额转账', 50)) z(n, d, h, a, b, zzfs, je);

-- Card changes: the member's new card (newbh) replaced an old one (oldbh), carrying over its
-- balance, points and visit count.
CREATE TABLE hy_hk (
    fdbh VARCHAR(10), id INT, newbh VARCHAR(20), oldbh VARCHAR(20), kye DECIMAL(12, 2), kjf INT, xfcs INT,
    hksj TIMESTAMP, jsr VARCHAR(20), PRIMARY KEY (fdbh, id)
);
INSERT INTO hy_hk SELECT s.fdbh, c.n, 'H' || s.k || '0' || c.x, 'K' || s.k || '0' || c.x || c.n, c.kye, c.kjf, c.xfcs,
    DATEADD('HOUR', c.h, DATEADD('DAY', -c.d, CURRENT_DATE)), '王静'
    FROM hy_store s, (VALUES (1, 0, 13, 2, 350, 150, 6), (2, 0, 17, 5, 150, 60, 1), (3, 2, 10, 3, 3000, 900, 12),
        (4, 35, 11, 1, 1200, 300, 8)) c(n, d, h, x, kye, kjf, xfcs);

-- Daily follow-ups of members: when, by whom (gjr, staff number), how, and what.
CREATE TABLE hy_rcsj (
    fdbh VARCHAR(10), id INT, hybh VARCHAR(20), sj TIMESTAMP, gjr VARCHAR(10), fs VARCHAR(10), ms VARCHAR(60),
    PRIMARY KEY (fdbh, id)
);
INSERT INTO hy_rcsj SELECT s.fdbh, e.n, 'H' || s.k || '0' || e.x, DATEADD('HOUR', e.h, DATEADD('DAY', -e.d, CURRENT_DATE)),
    e.gjr, e.fs, e.ms
    FROM hy_store s, (VALUES (1, 0, 9, 1, 'G2', '电话回访', '询问私教课程安排'), (2, 0, 14, 4, 'G3', '到店', '体测并制定训练计划'),
        (3, 0, 18, 2, 'G2', '微信', '生日祝福'), (4, 1, 10, 3, 'G3', '电话回访', '续费提醒'),
        (5, 4, 11, 5, 'G1', '到店', '办卡并体验课程'), (6, 40, 15, 1, 'G2', '电话回访', '满意度调查')) e(n, d, h, x, gjr, fs, ms);

-- Points exchanged for goods.
CREATE TABLE hy_jfdh (
    fdbh VARCHAR(10), id INT, hybh VARCHAR(20), xmbh VARCHAR(10), sl INT, jf INT, dhsj TIMESTAMP, czy VARCHAR(20),
    PRIMARY KEY (fdbh, id)
);
INSERT INTO hy_jfdh SELECT s.fdbh, j.n, 'H' || s.k || '0' || j.x, 'X' || j.item, j.sl, j.jf,
    DATEADD('HOUR', j.h, DATEADD('DAY', -j.d, CURRENT_DATE)), '王静'
    FROM hy_store s, (VALUES (1, 0, 10, 3, 2, 2, 100), (2, 0, 16, 1, 3, 1, 250), (3, 1, 11, 4, 7, 1, 400),
        (4, 9, 12, 3, 8, 5, 300)) j(n, d, h, x, item, sl, jf);

-- Goods taken into stock: purchase price (jj), quantity, barcode (tm).
CREATE TABLE hy_spjh (
    fdbh VARCHAR(10), id INT, xmbh VARCHAR(10), jj DECIMAL(12, 2), sl DECIMAL(12, 2), tm VARCHAR(20), jhsj TIMESTAMP,
    czy VARCHAR(20), bz VARCHAR(40), PRIMARY KEY (fdbh, id)
);
INSERT INTO hy_spjh SELECT s.fdbh, p.n, 'X' || p.item, p.jj, p.sl, '6920' || s.k || LPAD(CAST(p.item AS VARCHAR), 8, '0'),
    DATEADD('HOUR', p.h, DATEADD('DAY', -p.d, CURRENT_DATE)), '王静', p.bz
    FROM hy_store s, (VALUES (1, 0, 8, 1, 20, 180, '月度补货'), (2, 0, 9, 2, 48, 3, ''), (3, 1, 10, 8, 100, 6, '新品'),
        (4, 9, 14, 3, 30, 10, '')) p(n, d, h, item, sl, jj, bz);

-- Door swipes of members' cards.
CREATE TABLE hy_mjsk (fdbh VARCHAR(10), id INT, hybh VARCHAR(20), sksj TIMESTAMP, PRIMARY KEY (fdbh, id));
INSERT INTO hy_mjsk SELECT s.fdbh, w.n, 'H' || s.k || '0' || w.x, DATEADD('MINUTE', w.m, DATEADD('DAY', -w.d, CURRENT_DATE))
    FROM hy_store s, (VALUES (1, 0, 390, 1), (2, 0, 420, 4), (3, 0, 1090, 2), (4, 0, 1160, 1), (5, 1, 435, 3),
        (6, 2, 1080, 5), (7, 9, 1140, 2)) w(n, d, m, x);

-- Counted items held by members: limited (ynxc 是, total visits left, bccs last bought) or
-- unlimited until bcrq.
CREATE TABLE hy_jc (
    fdbh VARCHAR(10), hybh VARCHAR(20), xmmc VARCHAR(20), ynxc VARCHAR(2), total INT, bcrq DATE, bccs INT,
    PRIMARY KEY (fdbh, hybh, xmmc)
);
INSERT INTO hy_jc SELECT s.fdbh, 'H' || s.k || '0' || c.x, c.xmmc, c.ynxc, c.total,
    CASEWHEN(c.days IS NULL, NULL, DATEADD('DAY', c.days, CURRENT_DATE)), c.bccs
    FROM hy_store s, (VALUES (2, '瑜伽课', '是', 8, CAST(NULL AS INT), 10), (2, '私教课', '是', 3, NULL, 5),
        (3, '游泳', '否', NULL, 180, 0), (4, '私教课', '是', 18, NULL, 20), (5, '瑜伽课', '是', 5, NULL, 5))
        c(x, xmmc, ynxc, total, days, bccs);
