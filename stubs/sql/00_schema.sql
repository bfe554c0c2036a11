-- Store server stand-in: tables shared by every report. Dates are relative to the day the
-- stand-in starts, so "today" always holds rows.
CREATE TABLE store (
    fdbh VARCHAR(10) PRIMARY KEY,   -- store number, sent back in every request header
    softname VARCHAR(20) NOT NULL,  -- business type; the app builds its grid from it
    fdip VARCHAR(40) NOT NULL,
    fdmm VARCHAR(40) NOT NULL
);
CREATE TABLE app_user (
    username VARCHAR(20) PRIMARY KEY,
    pwd VARCHAR(40) NOT NULL,
    fdbh VARCHAR(10) NOT NULL REFERENCES store(fdbh),
    valid_until DATE                -- NULL: no end; an ended account is refused (Dlzt 2)
);

-- The store's floor: tables, rooms, lanes, courts or beds (ctxx), with a state that indexes the
-- app's list "ctzt": 0 占用, 1 空闲, 2 预订, 3 清扫, 4 维修, 5 结账中, 6 停用.
CREATE TABLE yyd (fdbh VARCHAR(10), yydbh VARCHAR(10), mc VARCHAR(40), PRIMARY KEY (fdbh, yydbh));
CREATE TABLE ctlx (fdbh VARCHAR(10), lxbh VARCHAR(10), mc VARCHAR(40), dj DECIMAL(12, 2), PRIMARY KEY (fdbh, lxbh));
CREATE TABLE ctxx (
    fdbh VARCHAR(10), ctbh VARCHAR(10), mc VARCHAR(40), lxbh VARCHAR(10), yydbh VARCHAR(10), zt INT,
    PRIMARY KEY (fdbh, ctbh)
);
-- Staff (waiters, sales managers, technicians, cashiers).
CREATE TABLE ygxx (
    fdbh VARCHAR(10), ygbh VARCHAR(10), xm VARCHAR(20), xb VARCHAR(2), bm VARCHAR(20),
    PRIMARY KEY (fdbh, ygbh)
);
-- Goods and services sold (items), with their type, unit, price and cost.
CREATE TABLE xm (
    fdbh VARCHAR(10), xmbh VARCHAR(10), xmmc VARCHAR(40), xmlxmc VARCHAR(20), dw VARCHAR(8),
    dj DECIMAL(12, 2), cb DECIMAL(12, 2), PRIMARY KEY (fdbh, xmbh)
);
-- Members.
CREATE TABLE hyxx (
    fdbh VARCHAR(10), hybh VARCHAR(20), xm VARCHAR(20), xb VARCHAR(2), dh VARCHAR(20), jb VARCHAR(20),
    ye DECIMAL(12, 2), jf INT, kssj TIMESTAMP, edate DATE, zt VARCHAR(8), gw VARCHAR(10),
    PRIMARY KEY (fdbh, hybh)
);
-- Each opening of a table or room (ktdjxx): who came, how many, when, who served, and the
-- bill it was settled on (zdh, NULL while still open).
CREATE TABLE ktdjxx (
    fdbh VARCHAR(10), ktdh VARCHAR(20), ctbh VARCHAR(10), jdsj TIMESTAMP, ldsj TIMESTAMP, jdrs INT,
    fws VARCHAR(10), xsyg VARCHAR(10), czy VARCHAR(20), ktbz VARCHAR(40), bkxm VARCHAR(20), zdh VARCHAR(20),
    -- the guest, as a hotel registers them: type, source, sex, phone, papers, address, unit,
    -- deposit (yfk), expected leave time (ylsj), reservation number and deposit payment
    bklx VARCHAR(20), bkly VARCHAR(20), xb VARCHAR(2), lxdh VARCHAR(20), zjlx VARCHAR(20), zjbh VARCHAR(30),
    dz VARCHAR(60), dwmc VARCHAR(40), yfk DECIMAL(12, 2), ylsj TIMESTAMP, ydbh VARCHAR(20), fkfs VARCHAR(20),
    PRIMARY KEY (fdbh, ktdh)
);
-- Bills (zdjl): one per settled opening. qkje is the part put on account (挂账).
CREATE TABLE zdjl (
    fdbh VARCHAR(10), zdh VARCHAR(20), ctbh VARCHAR(10), hybh VARCHAR(20), rs INT, jdsj TIMESTAMP,
    ldsj TIMESTAMP, xfje DECIMAL(12, 2), yhje DECIMAL(12, 2), mdje DECIMAL(12, 2), ssje DECIMAL(12, 2),
    qkje DECIMAL(12, 2), czy VARCHAR(20), jzbz VARCHAR(40), PRIMARY KEY (fdbh, zdh)
);
-- Consumption lines (xfxx): xflx is 正常, 特价, 赠送 (given free) or 退单 (returned).
CREATE TABLE xfxx (
    fdbh VARCHAR(10), id INT, ktdh VARCHAR(20), jzdh VARCHAR(20), ctbh VARCHAR(10), xmbh VARCHAR(10),
    xfsl DECIMAL(12, 2), xmdj DECIMAL(12, 2), yfje DECIMAL(12, 2), yhje DECIMAL(12, 2), xflx VARCHAR(8),
    ldsj TIMESTAMP, czy VARCHAR(20), tcbz VARCHAR(40), PRIMARY KEY (fdbh, id)
);
-- Payments of a bill (zdfkmx): lx is 消费 (paid at settlement), 回款 (later repayment of an
-- on-account bill) or 充值 (member top-up).
CREATE TABLE zdfkmx (
    fdbh VARCHAR(10), id INT, zdh VARCHAR(20), fkfs VARCHAR(20), lx VARCHAR(8), fkje DECIMAL(12, 2),
    yhje DECIMAL(12, 2), fksj TIMESTAMP, czy VARCHAR(20), hybh VARCHAR(20), bz VARCHAR(40), PRIMARY KEY (fdbh, id)
);
