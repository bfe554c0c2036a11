-- Sports venue (TYG01) data beside the shared bills: court hire and racket rental items, three
-- more openings with their lines, bills and payments (two today, one yesterday; gifts, special
-- prices and a returned line among them), and member card top-ups (zdfkmx lx 充值) on three days.
-- Every row belongs to TYG01 only; bills and payments are derived from the lines as 03_bills does.
INSERT INTO xm (fdbh, xmbh, xmmc, xmlxmc, dw, dj, cb) VALUES
    ('TYG01', 'X9', '羽毛球场', '场租', '小时', 80, 0),
    ('TYG01', 'X10', '球拍租用', '器材', '副', 15, 3);

CREATE TABLE tyg_opening (n INT PRIMARY KEY, d INT, h INT, mins INT, ctbh VARCHAR(10), rs INT, fws VARCHAR(10),
    hybh VARCHAR(20), ktbz VARCHAR(40), fkfs VARCHAR(20));
INSERT INTO tyg_opening VALUES
    (21, 0, 15, 120, '103', 4, 'G3', 'M602', '羽毛球', '会员卡'),
    (22, 0, 18, 90, '104', 2, 'G1', NULL, '', '微信'),
    (23, 1, 19, 120, '102', 6, 'G4', NULL, '包场', '现金');

INSERT INTO ktdjxx (fdbh, ktdh, ctbh, jdsj, ldsj, jdrs, fws, xsyg, czy, ktbz, bkxm, zdh, bklx, bkly, xb, lxdh,
        zjlx, zjbh, dz, dwmc, yfk, ylsj, ydbh, fkfs)
    SELECT 'TYG01', 'TYG01-K' || n, ctbh, DATEADD('HOUR', h, DATEADD('DAY', -d, CURRENT_DATE)),
        DATEADD('MINUTE', 60 * h + mins, DATEADD('DAY', -d, CURRENT_DATE)), rs, fws, 'G2', '收银' || (1 + MOD(n, 2)),
        ktbz, '郑先生', 'TYG01-Z' || n, CASEWHEN(hybh IS NULL, '散客', '会员'), '上门', '男', '1370000' || n, '身份证',
        '11010119850000' || n, '北京市朝阳区' || n || '号', '', 50, DATEADD('DAY', 1 - d, CURRENT_DATE), '', fkfs
    FROM tyg_opening;

-- Lines: line x of opening n, at 10 minutes past the opening per line.
CREATE TABLE tyg_line (n INT, x INT, xmbh VARCHAR(10), sl DECIMAL(12, 2), xflx VARCHAR(8), yh DECIMAL(12, 2),
    tcbz VARCHAR(40), PRIMARY KEY (n, x));
INSERT INTO tyg_line VALUES
    (21, 1, 'X9', 2, '正常', 0, ''), (21, 2, 'X10', 2, '特价', 6, ''), (21, 3, 'X4', 4, '赠送', 0, ''),
    (21, 4, 'X4', 2, '正常', 0, ''),
    (22, 1, 'X9', 1.5, '正常', 0, ''), (22, 2, 'X10', 1, '特价', 3, ''), (22, 3, 'X4', 2, '赠送', 0, ''),
    (22, 4, 'X3', 1, '退单', 0, '客人取消'),
    (23, 1, 'X9', 2, '正常', 0, ''), (23, 2, 'X3', 6, '正常', 0, ''), (23, 3, 'X6', 1, '赠送', 0, '');

INSERT INTO xfxx (fdbh, id, ktdh, jzdh, ctbh, xmbh, xfsl, xmdj, yfje, yhje, xflx, ldsj, czy, tcbz)
    SELECT 'TYG01', l.n * 10 + l.x, 'TYG01-K' || l.n, 'TYG01-Z' || l.n, o.ctbh, l.xmbh, l.sl, m.dj,
    CASEWHEN(l.xflx = '赠送', 0, l.sl * m.dj), l.yh, l.xflx,
    DATEADD('MINUTE', 60 * o.h + 10 * l.x, DATEADD('DAY', -o.d, CURRENT_DATE)), '收银' || (1 + MOD(l.n, 2)), l.tcbz
    FROM tyg_line l JOIN tyg_opening o ON o.n = l.n JOIN xm m ON m.fdbh = 'TYG01' AND m.xmbh = l.xmbh;

-- A bill sums its lines that were not returned, less their discounts, and is paid in full.
INSERT INTO zdjl (fdbh, zdh, ctbh, hybh, rs, jdsj, ldsj, xfje, yhje, mdje, ssje, qkje, czy, jzbz)
    SELECT 'TYG01', k.zdh, k.ctbh, o.hybh, k.jdrs, k.jdsj, k.ldsj, t.xf, t.yh, 0, t.xf - t.yh, 0, k.czy, ''
    FROM tyg_opening o JOIN ktdjxx k ON k.fdbh = 'TYG01' AND k.ktdh = 'TYG01-K' || o.n
    JOIN (SELECT jzdh, SUM(CASEWHEN(xflx = '退单', 0, yfje)) xf, SUM(CASEWHEN(xflx = '退单', 0, yhje)) yh
          FROM xfxx WHERE fdbh = 'TYG01' GROUP BY jzdh) t ON t.jzdh = k.zdh;
INSERT INTO zdfkmx (fdbh, id, zdh, fkfs, lx, fkje, yhje, fksj, czy, hybh, bz)
    SELECT 'TYG01', 2000 + o.n, z.zdh, o.fkfs, '消费', z.ssje, z.yhje, z.ldsj, z.czy, z.hybh, ''
    FROM tyg_opening o JOIN zdjl z ON z.fdbh = 'TYG01' AND z.zdh = 'TYG01-Z' || o.n;

-- Member card top-ups: today, yesterday and five days ago.
INSERT INTO zdfkmx (fdbh, id, zdh, fkfs, lx, fkje, yhje, fksj, czy, hybh, bz) VALUES
    ('TYG01', 2101, 'TYG01-C1', '微信', '充值', 500, 0, DATEADD('MINUTE', 630, CURRENT_DATE), '收银1', 'M602', '会员充值'),
    ('TYG01', 2102, 'TYG01-C2', '现金', '充值', 300, 0, DATEADD('MINUTE', 960, DATEADD('DAY', -1, CURRENT_DATE)), '收银2',
        'M603', '会员充值'),
    ('TYG01', 2103, 'TYG01-C3', '银行卡', '充值', 1000, 0, DATEADD('MINUTE', 600, DATEADD('DAY', -5, CURRENT_DATE)), '收银1',
        'M601', '会员充值');
