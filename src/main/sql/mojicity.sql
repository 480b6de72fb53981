-- City database shipped as res/raw/mojicity.db (raw resource 0x7f060000); CityDatabase copies it
-- to databases/mojicity.db on first use. Regenerate the .db from this file with:
--   python3 -c "import sqlite3; c = sqlite3.connect('src/main/res/raw/mojicity.db'); c.executescript(open('src/main/sql/mojicity.sql', encoding='utf-8').read()); c.commit(); c.close()"
-- (delete the old .db first). pycityname is the full pinyin, pyshort the initials.

CREATE TABLE province (
  provinceid INTEGER PRIMARY KEY,
  provincename TEXT NOT NULL
);

CREATE TABLE city (
  cityid INTEGER PRIMARY KEY,
  cityname TEXT NOT NULL,
  pycityname TEXT NOT NULL,
  pyshort TEXT NOT NULL,
  provinceid INTEGER NOT NULL REFERENCES province(provinceid)
);

INSERT INTO province (provinceid, provincename) VALUES
  (1, '北京'),
  (2, '上海'),
  (3, '广东'),
  (4, '浙江'),
  (5, '四川'),
  (6, '天津'),
  (7, '重庆'),
  (8, '江苏'),
  (9, '湖北'),
  (10, '陕西'),
  (11, '山东'),
  (12, '福建'),
  (13, '湖南'),
  (14, '河南'),
  (15, '辽宁');

INSERT INTO city (cityid, cityname, pycityname, pyshort, provinceid) VALUES
  (101, '北京', 'beijing', 'bj', 1),
  (102, '上海', 'shanghai', 'sh', 2),
  (103, '广州', 'guangzhou', 'gz', 3),
  (104, '深圳', 'shenzhen', 'sz', 3),
  (105, '杭州', 'hangzhou', 'hz', 4),
  (106, '成都', 'chengdu', 'cd', 5),
  (107, '武汉', 'wuhan', 'wh', 9),
  (108, '西安', 'xian', 'xa', 10),
  (109, '南京', 'nanjing', 'nj', 8),
  (110, '苏州', 'suzhou', 'sz', 8),
  (111, '无锡', 'wuxi', 'wx', 8),
  (112, '天津', 'tianjin', 'tj', 6),
  (113, '宜昌', 'yichang', 'yc', 9),
  (114, '重庆', 'chongqing', 'cq', 7),
  (115, '宝鸡', 'baoji', 'bj', 10),
  (116, '济南', 'jinan', 'jn', 11),
  (117, '青岛', 'qingdao', 'qd', 11),
  (118, '烟台', 'yantai', 'yt', 11),
  (119, '福州', 'fuzhou', 'fz', 12),
  (120, '厦门', 'xiamen', 'xm', 12),
  (121, '长沙', 'changsha', 'cs', 13),
  (122, '株洲', 'zhuzhou', 'zz', 13),
  (123, '宁波', 'ningbo', 'nb', 4),
  (124, '温州', 'wenzhou', 'wz', 4),
  (125, '珠海', 'zhuhai', 'zh', 3),
  (126, '东莞', 'dongguan', 'dg', 3),
  (127, '佛山', 'foshan', 'fs', 3),
  (128, '绵阳', 'mianyang', 'my', 5),
  (129, '乐山', 'leshan', 'ls', 5),
  (130, '郑州', 'zhengzhou', 'zz', 14),
  (131, '洛阳', 'luoyang', 'ly', 14),
  (132, '沈阳', 'shenyang', 'sy', 15),
  (133, '大连', 'dalian', 'dl', 15);
