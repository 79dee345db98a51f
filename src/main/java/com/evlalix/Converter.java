/*
 * Converts any object to Long, Double, Date or String without throwing: each conversion first
 * renders the object with String.valueOf, numbers also lose dollar signs, and any failure yields
 * zero, epoch or empty.
 */
package com.evlalix;

import java.text.DateFormat;
import java.util.Date;

class Converter {
	public static Long ToLong(Object o) {
		Long n = null;
		String s = "";
		try {
			s = ToString(o);
			s = RemoveDollarSign(s);
			n = Long.valueOf(s);
			return n;
		} catch(Exception e) {
			return new Long(0L);
		}
	}
	public static String ToString(Object o) {
		String s = null;
		try {
			s = String.valueOf(o);
			return s;
		} catch(Exception e) {
			return "";
		}
	}
	public static Double ToDouble(Object o) {
		Double n = null;
		String s = "";
		try {
			s = ToString(o);
			s = RemoveDollarSign(s);
			n = Double.valueOf(s);
			return n;
		} catch(Exception e) {
			return new Double(0.0);
		}
	}
	public static Date ToDate(Object o) {
		Date dt = null;
		DateFormat df = null;
		try {
			df = DateFormat.getDateTimeInstance();
			// Parsing uses the default locale's date-time style, so a date-only string fails and
			// gives epoch.
			dt = df.parse(ToString(o));
			return dt;
		} catch(Exception e) {
			return new Date(0L);
		} finally {
			df = null;
		}
	}
	private static String RemoveDollarSign(String value) {
		String s = "";
		try {
			s = value.trim();
			// Interior dollar signs become spaces, so "1$2" then fails to parse and yields zero.
			s = s.replace('\u0024', ' ');
			s = s.trim();
			return s;
		} catch(Exception e) {
			return "";
		}
	}
}
