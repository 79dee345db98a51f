/*
 * A command-line harness that runs the App, Db and ZipSearch classes against a database and prints
 * what they return. main picks one test from its first argument. Each test opens a connection
 * through createConnection and wraps it in a DataSource. The zip search and App tests also set the
 * table and column names and the license path. Results and the LastError description go to
 * standard output.
 */
package com.evlalix.debug;

import com.evlalix.App;
import com.evlalix.DataSource;
import com.evlalix.Db;
import com.evlalix.LastError;
import com.evlalix.ZipSearch;
import com.evlalix.ZipSearchResults;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Vector;

class DebugApplication {

	//driver string value for mysql class
	final static String MySqlDriverString = "org.gjt.mm.mysql.Driver";

	final static String OracleDriverString =  "oracle.jdbc.driver.OracleDriver";

	//licence file path
	final static String LicenseFilePath = System.getProperty("bullseye.license", "D:\\Dev\\JavaBullseye\\JavaBullseye\\Bin");

	//database settings
	final static String URL = System.getProperty("bullseye.url", "jdbc:mysql://db-host.example/zipsearch");
	final static String Username = System.getProperty("bullseye.username", "dbuser");
	final static String Password = System.getProperty("bullseye.password", "PASSWORD");

	public static void main(String[] args) {
		// With no argument, test is the empty string and the zip search test runs. The match is
		// case-sensitive, so "App" or "DB" also reach the zip search test.
		String test = (args.length > 0) ? args[0] : "";
		if (test.equals("app")) {
			TestAppClass();
		} else if (test.equals("db")) {
			TestDbClass();
		} else {
			TestZipSearchClass();
		}
	}


static DataSource createDataSource(String driver,String url,String username,String password) {
	DataSource ds  = null;
	ds = new DataSource();
	// The connection is passed on as is, so a failed connect leaves the DataSource holding null
	// rather than stopping here.
	Connection conn = createConnection(driver,url,username,password);
	ds.setConnection(conn);
	return ds;
}
static Connection createConnection(String driver,String url,String username,String password) {
	Connection conn = null;

	try {
		// Loading the driver class by name registers it with DriverManager before getConnection
		// looks for a driver that accepts the URL.
		Class.forName(driver);
		conn = DriverManager.getConnection(url,username,password);
	} catch (Exception e) {
		System.out.println("Error Creating Connection:" + e.getLocalizedMessage());
	}
	return conn;
}

/**
 * Sets the table and column names on the given DataSource and returns that same instance, so the
 * reassignment in callers changes nothing.
 */
static DataSource initDataSource(DataSource ds,String companyTable,String zipsTable,String idField,boolean isIDString,String stateField,String zipField) {

	ds.setCompanyTable(companyTable);
	ds.setZipCodeTable(zipsTable);
	ds.setCompanyIDField(idField);
	ds.setCompanyIDIsString(isIDString);
	ds.setCompanyStateField(stateField);
	ds.setCompanyZipField(zipField);
	return ds;
}


static App createApp(DataSource ds,String licenseFilePath) {

	App app = new App(ds);
	// setLicenseFilePath is a static call made after the constructor has run.
	App.setLicenseFilePath(licenseFilePath);
	return app;
}


static App createAppWithConn(Connection conn,String licenseFilePath) {

	App app = new App(conn);
	App.setLicenseFilePath(licenseFilePath);
	return app;
}


static void TestAppClass() {
	DataSource ds = null;
	App app = null;
	Vector v = null;

	ds  = createDataSource(MySqlDriverString
		,URL,Username,Password);
	ds  = initDataSource(ds,"tblCompany","zips","ID",false,"State","Zip");
	app = createApp(ds,LicenseFilePath);
	v = new Vector();
	// The result comes back through v, which is filled in place, so its size is read afterwards
	// and any problem is read from LastError.
	app.GetNeighborZips("60614",1,v);
	System.out.println(LastError.getDescription());
	System.out.println("size: " + v.size());
}

static void TestDbClass() {
	DataSource ds = null;
	Vector v = null;
	Hashtable row = null;
	Db db = null;
	ds  = createDataSource(MySqlDriverString
		,URL,Username,Password);
	db = new Db(ds);
	v = db.searchCompanies("H");
	// A null return prints "not found". A non-null Vector holds Hashtable rows keyed by column
	// name, such as "name".
	if ( v != null ) {
			for (int i=0;i < v.size();i++) {
				row = (Hashtable)v.elementAt(i);
				System.out.println(row.get("name"));
			}
			System.out.println(LastError.getDescription());
	}
	else {
			System.out.println("not found");
	}
}

static void TestZipSearchClass() {
	DataSource ds = null;
	App app = null;
	ZipSearch search = null;
	ZipSearchResults result = null;
	String err = null;
    Hashtable row = null;
    Vector v = null;
	ds  = createDataSource(MySqlDriverString
		,URL,Username,Password);
	ds  = initDataSource(ds,"tblCompany","zips","ID",false,"State","Zip");
	app = createApp(ds,LicenseFilePath);
	// Clearing first means the description read after Run reflects only this search.
	LastError.Clear();
	search = new ZipSearch(ds);
	search.setZipCode("08807");
	search.setRadius(50);
    search.setPageSize(0);
    search.setStartPage(0);
    search.Run();
    err = LastError.getDescription();
    // An empty description is treated as no error.
    if ( err.equals("") == false ) {
        System.out.println(err);
    }
    result = search.getResults();
    if ( result == null ) {
        return;
    }
	System.out.println(result.getTotalRecordsCount());
	System.out.println(result.getCount());
	System.out.println(result.getDataSet().size());
	v = result.getDataSet();
    // The loop runs to getCount, which is printed alongside the data set's own size just above.
    for (int i=0; i < result.getCount(); i++) {
        row = (Hashtable)v.elementAt(i);
        System.out.println("------------");
        System.out.println("result " + i);
        System.out.println(row.get("name"));
        System.out.println(row.get("street1"));
        System.out.println(row.get("street2"));
        System.out.println(row.get("city"));
        System.out.println(row.get("state"));
        System.out.println(row.get("zip"));
        System.out.println(row.get("phone"));
        System.out.println(row.get("fax"));
        System.out.println(row.get("email"));
        System.out.println(row.get("url"));
        System.out.println(row.get("user1"));
        System.out.println(row.get("user2"));
        System.out.println(row.get("user3"));
        System.out.println(row.get("distance").toString());
    }
	search = null;
}
}
