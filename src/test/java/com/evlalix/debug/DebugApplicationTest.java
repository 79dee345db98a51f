/*
 * Runs DebugApplication.main with the "db" choice against a rebuilt database of three companies.
 * It captures standard output to check that the names containing H are printed first, in name
 * order, and that the other company is never printed.
 */
package com.evlalix.debug;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.evlalix.DataSource;
import com.evlalix.TestDatabase;

public class DebugApplicationTest {

	@Test
	public void dbChoicePrintsTheCompaniesWhoseNamesContainH() throws Exception {
		DataSource ds = TestDatabase.createDataSource();
		TestDatabase.execute(ds,
			"INSERT INTO tblCompany (Name, Zip) VALUES ('Hudson Tools', '08807')",
			"INSERT INTO tblCompany (Name, Zip) VALUES ('Acme Supply', '08807')",
			"INSERT INTO tblCompany (Name, Zip) VALUES ('Ashford Hardware', '10001')");
		// TestDatabase reads these properties too, so main connects to the same database that was
		// just filled.
		System.setProperty("bullseye.url", TestDatabase.URL);
		System.setProperty("bullseye.username", TestDatabase.USERNAME);
		System.setProperty("bullseye.password", TestDatabase.PASSWORD);

		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The PrintStream flushes on each line so the output reaches the buffer, and the finally
		// block restores the real System.out even if main throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			DebugApplication.main(new String[] {"db"});
		} finally {
			System.setOut(out);
		}
		String sOut = buffer.toString();
		// The line separator depends on the platform, so the expected output is built from
		// System.lineSeparator.
		assertTrue(sOut, sOut.startsWith("Ashford Hardware" + System.lineSeparator() + "Hudson Tools" + System.lineSeparator()));
		assertFalse(sOut, sOut.contains("Acme"));
	}
}
