/*
 * Tests Db's admin, dealer and search queries against a freshly rebuilt MySQL schema that holds
 * one admin row and three companies. Each test gets a new DataSource and Db, and tearDown calls
 * finish on the Db. Query results come back as Vectors of Hashtables keyed by lower-case column
 * names, which name and idOf read. The tests also check that ids which are not plain numbers are
 * refused and that values containing quotes survive a round trip.
 */
package com.evlalix;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DbTest {

	private DataSource ds;
	private Db db;

	@Before
	public void setUp() throws Exception {
		ds = TestDatabase.createDataSource();
		TestDatabase.execute(ds,
			"INSERT INTO tblAdmin (Login, Password, User1Name, User2Name, User3Name, Map, Color) VALUES ('admin', 'secret', 'Hours', 'Brands', 'Notes', 'yes', 'red')",
			"INSERT INTO tblCompany (Name, City, State, Zip) VALUES ('Hudson Tools', 'Bridgewater', 'NJ', '08807')",
			"INSERT INTO tblCompany (Name, City, State, Zip) VALUES ('Acme Supply', 'Bridgewater', 'NJ', '08807')",
			"INSERT INTO tblCompany (Name, City, State, Zip) VALUES ('Ashford Hardware', 'New York', 'NY', '10001')");
		db = new Db(ds);
	}

	@After
	public void tearDown() {
		// Runs after every test, including failed ones, so each test's Db is finished before the
		// next one builds its own.
		db.finish();
	}

	private static String name(Vector v, int i) {
		// Row keys are lower-case, so "name" reads the Name column.
		return (String)((Hashtable)v.elementAt(i)).get("name");
	}

	private String idOf(String sName) {
		// string2SQLString turns the name into an SQL literal. Only the first row is read, so the
		// name should match exactly one company, and no match makes this line fail.
		Vector v = db.runQuery("SELECT ID FROM tblCompany WHERE Name = " + Utils.string2SQLString(sName));
		return (String)((Hashtable)v.elementAt(0)).get("id");
	}

	@Test
	public void adminLogsInWithItsPasswordOnlyAndIsUpdated() {
		Vector v = db.getAdmin("admin", "secret");
		assertEquals(1, v.size());
		assertEquals("Hours", ((Hashtable)v.elementAt(0)).get("user1name"));
		// A wrong password gives null, not an empty Vector.
		assertNull(db.getAdmin("admin", "wrong"));

		// The first two arguments are the current login and password and the rest are the new
		// values. After the change, the old pair no longer matches any row.
		assertEquals(1, db.updateAdmin("admin", "secret", "boss", "n3w", "A", "B", "C", "no", "blue"));
		assertNull(db.getAdmin("admin", "secret"));
		assertEquals("blue", ((Hashtable)db.getAdmin("boss", "n3w").elementAt(0)).get("color"));
	}

	@Test
	public void frontEndAdminListsTheSettings() {
		Vector v = db.getFrontEndAdmin();
		assertEquals(1, v.size());
		Hashtable row = (Hashtable)v.elementAt(0);
		// The tables are rebuilt for each test, so the only admin row gets id 1, and ids are read
		// back as strings.
		assertEquals("1", row.get("id"));
		assertEquals("yes", row.get("map"));
	}

	// the statements that Connector/J still holds open on the connection
	private int openStatements() throws Exception {
		// getActiveStatementCount is not a java.sql.Connection method, so it is found by
		// reflection on the runtime class, and its Integer result is unboxed.
		return (Integer)ds.getConnection().getClass().getMethod("getActiveStatementCount").invoke(ds.getConnection());
	}

	@Test
	public void dealerIsAddedReadUpdatedAndDeletedThroughRunQuery() throws Exception {
		// This count is compared at the end of the test, so adding, reading, updating and deleting
		// through runQuery must leave no extra statements open.
		int nOpen = openStatements();
		assertEquals(1, db.addDealer("Bolt Works", "1 Main St", "", "Somerville", "NJ", "08876", "US",
			"555-0100", "555-0101", "bolt@example.com", "example.com", "Ann", "Owner", "u1", "u2", "u3"));
		String sId = idOf("Bolt Works");
		Hashtable row = (Hashtable)db.getDealer(sId).elementAt(0);
		assertEquals("Somerville", row.get("city"));
		assertEquals("Owner", row.get("contactposition"));

		// The empty strings overwrite the dealer's other fields, while the name and zip take the
		// new values.
		assertEquals(1, db.updateDealer(sId, "Bolt Works Inc", "2 Main St", "", "Raritan", "NJ", "08869", "US",
			"", "", "", "", "", "", "", "", ""));
		row = (Hashtable)db.getDealer(sId).elementAt(0);
		assertEquals("Bolt Works Inc", row.get("name"));
		assertEquals("08869", row.get("zip"));

		assertEquals(1, db.deleteDealer(sId));
		// Once the dealer is deleted, getDealer returns null rather than an empty Vector.
		assertNull(db.getDealer(sId));
		assertEquals(nOpen, openStatements());
	}

	@Test
	public void searchDealersFindsTheZipInNameOrder() {
		// Two of the three companies share this zip, and they come back sorted by name, not by
		// insertion order.
		Vector v = db.searchDealers("08807", 0);
		assertEquals(2, v.size());
		assertEquals("Acme Supply", name(v, 0));
		assertEquals("Hudson Tools", name(v, 1));
		assertNull(db.searchDealers("99999", 0));
	}

	@Test
	public void searchCompaniesMatchesPartOfTheNameInNameOrder() {
		// Both matches contain "H", one at the start and one inside the name, and the company
		// without an "h" is left out.
		Vector v = db.searchCompanies("H");
		assertEquals(2, v.size());
		assertEquals("Ashford Hardware", name(v, 0));
		assertEquals("Hudson Tools", name(v, 1));
	}

	@Test
	public void nonNumericIdsAreRefused() {
		String sId = idOf("Acme Supply");
		// An id with extra SQL is rejected before it can widen the query: the read returns null,
		// and the delete and the update return -1. The count at the end confirms that all three
		// rows survive.
		assertNull(db.getDealer(sId + " OR 1=1"));
		assertEquals(-1, db.deleteDealer("x"));
		assertEquals(-1, db.updateDealer(sId + "; DELETE FROM tblCompany", "n", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
		assertEquals(3, db.runQuery("SELECT ID FROM tblCompany").size());
	}

	@Test
	public void valuesWithQuotesAreStoredIntact() {
		assertEquals(1, db.addDealer("O'Hare Parts", "", "", "", "", "60666", "", "", "", "", "", "", "", "", "", ""));
		// The lower-case search still finds the capitalised name, and the apostrophe is stored and
		// matched intact.
		assertEquals("O'Hare Parts", name(db.searchCompanies("o'hare"), 0));
		assertEquals("O'Hare Parts", name(db.searchDealers("60666", 0), 0));
		assertEquals(1, db.updateAdmin("admin", "secret", "it's", "pa'ss", "", "", "", "", ""));
		assertNotNull(db.getAdmin("it's", "pa'ss"));
	}
}
