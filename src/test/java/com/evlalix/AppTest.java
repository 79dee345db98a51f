/*
 * Tests App's licence check and its distance formula. Before each test, setUp points the licence
 * path at a new empty temporary folder and clears the static LastError, so every test starts with
 * no licence file and no error. A test that needs a licence file writes one with writeLicense.
 */
package com.evlalix;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

public class AppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// The temporary folder is empty, so the licence file is missing until writeLicense creates
		// it, and no licence outside the test can affect the result.
		App.setLicenseFilePath(folder.getRoot().getPath());
		// LastError is static and, with Set(..., false), keeps the first error it gets (see
		// RulesTest), so an error left by an earlier test would hide the code this test expects.
		LastError.Clear();
	}

	private void writeLicense(String sText) throws Exception {
		// FileWriter without append replaces the whole file, so a second call in the same test
		// overwrites the first licence.
		FileWriter fw = new FileWriter(new File(folder.getRoot(), App.LICENSE_FILE));
		fw.write(sText);
		fw.close();
	}

	@Test
	public void missingLicenseFileIsRefused() {
		assertFalse(App.IsValidLicense());
		assertEquals(10, LastError.getCode());
		assertEquals("License file does not exist.", LastError.getDescription());
	}

	@Test
	public void licenseForAnotherProductOrWithAWrongKeyHasExpired() throws Exception {
		// A file that parses but names another product gives the "expired" description, not the
		// missing-file one.
		writeLicense("\"Other\"\n\"Acme\"\n\"ABCDEFGHIJKLMNOPQRSTUVWXYZ012345\"\n\"\"\n");
		assertFalse(App.IsValidLicense());
		assertEquals("License expired.", LastError.getDescription());

		// Without this Clear, the error from the first licence would be kept, and the next
		// assertions could pass on that stale description.
		LastError.Clear();
		writeLicense("\"Bullseye\"\n\"Acme\"\n\"ABCDEFGHIJKLMNOPQRSTUVWXYZ012345\"\n\"\"\n");
		assertFalse(App.IsValidLicense());
		assertEquals(10, LastError.getCode());
		assertEquals("License expired.", LastError.getDescription());
	}

	@Test
	public void zipCallsFailWithoutALicense() throws Exception {
		DataSource ds = TestDatabase.createDataSource();
		TestDatabase.execute(ds, "INSERT INTO zips VALUES ('08807', 40.5912, -74.616, 'Bridgewater', 'NJ', 'Somerset', 'US')");
		App app = new App(ds);
		BooleanHolder bValid = new BooleanHolder(false);
		DoubleHolder dLat = new DoubleHolder(0);
		DoubleHolder dLon = new DoubleHolder(0);
		StringHolder sCity = new StringHolder("");
		Vector v = new Vector();

		// Each zip call returns false before it looks anything up, and the holders keep the values
		// they had on entry.
		assertFalse(app.ValidateZip("08807", bValid));
		assertFalse(app.GetZipCoordinates("08807", dLat, dLon));
		assertFalse(app.CalcDistanceBetweenZips("08807", "08807", new IntHolder(0)));
		assertFalse(app.CityStateFromZip("08807", sCity, new StringHolder("")));
		assertFalse(app.ZipsFromCity("Bridgewater", "NJ", v));
		assertFalse(app.GetNeighborZips("08807", 10, v));
		assertEquals(10, LastError.getCode());
		assertFalse(bValid.value);
		assertEquals("", sCity.value);
		app.finish();
	}

	@Test
	public void distCalcRules() {
		App app = new App();
		// Identical points give 1.0, not 0. A zero latitude or longitude on either side gives -1.
		// The last pair is expected to be about 34, within a tolerance of 1.
		assertEquals(1.0, app.DistCalc(40.5912, -74.616, 40.5912, -74.616), 0);
		assertEquals(-1.0, app.DistCalc(0, -74.616, 40.7506, -73.9972), 0);
		assertEquals(-1.0, app.DistCalc(40.5912, -74.616, 40.7506, 0), 0);
		assertEquals(34.0, app.DistCalc(40.5912, -74.616, 40.7506, -73.9972), 1.0);
	}
}
