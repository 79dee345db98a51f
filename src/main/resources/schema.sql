-- Bullseye schema for MariaDB/MySQL: the tables that App, ZipSearch and Db read and write.

CREATE TABLE zips (
	ZipCode VARCHAR(10) NOT NULL,
	Latitude DOUBLE,
	Longitude DOUBLE,
	City VARCHAR(64),
	State VARCHAR(32),
	County VARCHAR(64),
	Country VARCHAR(2)
);

CREATE TABLE tblCompany (
	ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Name VARCHAR(255),
	Street1 VARCHAR(255),
	Street2 VARCHAR(255),
	City VARCHAR(64),
	State VARCHAR(32),
	Zip VARCHAR(10),
	Country VARCHAR(2),
	Email VARCHAR(255),
	URL VARCHAR(255),
	Phone VARCHAR(32),
	Fax VARCHAR(32),
	ContactName VARCHAR(255),
	ContactPosition VARCHAR(255),
	User1 VARCHAR(255),
	User2 VARCHAR(255),
	User3 VARCHAR(255)
);

CREATE TABLE tblAdmin (
	ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Login VARCHAR(64),
	Password VARCHAR(64),
	User1Name VARCHAR(64),
	User2Name VARCHAR(64),
	User3Name VARCHAR(64),
	Map VARCHAR(255),
	Color VARCHAR(32)
);

CREATE TABLE evbe_SearchUser (
	ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Username VARCHAR(64),
	Password VARCHAR(64)
);

CREATE TABLE evbe_SearchLog (
	ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	Timestamp VARCHAR(19),
	ZipCode VARCHAR(10),
	Radius INT,
	Results INT,
	SearchUserID INT,
	Latitude DOUBLE,
	Longitude DOUBLE,
	City VARCHAR(64),
	State VARCHAR(32),
	County VARCHAR(64),
	Country VARCHAR(2)
);
