-- Hotel reports, part 1 (grid Kf 1-12): the hotel KF01's agreement units, the room charges of its
-- stays and its night-audit room states. Stays, bills, lines and payments are the shared ones.

-- Agreement units (协议单位): firms whose staff stay on agreed terms. A stay belongs to a unit
-- through ktdjxx.dwmc; 远航物流 has no stays.
CREATE TABLE xydw (
    fdbh VARCHAR(10), dwbh VARCHAR(10), dwmc VARCHAR(40), lxr VARCHAR(20), dh VARCHAR(20), zk DECIMAL(4, 2),
    PRIMARY KEY (fdbh, dwbh)
);
INSERT INTO xydw VALUES
    ('KF01', 'DW01', '华星科技', '赵经理', '010-66880001', 0.85),
    ('KF01', 'DW02', '明达贸易', '钱主任', '010-66880002', 0.90),
    ('KF01', 'DW03', '远航物流', '孙先生', '010-66880003', 0.88);

-- Room charges of each stay (房费), posted at check-in: an odd-numbered stay rents the room by the
-- day (全天房) for the nights up to its expected leave day at the room type's price, an even one
-- by the hour (钟点房, one rental at half that price). sl is nights or rentals.
CREATE TABLE room_charge (
    fdbh VARCHAR(10), id INT, ktdh VARCHAR(20), ctbh VARCHAR(10), czlx VARCHAR(10), sl INT,
    dj DECIMAL(12, 2), je DECIMAL(12, 2), rzsj TIMESTAMP, PRIMARY KEY (fdbh, id)
);
INSERT INTO room_charge SELECT k.fdbh, b.n, k.ktdh, k.ctbh, CASEWHEN(MOD(b.n, 2) = 1, '全天房', '钟点房'),
    CASEWHEN(MOD(b.n, 2) = 1, DATEDIFF('DAY', k.jdsj, k.ylsj), 1),
    CASEWHEN(MOD(b.n, 2) = 1, l.dj, l.dj / 2),
    CASEWHEN(MOD(b.n, 2) = 1, DATEDIFF('DAY', k.jdsj, k.ylsj) * l.dj, l.dj / 2), k.jdsj
    FROM ktdjxx k JOIN bill_day b ON k.ktdh = k.fdbh || '-K' || b.n
    JOIN ctxx c ON c.fdbh = k.fdbh AND c.ctbh = k.ctbh JOIN ctlx l ON l.fdbh = c.fdbh AND l.lxbh = c.lxbh
    WHERE k.fdbh = 'KF01';

-- Room states the night audit (夜审) recorded for each room on each day the hotel had guests:
-- 0 occupied when a stay began in the room that day, else 1 free.
CREATE TABLE night_audit_room (
    fdbh VARCHAR(10), ysrq DATE, ctbh VARCHAR(10), zt INT, PRIMARY KEY (fdbh, ysrq, ctbh)
);
INSERT INTO night_audit_room SELECT c.fdbh, d.ysrq, c.ctbh,
    CASEWHEN(EXISTS (SELECT 1 FROM ktdjxx k WHERE k.fdbh = c.fdbh AND k.ctbh = c.ctbh
        AND CAST(k.jdsj AS DATE) = d.ysrq), 0, 1)
    FROM ctxx c, (SELECT DISTINCT DATEADD('DAY', -b.d, CURRENT_DATE) ysrq FROM bill_day b) d
    WHERE c.fdbh = 'KF01';
