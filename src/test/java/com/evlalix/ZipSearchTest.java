/*
 * Tests the steps of ZipSearch that Run would reach after its licence check. Run fails because the
 * temporary folder holds no licence, so the private steps are invoked by reflection through call.
 * Each test rebuilds a database with one zip row and three companies in that zip, and tearDown
 * finishes the search. companies() joins the companies to the zip table and returns them ordered
 * by ID, as the input those steps work on.
 */
package com.evlalix;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.omg.CORBA.IntHolder;

/** Run stops at the licence check here, so the steps behind it are called directly. */
public class ZipSearchTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DataSource ds;
	private ZipSearch search;

	@Before
	public void setUp() throws Exception {
		// Without a licence file in this empty folder, Run fails at the check. This is what
		// runFailsWithoutALicense relies on.
		App.setLicenseFilePath(folder.getRoot().getPath());
		LastError.Clear();
		ds = TestDatabase.createDataSource();
		TestDatabase.execute(ds,
			"INSERT INTO zips VALUES ('08807', 40.5912, -74.616, 'Bridgewater', 'NJ', 'Somerset', 'US')",
			"INSERT INTO tblCompany (Name, City, Zip) VALUES ('Hudson Tools', 'Raritan', '08807')",
			"INSERT INTO tblCompany (Name, City, Zip) VALUES ('Acme Supply', 'Raritan', '08807')",
			"INSERT INTO tblCompany (Name, City, Zip) VALUES ('Bolt Works', 'Raritan', '08807')");
		search = new ZipSearch(ds);
	}

	@After
	public void tearDown() {
		search.finish();
	}

	private Object call(String sName, Object... aArgs) throws Exception {
		// The first declared method with a matching name is taken, and parameter types are
		// ignored, so overloaded names would resolve unpredictably. setAccessible allows private
		// methods, and invoke unboxes the boxed arguments.
		for (Method m : ZipSearch.class.getDeclaredMethods()) {
			if (m.getName().equals(sName)) {
				m.setAccessible(true);
				return m.invoke(search, aArgs);
			}
		}
		throw new NoSuchMethodException(sName);
	}

	private Vector companies() throws Exception {
		Statement stmt = ds.getConnection().createStatement();
		// The alias keeps the zip table's city apart from the company's own City column.
		ResultSet rs = stmt.executeQuery("SELECT tblCompany.*, zips.City as ZipCity FROM tblCompany, zips WHERE tblCompany.Zip = zips.ZipCode ORDER BY ID");
		Vector v = Utils.resultSet2Vector(rs, "ID");
		stmt.close();
		return v;
	}

	private static String names(Vector v) {
		String s = "";
		for (int i = 0; i < v.size(); i++) {
			s += ((Hashtable)v.elementAt(i)).get("name") + ";";
		}
		return s;
	}

	@Test
	public void runFailsWithoutALicense() {
		search.setZipCode("08807");
		search.setRadius(50);
		// Run fails with code 10, and no result set is created.
		assertFalse(search.Run());
		assertEquals(10, LastError.getCode());
		assertNull(search.getResults());
	}

	@Test
	public void resultSet2VectorKeysAliasesByTheirLabel() throws Exception {
		Hashtable row = (Hashtable)companies().elementAt(0);
		// The alias is keyed by its label, lower-cased, while "city" still holds the company's
		// value.
		assertEquals("Bridgewater", row.get("zipcity"));
		assertEquals("Raritan", row.get("city"));
		assertEquals("08807", row.get("zip"));
	}

	@Test
	public void userAuthenticationAndLogWriteTheSearchToTheLogTable() throws Exception {
		TestDatabase.execute(ds, "INSERT INTO evbe_SearchUser (Username, Password) VALUES ('sam', 'pw')");
		// The options are bit flags, so combining them with | turns on logging and user checks
		// together.
		search.setOptions(ZipSearch.OPT_LOG | ZipSearch.OPT_USER_AUTHENTICATION);
		search.setUsername("sam");
		search.setPassword("bad");
		assertEquals(Boolean.FALSE, call("IsValidUser"));
		search.setPassword("pw");
		assertEquals(Boolean.TRUE, call("IsValidUser"));

		// The arguments are the zip, a radius of 25 and a result count of 3. The log row then also
		// gets the zip row's latitude, county and country, plus id 1 of the user who was
		// authenticated above.
		assertEquals(Boolean.TRUE, call("UpdateLog", "08807", 25, 3L));
		Statement stmt = ds.getConnection().createStatement();
		ResultSet rs = stmt.executeQuery("SELECT * FROM evbe_SearchLog");
		assertTrue(rs.next());
		// The timestamp is stored as text shaped like dd/dd/dddd dd:dd:dd.
		assertTrue(rs.getString("Timestamp").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("08807", rs.getString("ZipCode"));
		assertEquals(25, rs.getInt("Radius"));
		assertEquals(3, rs.getInt("Results"));
		assertEquals(1, rs.getInt("SearchUserID"));
		assertEquals(40.5912, rs.getDouble("Latitude"), 0);
		assertEquals("Somerset", rs.getString("County"));
		assertEquals("US", rs.getString("Country"));
		assertFalse(rs.next());
		stmt.close();
	}

	@Test
	public void randomOrderFollowsTheOrderByWhenOneIsGiven() throws Exception {
		Vector v = companies();
		// Even with randomising on, an order-by gives plain name order.
		search.setOptions(ZipSearch.OPT_RANDOMIZE);
		search.setOrderBy("Name");
		assertEquals(Boolean.TRUE, call("SortData", v));
		assertEquals("Acme Supply;Bolt Works;Hudson Tools;", names(v));
	}

	@Test
	public void cacheKeepsTheIdsAndTheirOrder() throws Exception {
		Vector v = companies();
		search.setOptions(ZipSearch.OPT_CACHE);
		// The cache takes the ids in the order of the rows, which is ID order here.
		call("FillCache", v);
		assertArrayEquals(new String[] {"1", "2", "3"}, search.getCachedCompanyIDs());

		// With a cache of 3 then 1, SortData keeps only those companies, in that order, and drops
		// id 2.
		search.setCachedCompanyIDs(new String[] {"3", "1"});
		assertEquals(Boolean.TRUE, call("SortData", v));
		assertEquals("Bolt Works;Hudson Tools;", names(v));
	}

	@Test
	public void pagingAndRecordIndexPickTheRange() throws Exception {
		IntHolder nStart = new IntHolder(0);
		IntHolder nEnd = new IntHolder(0);
		// With no start index, result count or paging set, no range is found.
		assertEquals(Boolean.FALSE, call("GetRecordsRange", nStart, nEnd));

		search.setStartIndex(1);
		search.setNumResults(5);
		assertEquals(Boolean.TRUE, call("GetRecordsRange", nStart, nEnd));
		assertEquals(1, nStart.value);
		assertEquals(5, nEnd.value);

		// Once paging is on, page 2 with a size of 2 gives records 2 to 3. The start index and
		// count set earlier no longer decide the range.
		search.setOptions(ZipSearch.OPT_PAGING);
		search.setPageSize(2);
		search.setStartPage(2);
		assertEquals(Boolean.TRUE, call("GetRecordsRange", nStart, nEnd));
		assertEquals(2, nStart.value);
		assertEquals(3, nEnd.value);

		Vector v = companies();
		// The indices are zero-based: the row at index 0 (ID 1) is removed, and the end of 5 lies
		// past the last row, so the other two stay.
		call("DeleteRecordsOutOfRange", v, 1, 5);
		assertEquals("Acme Supply;Bolt Works;", names(v));
	}
}
