-- Tables that MySQLSQL reads and writes. Safe to run again.
create table if not exists meterProtocol (
	meterId int auto_increment primary key,
	protocol varchar(64) not null,
	meter_shape_code varchar(128) not null,
	unique (protocol, meter_shape_code)
);

create table if not exists fieldProtocol (
	fieldId int auto_increment primary key,
	protocol varchar(64) not null,
	shape_code varchar(128) not null,
	`name` varchar(255),
	unique (protocol, shape_code)
);

create table if not exists collectedNeededData (meterId int, fieldId int, time bigint, value double);

create table if not exists collectedEnergyData (meterId int, fieldId int, time bigint, value double);

create table if not exists collectedOtherData (meterId int, fieldId int, time bigint, value double);
