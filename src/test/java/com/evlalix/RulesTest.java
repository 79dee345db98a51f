/*
 * Tests ResultComparator with SortParameter data types and sort orders over three fixed rows, and
 * LastError's rule of keeping the first error. sorted sorts the rows and joins their zip values,
 * so each expected order reads as a short string.
 */
package com.evlalix;

import static org.junit.Assert.*;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class RulesTest {

	private static Hashtable row(String sZip, double dDistance, String sGroup, String sPrice, long nYear) {
		Hashtable ht = new Hashtable();
		ht.put("zip", sZip);
		ht.put("distance", new Double(dDistance));
		ht.put("group", sGroup);
		ht.put("price", sPrice);
		// Each date is the epoch plus (year − 1970) × 365 days. Leap days are ignored, so the
		// dates drift a little, but only their order matters. They are formatted with the default
		// DateFormat, so DateTime sorting has to read that same format.
		ht.put("date", DateFormat.getDateTimeInstance().format(new Date((nYear - 1970) * 365L * 86400000L)));
		return ht;
	}

	private static String sorted(ResultComparator rc) {
		Vector v = new Vector();
		// The three rows are: zip 3 with distance 5, "$100.50" and 2010; zip 2 with 1.5, "9" and
		// 1999; zip 1 with 5, "10" and 2001.
		v.add(row("3", 5, "x", "$100.50", 2010));
		v.add(row("2", 1.5, "y", "9", 1999));
		v.add(row("1", 5, "x", "10", 2001));
		Collections.sort(v, rc);
		String s = "";
		for (int i = 0; i < v.size(); i++) {
			s += ((Hashtable)v.elementAt(i)).get("zip");
		}
		return s;
	}

	private static String sortedBy(SortParameter... aParams) {
		return sorted(new ResultComparator(new ArrayList(Arrays.asList(aParams))));
	}

	@Test
	public void comparatorSortsByDistanceThenZip() {
		// Zip 2 comes first with distance 1.5. Zips 3 and 1 tie at 5, and the zip key puts 1
		// before 3, giving "213".
		assertEquals("213", sorted(new ResultComparator("distance", "zip")));
	}

	@Test
	public void comparatorSortsByParametersOfEachDataType() {
		// With no type given, prices compare as text: "$" sorts before "1", and "1" before "9",
		// giving 3, 1, 2. As Currency the values are 9, 10 and 100.50, giving 2, 1, 3.
		assertEquals("312", sortedBy(new SortParameter("price")));
		assertEquals("213", sortedBy(new SortParameter("price", ColumnDataType.Currency)));
		assertEquals("312", sortedBy(new SortParameter("price", ColumnDataType.Number, SortOrder.Desc)));
		assertEquals("312", sortedBy(new SortParameter("date", ColumnDataType.DateTime, SortOrder.Desc)));
		assertEquals("213", sortedBy(new SortParameter("date", ColumnDataType.DateTime)));
		// ties on the first parameter fall to the next
		assertEquals("132", sortedBy(new SortParameter("group"), new SortParameter("zip", ColumnDataType.Number)));
		assertEquals("231", sortedBy(new SortParameter("group", ColumnDataType.Text, SortOrder.Desc),
			new SortParameter("zip", ColumnDataType.Number, SortOrder.Desc)));
	}

	@Test
	public void lastErrorKeepsTheFirstErrorUnlessOverwritten() {
		LastError.Clear();
		// Passing false keeps an error that is already set, while the two-argument Set always
		// overwrites.
		LastError.Set(1, "first", false);
		LastError.Set(2, "second", false);
		assertEquals(1, LastError.getCode());
		assertEquals("first", LastError.getDescription());
		LastError.Set(3, "third");
		assertEquals(3, LastError.getCode());
		assertEquals("third", LastError.getDescription());
		LastError.Clear();
		assertEquals(0, LastError.getCode());
		assertEquals("", LastError.getDescription());
	}
}
