-- One store and one user for each business type the app knows, and the guest user "test".
INSERT INTO store VALUES
    ('CY01', '餐饮', 'localhost', 'cy-db'),
    ('KC01', '烘焙店', 'localhost', 'kc-db'),
    ('XY01', '洗浴', 'localhost', 'xy-db'),
    ('KF01', '酒店', 'localhost', 'kf-db'),
    ('KTV01', 'KTV', 'localhost', 'ktv-db'),
    ('TYG01', '体育场馆', 'localhost', 'tyg-db'),
    ('HY01', '会员', 'localhost', 'hy-db'),
    ('HYXS01', '会员销售', 'localhost', 'hyxs-db'),
    ('MRJS01', '健身房', 'localhost', 'mrjs-db');
INSERT INTO app_user VALUES
    ('cy', '123', 'CY01', NULL),
    ('kc', '123', 'KC01', NULL),
    ('xy', '123', 'XY01', NULL),
    ('kf', '123', 'KF01', NULL),
    ('ktv', '123', 'KTV01', NULL),
    ('tyg', '123', 'TYG01', NULL),
    ('hy', '123', 'HY01', NULL),
    ('hyxs', '123', 'HYXS01', NULL),
    ('mrjs', '123', 'MRJS01', NULL),
    ('test', '', 'CY01', NULL),
    ('old', '123', 'CY01', DATEADD('DAY', -1, CURRENT_DATE));
