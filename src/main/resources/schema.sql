-- Tables that the SQL of the services joins and no model holds (Nutz creates the tables of the models)
CREATE TABLE IF NOT EXISTS activity_event (id VARCHAR(64) PRIMARY KEY, allName VARCHAR(128));
CREATE TABLE IF NOT EXISTS sys_union (id VARCHAR(64) PRIMARY KEY, unionname VARCHAR(128));
CREATE TABLE IF NOT EXISTS sys_club (id VARCHAR(64) PRIMARY KEY, name VARCHAR(128));
CREATE TABLE IF NOT EXISTS `user` (id VARCHAR(64) PRIMARY KEY, username VARCHAR(64), loginname VARCHAR(64), unitname VARCHAR(128), mobile VARCHAR(32));
