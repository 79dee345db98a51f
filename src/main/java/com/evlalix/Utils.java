package com.evlalix;

import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Utils
{
	static String string2SQLString(String sSql)
	{
		// Returns a string suitable for passing to a SQL database

		// First check if string is null or empty
		if( sSql==null )
		{
			// Unquoted, so null reaches SQL as the NULL keyword.
			return "NULL";
		}
		if( sSql.equals("") )
		{
			return "''";
		}

		//Replace any quotes inside strings with databased compatible quotes
		StringBuffer sbTemp = new StringBuffer(sSql);
		int i=0;
		// After each quote is doubled, i skips both quotes, so O'Neil becomes 'O''Neil'.
		for( i=0; i>=0 && i<sbTemp.toString().length(); )
		{
			i=sbTemp.toString().indexOf('\'', i);
			if( i>=0 )
			{
				sbTemp.insert(i, '\'');
				i+=2;  // Advance to the next set of quotes
			}
		}
		return "'" + sbTemp.toString() + "'";
	}

	static String  string2SQLLikeString(String sSql)
	{
		String sNewSql = "";

		// % and _ pass through unchanged; only quotes are doubled.
		sNewSql = string2SQLString(sSql);		// Retrieve a normal compatible string

		return sNewSql;
	}


	static boolean isValidZipCodeFormat(String s)
	{
		// Checks to see if a string has a postal code zip format
		// NOTE: only checks that the string is not null or empty
		if( s==null )
		{
			return false;
		}
		if( s.equals("") )
		{
			return false;
		}
		return true;
	}

	static boolean isEmptyString(String s)
	{
		// Checks to see if a string is empty
		if( s == null )
		{
			return true;
		}
		if( s.equals("") )
		{
			return true;
		}
		return false;
	}

	static boolean isObjectNull(Object o)
	{
		if( o==null )
		{
			return true;
		}
		return false;
	}

	// Returns a ResultSet for the assigned SQL string
	static ResultSet openResultSet(Statement stmt, String sSql)
	{
		ResultSet rs = null;

		try
		{
			if(stmt == null)
			{
				return null;
			}
			rs = stmt.executeQuery(sSql);
		} catch(Exception e) {
			// Failures return null and are recorded in LastError instead of being thrown.
			LastError.Set(ErrorCode.SQL_ERROR, "SQL Error:\n'" + e.getLocalizedMessage() + "\nSQL:\n" + sSql);
			rs = null;
			e.printStackTrace();
		}	// try / catch
		return rs;
	}


	static Vector resultSet2Vector(ResultSet oRs)
	{
		// Returns vector object full of all records for given result set
		return (resultSet2Vector(oRs, "", false));
	}

	static Vector resultSet2Vector(ResultSet oRs, String sIDFieldName)
	{
		// Returns vector object full of all records for given result set
		// You are required to pass the unique key to eliminate duplicate records
		return (resultSet2Vector(oRs, sIDFieldName, true));
	}

	static Vector resultSet2Vector(ResultSet oRs, String sIDFieldName, boolean eliminateDuplicate)
	{
		// Returns vector object full of all records for given result set
		// You are required to pass the unique key to eliminate duplicate records

		Hashtable ht = null;
		Vector v = new Vector();
		Vector vIDs = new Vector();
		ResultSetMetaData rsmd = null;
		int nNumberOfColumns = 0;
		int i=0;
		int j=0;
		boolean bIsDuplicate = false;
		String s = "";

		try
		{
			if(oRs != null)
			{
				rsmd = oRs.getMetaData();		// Get result set meta data
				nNumberOfColumns = rsmd.getColumnCount();			// Get number of columns
				while( oRs.next()  )								// Move to next record
				{
					// Check for duplicate records
					try {
						// If the ID column cannot be read, s is null and the row is never treated
						// as a duplicate.
						s = oRs.getString(sIDFieldName);
					} catch (Exception e) {
						s = null;
					}

					if( eliminateDuplicate && (s != null) )
					{
						bIsDuplicate = vIDs.contains(s);			// Check if ID is duplicated
					} else {
						bIsDuplicate = false;
					}
					if(!bIsDuplicate)								// If record is not a dup
					{
						vIDs.add(s);								// Add it to ID list to check
						ht = new Hashtable();						// Create new field object
						for(j=1; j<=nNumberOfColumns; j++)			// Go through fields of this record
						{
							s=oRs.getString(j);						// Get value of field
							if( s==null )
							{
								s = "";
							}
							// Keys are lowercased column labels, and null values are stored as "".
							ht.put(rsmd.getColumnLabel(j).toLowerCase(), s);
						} // for each field in the record

						// Do generic record things
						// Add dummy data
						ht.put("distance", new Double(0));
						// These keys are put after the columns, so they replace any column with
						// the same label.
						ht.put("randomnumber", new Long(0));
						v.add(i, ht);								// update last field object in record
						i++;										// Advance to next available slot
					}
				} // while recordset next
				rsmd = null;									// Terminate metadata
			}
		} catch( Exception e)
		{
			// On failure, the rows collected so far are still returned.
			LastError.Set(ErrorCode.INTERNAL_ERROR, "ResultSet2Vector error:\n" + e.getLocalizedMessage());
			e.printStackTrace();
		} finally
		{
			rsmd = null;				// Release metadata
		}

		return v;
	}

	public static String Right(String sIn, int nDigits)
	{
		String sOut = sIn;

		if( sIn.length() > nDigits )
			sOut = sIn.substring( sIn.length() - nDigits );

		return( sOut );
	}

	public static String Left(String sIn, int nDigits)
	{
		String sOut = sIn;

		if( sIn.length() > nDigits )
			sOut = sIn.substring( 0, nDigits );

		return( sOut );
	}

	public static String Ascii2String(int nCode)
	{
		return(new String(new char [] { (char)nCode }));
	}

	public static double Round(double dIn, int nDig)
	{
		int nMult = (int)Math.pow(10, nDig);
		// Round(3.14159, 2) gives 314 / 100 = 3.14.
		return((double) Math.round(dIn * nMult) / nMult);
	}

	public static String ChopZero(double dIn)
	{
		String sIn = String.valueOf(dIn);
		// 5.0 becomes "5", while 5.25 stays "5.25".
		if( Right(sIn, 2).equals(".0") )
			return(Left(sIn, sIn.length() - 2));
		else
			return(sIn);
	}

	public static String[] Split(String sIn, String sDelim)
	{
		// Each character of sDelim is a delimiter, and empty tokens are skipped, so "a..b" gives
		// {"a","b"}.
		StringTokenizer st = new StringTokenizer(sIn, sDelim);
		String[] asOut = new String[0];

		while( st.hasMoreTokens() )
		{
			asOut = (String[])ArrayPush(asOut, st.nextToken());
		}

		return(asOut);
	}

	public static String Join(String[] asIn, String sDelim)
	{
		String sOut = "";
		int i;

		// Go through and manufacture string
		for(i=0; i<asIn.length; i++)
		{
			sOut += asIn[i];
			if(i != asIn.length - 1)
			{
				sOut += sDelim;
			}
		}

		return(sOut);
	}


	public static Object ArrayPush(Object aoIn, Object oAppend)
	{
		// Appends value to end of array
		Object aoOut;
		Class cl = aoIn.getClass();		// Check input argument is actually an array
		int i;

		if(!cl.isArray())
		{
			return(null);
		}
		cl = oAppend.getClass();
		if(cl.isArray())
		{
			// An array argument is flattened by appending one element at a time.
			Object[] aoAppend = (Object[])oAppend;
			aoOut = aoIn;
			for(i=0; i<aoAppend.length; i++)
			{
				aoOut = ArrayPush(aoOut, aoAppend[i]);
			}
			return(aoOut);
		}
		Class clType = aoIn.getClass().getComponentType();
		int iLen = Array.getLength(aoIn);
		aoOut = Array.newInstance(clType, iLen+1);
		System.arraycopy(aoIn, 0, aoOut, 0, iLen);
		// aoIn must be an array of objects; a primitive array fails at this cast.
		Object[] aoTemp = (Object[])aoOut;
		aoTemp[iLen] = oAppend;
		return(aoOut);
	} // ArrayPush

	/**
	 * Sorts ascending in place and returns the same array.
	 */
	public static String[] SortArray(String[] asIn)
	{
		String sTemp = "";

		for( int i=0; i< asIn.length; i++)
		{
			for( int j=i+1; j< asIn.length; j++ )
			{
				if( asIn[i].compareTo(asIn[j])>0 )
				{
					sTemp = asIn[i];
					asIn[i] = asIn[j];
					asIn[j] = sTemp;
				}
			}
		}

		return(asIn);
	}

	public static String ReplaceString(String sStart, String sFind, String sReplace)
	{
		String sOut = sStart;
		int iIdx;

		iIdx = sOut.indexOf(sFind);
		while( iIdx > -1 )
		{
			sOut = sOut.substring(0, iIdx) + sReplace + sOut.substring(iIdx + sFind.length());
			// The search resumes after the inserted text, so ("aa","a","aa") gives "aaaa".
			iIdx = sOut.indexOf(sFind, iIdx + sReplace.length());
		}

		return(sOut);
	}

	public static boolean isInteger(String sStringIn)
	{
		try
		{
			Integer.parseInt(sStringIn);
			return(true);
		} catch(NumberFormatException e) {
			return(false);
		}
	}

	/**
	 * Derives a key of at most KEY_LEN characters from sName in two passes over its characters,
	 * right to left; an empty name returns "".
	 */
	static String Encrypt(String sName)
	{
		final int KEY_LEN = 32;
		String sKeyNum = "";
		String sKey = "";
		String[] asParts;
		int nFudge = 0;
		String sFudge = "";
		double dFactor;
		int i;
		String sFactor;
		String sChar;

		if( sName.length() == 0  )
		{
			LastError.Set(8, "ev.Util Key error -- No Key string supplied!");
			return("");
		}

		// From right to left build number string from characters and fudge factor
		for(i=sName.length() - 1; i>=0; i--)
		{
			// Each character adds code * 1.97 * (position + 1), rounded to two places; 'A' alone
			// at index 0 gives "128.05".
			sKeyNum += ChopZero(Round((1.97 * ((int)sName.charAt(i))) * (i + 1), 2));
		}

		// Create fudge factor
		asParts = Split(sKeyNum, ".");
		for(i=0; i<asParts.length; i++)
		{
			if(asParts[i].length() > 3)
			{
				// Parts of more than three digits count only their last three; "128.05" splits
				// into 128 and 5, so the fudge is 133.
				nFudge += Integer.valueOf(Right(asParts[i], 3)).intValue();
			} else {
				nFudge += Integer.valueOf(asParts[i]).intValue();
			}
		}

		sFudge = String.valueOf(nFudge);
		if(sFudge.length() > 2)
		{
			// A fudge of 133 becomes factor 1.33; fudges under 100 fall back to 2.88.
			sFactor = Left(sFudge, 1) + "." + Right(sFudge, 2);
		} else {
			sFactor = "2.88";
		}
		dFactor = Double.valueOf(sFactor).doubleValue();

		// Do again but using new fudge factor
		sKeyNum = "";
		for(i=sName.length() - 1; i>=0; i--)
		{
			sKeyNum += ChopZero(Round((dFactor * ((int)sName.charAt(i))) * (i + 1), 2));
		}

		// Now convert pairs of digits to characters where they map to letters
		sKey = "";
		// Digit pairs plus 20 that land on a letter are replaced by it ("45" becomes 'A'); other
		// pairs stay as they are, and an odd last character is dropped.
		for(i=0; i<sKeyNum.length() - 1; i+=2)
		{
			if(isInteger(sKeyNum.substring(i, i + 2)))
			{
				sChar = Ascii2String(Integer.valueOf(sKeyNum.substring(i, i + 2)).intValue() + 20);
				if(sChar.toUpperCase().equals(sChar.toLowerCase()))
				{
					sKey += sKeyNum.substring(i, i+2);
				} else {
					sKey += sChar;
				}
			} else {
				sKey += sKeyNum.substring(i, i+2);
			}
		}

		if(sKey.length() == 0)
		{
			LastError.Set(8, "ev.Util Key error -- No Key string generated!");
			return("");
		}

		// Pad the key up to the required length, then trim it
		while(sKey.length() < KEY_LEN) sKey += Encrypt(sKey);
		if(sKey.length() > KEY_LEN) sKey = Left(sKey, KEY_LEN);
		// A trailing "." is dropped and the character before it is moved to the front, so the
		// length stays KEY_LEN.
		if(Right(sKey, 1).equals("."))
		{
			sKey = sKey.substring(sKey.length()-2, sKey.length()-1) + Left(sKey, sKey.length()-1);
		}
		return(sKey);
	}

}
