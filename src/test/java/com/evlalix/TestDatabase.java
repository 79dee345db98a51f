package com.evlalix;

import java.io.InputStream;
import java.sql.Statement;
import java.util.Scanner;

/** Test helper: a DataSource on the test database, with the tables built anew from schema.sql. */
public class TestDatabase {

	/**
	 * Each value can be overridden with -Dbullseye.url, -Dbullseye.username and
	 * -Dbullseye.password.
	 */
	public static final String URL = System.getProperty("bullseye.url", "jdbc:mysql://127.0.0.1:3306/test?useSSL=false");
	public static final String USERNAME = System.getProperty("bullseye.username", "root");
	public static final String PASSWORD = System.getProperty("bullseye.password", "");

	/** Builds the schema anew and returns a data source for it, set up as DebugApplication sets it. */
	public static DataSource createDataSource() throws Exception {
		DataSource ds = new DataSource();
		ds.setDriver("org.gjt.mm.mysql.Driver");
		ds.setURL(URL);
		ds.setUsername(USERNAME);
		ds.setPassword(PASSWORD);
		ds.setZipCodeTable("zips");
		ds.setCompanyTable("tblCompany");
		ds.setCompanyIDField("ID");
		ds.setCompanyZipField("Zip");
		ds.setCompanyStateField("State");
		ds.setLogTable("evbe_SearchLog");
		// The tables are dropped first so every test starts from empty tables built by schema.sql.
		execute(ds, "DROP TABLE IF EXISTS zips, tblCompany, tblAdmin, evbe_SearchUser, evbe_SearchLog");
		InputStream in = TestDatabase.class.getResourceAsStream("/schema.sql");
		// The "\A" delimiter makes next() return the whole file as one token.
		String sSchema = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		// Comments are stripped before the split on ";", so a ";" in a comment does not cut a
		// statement. A ";" inside a string literal still would.
		for (String sSql : sSchema.replaceAll("--[^\n]*", "").split(";")) {
			if (sSql.trim().length() > 0) {
				execute(ds, sSql);
			}
		}
		return ds;
	}

	public static void execute(DataSource ds, String... aSql) throws Exception {
		Statement stmt = ds.getConnection().createStatement();
		for (String sSql : aSql) {
			stmt.executeUpdate(sSql);
		}
		stmt.close();
	}
}
