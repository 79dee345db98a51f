package com.evlalix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

/**
 * Zip code lookups against the table named by the data source. Each public query checks the
 * license file first, then that a connection exists. Results come back through holder or Vector
 * arguments. The boolean only reports success, and LastError describes a failure.
 */
public class App {

	static final String LICENSE_APP_NAME = "Bullseye";
	static final String LICENSE_FILE = "Bullseye.lic";
	
	/** The database connection object. */
	protected Connection m_oConn;

	/** The database properties. */
	private DataSource m_oDataSource;
	/** The path to the client's license file. */
	private static String m_sLicenseFilePath = "";
	
	/**
	 * Constructor
	 */
	public App() {
		m_oDataSource = new DataSource();
		// With no connection, every query fails with "Connection Not Open" until setDataSource is
		// called.
		m_oConn = null;
	}

	/**
	 * Constructor -- opens database connection.
	 * @param oDataSource the data source information
	 */
	public App(DataSource oDataSource) {
		m_oDataSource = oDataSource;
		// Opens the connection at once. If that fails, m_oConn is null and queries fail at the
		// connection check.
		m_oConn = m_oDataSource.getConnection();
	}
	/**
	 * Constructor -- uses the given connection.
	 * @param oConn the database connection
	 */
	public App(Connection oConn) {
		m_oDataSource = null;
		m_oConn = oConn;
	}
	
	/**
	 * Gets the path to the client's license file.
	 * @return The path to the client's license file.
	 */
	public static String getLicenseFilePath() {
		return m_sLicenseFilePath;
	}	
	/**
	 * Sets the path to the client's license file.
	 * @param sLicenseFilePath  The path to the client's license file.
	 */
	public static void setLicenseFilePath(String sLicenseFilePath) {
		// Static, so one path applies to every App instance. IsValidLicense reads it on each call.
		m_sLicenseFilePath = sLicenseFilePath;
	}
	
	
	/**
	 * @return the data source
	 */
	public DataSource getDataSource() {
		return m_oDataSource;
	}
	/**
	 * @param oDataSource the data source; its connection is opened
	 */
	public void setDataSource(DataSource oDataSource) {
		m_oDataSource = oDataSource;
		// Only replaces the reference; the previous connection is not closed here.
		m_oConn = m_oDataSource.getConnection();
	}

	// strips the first and last character of the requested line
	private static String GetLicenseVar(String[] aVars, int nIndex) {
		// A missing line yields an empty string rather than an error, so a short file fails the
		// comparisons in IsValidLicense.
		if (nIndex > aVars.length - 1) {
			return "";
		}
		String sVar = "";

		sVar = aVars[nIndex];
		// Each value carries one wrapping character on each side; for example a line of "X" in
		// quotes yields X.
		sVar = sVar.substring(1, sVar.length() - 1);

		return sVar;		
	}
	
	/**
	 * Checks the validity of the client's license.
	 * 
	 * @return	true=valid license<br>
	 * 			false=error encountered or invalid license
	 */
	public static boolean IsValidLicense() {
		// The file is read on every call, so a changed file takes effect without a restart.
		File   f = new File(m_sLicenseFilePath, LICENSE_FILE);
		String sVals = "";
		String sTemp = "";
		BufferedReader  br = null;
		
		// does the license file exist?
		if (!f.exists()) {
			LastError.Set(10, "License file does not exist.");
			return false;
		}
		
		// read the license file
		try {
			br = new BufferedReader(new FileReader(f));
			sTemp = br.readLine();
			if (sTemp != null) {
				sVals = sTemp;
				sTemp = br.readLine();
				while (sTemp != null)  {
					sVals += "\n" + sTemp;
					sTemp = br.readLine();
				}
			}
			br.close();
		} catch(Exception e) {
			// Any read error empties the text, which leaves no values and ends in the "License
			// expired." error.
			sVals = "";
		}

		// tokenize
		StringTokenizer st = new StringTokenizer(sVals, "\n");
		int i = 0;
		// StringTokenizer merges consecutive newlines, so blank lines are skipped and do not shift
		// the positions of the four values.
		String[] aVals = new String[st.countTokens()];
		i = 0;
		while (st.hasMoreTokens()) {
			aVals[i] = st.nextToken();
			i++;
		}
		
		boolean bLic = false;
		String sApp = "";
		String sName = "";
		String sKey = "";
		String sExpire = "";
		
		sApp = GetLicenseVar(aVals, 0);		// AppName
		sName = GetLicenseVar(aVals, 1);	// LicName
		sKey = GetLicenseVar(aVals, 2);		// LicKey
		sExpire = GetLicenseVar(aVals, 3);	// TrialExpire
		// Expected line order is application name, license name, key, trial expiry.
		if (sApp.equals(LICENSE_APP_NAME)) {
			String s2 = ""; 
			if (sName.equals("TRIAL")) {
				// A trial passes only when the stored expiry matches today or one of the next 38
				// days (39 dates in all). A past date fails, and so does a date further out.
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				// check today and the following 38 days
				for (int nCount = 1; nCount < 40; nCount++) {
					s2 = Utils.Encrypt(df.format(cal.getTime()));
					if (sExpire.equals(s2)) {
						bLic = true;
						break;
					}
					cal.add(Calendar.DATE, 1);
				}
			} else {
				// For a full license the key must equal the encrypted license name.
				s2 = Utils.Encrypt(sName);
				if (s2.equals(sKey)) {
					bLic = true;
				}
			}
		}
		if (!bLic) {
			// This message is set for every failure once the file exists, including a wrong
			// application name.
			LastError.Set(10, "License expired.");
		}
		return bLic;
	}

	/**
	 * Checks whether the specified zip code exists.
	 * @param sZipCode
	 * @param bIsValid
	 * @return	true=success<br>
	 * 			false=error encountered; description is set in <b>LastError</b> class
	 */
	public boolean ValidateZip(String sZipCode, BooleanHolder bIsValid)
	{
	    return ValidateZip(sZipCode, "", bIsValid);
	}

	/**
	 * Checks whether the specified zip code exists, optionally within the given country.
	 * @param sZipCode
	 * @param sCountry
	 * @param bIsValid
	 * @return true=success<br>
	 * 			false=error encountered; description is set in <b>LastError</b> class
	 */
	public boolean ValidateZip(String sZipCode, String sCountry, BooleanHolder bIsValid)
	{
		// The boolean reports that the query ran. bIsValid.value says whether a matching row
		// exists. It is reset to false before the query, so a failed query leaves it false.
		if (!IsValidLicense())
		{
		    return false;
		}

		if (!isConnectionOpen())
		{
		    return false;
		}
		
		if (!Utils.isValidZipCodeFormat(sZipCode))
		{
		    LastError.Set(ErrorCode.ZIPCODE_INVALID, "Zip code was not specified.", false);
		    return false;
		}

		if (Utils.isObjectNull(bIsValid))
		{
		    return false;
		}
		bIsValid.value = false;
    
		String sSql = "";
		sSql = "SELECT ZipCode FROM " + 
			m_oDataSource.getZipCodeTable() + 
			" WHERE ZipCode = " + 
			Utils.string2SQLString(sZipCode);
		if (!Utils.isEmptyString(sCountry))
		{
			// Country is added only when given, so the two-argument overload matches the zip in
			// any country.
			sSql += " AND Country=" + Utils.string2SQLString(sCountry);
		}
		boolean b = false;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			try
			{
				stmt = m_oConn.createStatement();
				rs = Utils.openResultSet(stmt, sSql);
				if (rs != null)
				{
					bIsValid.value = rs.next();
					b = true;
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			}
			catch (Exception e)
			{
				b = false;
			}
		}
		finally
		{
			rs = null;
			stmt = null;
		}
		return b;
	}

			/**
			 * Retrieves the latitude and longitude of the specified zip code.
			 * @param sZipCode
			 * @param dLat
			 * @param dLon
			 * @return	true=success<br>
			 * 			false=error encountered or zip code not found
			 */
			public boolean GetZipCoordinates(String sZipCode, DoubleHolder dLat, DoubleHolder dLon)
			{
			    if (!IsValidLicense())
			    {
			        return false;
			    }


			    if (!isConnectionOpen())
			    {
			        return false;
			    }

			    if (!Utils.isValidZipCodeFormat(sZipCode))
			    {
			        LastError.Set(ErrorCode.ZIPCODE_INVALID, "Zip code was not specified.", false);
			        return false;
			    }

			    if (Utils.isObjectNull(dLat))
			    {
			        return false;
			    }
			    if (Utils.isObjectNull(dLon))
			    {
			        return false;
			    }


			    // Zeroed before the query, so a zip that is not found leaves 0.0, which DistCalc
			    // treats as an invalid coordinate.
			    dLat.value = 0.0;
			    dLon.value = 0.0;

			    // this will hold the SQL query.
			    String sSql = "";

			    sSql = "SELECT * FROM " +
			        m_oDataSource.getZipCodeTable() +
			        " WHERE ZipCode = " + Utils.string2SQLString(sZipCode);

			    Statement stmt = null;
			    ResultSet rs = null;
			    boolean b = false;
			    try
			    {
			        try
			        {

						stmt = m_oConn.createStatement();
						rs = Utils.openResultSet(stmt, sSql);
						if (rs != null)
						{
							// be sure to check for "at least one" matches
							if (rs.next())
							{
								// Only the first matching row is used when the zip appears more
								// than once.
								dLat.value = rs.getDouble("Latitude");
								dLon.value = rs.getDouble("Longitude");
								b = true;
							}
							rs.close();
						}
						if (stmt != null) {
							stmt.close();
						}
	                }
			        catch (Exception e)
			        {
			            LastError.Set(ErrorCode.SQL_ERROR, "SQL Error:\n" + e.getLocalizedMessage());
			            b = false;
			        }


			    }
			    finally
			    {
			        rs = null;
			        stmt = null;
			    }

			    return b;
			}

	/**
	 * Distance in whole miles, truncated, so 12.9 becomes 12. One call runs the license check
	 * three times (here and in each coordinate lookup) plus two queries.
	 */
	public boolean CalcDistanceBetweenZips(String sZip1,
								   String sZip2,
								   IntHolder nDistance)
	{
		if (!IsValidLicense())
		{
			return false;
		}


		if (!isConnectionOpen())
		{
			return false;
		}
		
		if (Utils.isObjectNull(nDistance))
		{
			LastError.Set(ErrorCode.PARAMETER_ERROR, "nDistance is null.", false);
			return false;
		}
		nDistance.value = 0;

		if (sZip1 == "" || sZip2 == "")
		{
			LastError.Set(ErrorCode.ZIPCODE_INVALID, "Both Zip Codes must be supplied.", false);
			return false;
		}
		
		DoubleHolder dLat1 = new DoubleHolder(0.0);
		DoubleHolder dLon1 = new DoubleHolder(0.0);
		DoubleHolder dLat2 = new DoubleHolder(0.0);
		DoubleHolder dLon2 = new DoubleHolder(0.0);

		if (!GetZipCoordinates(sZip1, dLat1, dLon1))
		{
			// Prefixes the description left by GetZipCoordinates, so its cause is kept.
			LastError.Set(ErrorCode.FROM_ZIPCODE_INVALID, "Error in FROM zip code.  " + LastError.getDescription());
			return false;
		}

		if (!GetZipCoordinates(sZip2, dLat2, dLon2))
		{
			// there was an error in TO zip code
			LastError.Set(ErrorCode.TO_ZIPCODE_INVALID, "Error in TO zip code.  " + LastError.getDescription());
			return false;
		}

		double dDistance = DistCalc(dLat1.value, dLon1.value, dLat2.value, dLon2.value);

		// DistCalc signals a zero coordinate with -1. Identical coordinates give 1, not 0.
		if (dDistance == -1)
		{
			// there was an error including an invalid coordinate.
			LastError.Set(3, "Internal error.  Coordinated for one of the zip codes are invalid.", false);
			return false;
		}

		nDistance.value = (int)dDistance;

		return true;
	}

	/**
	 * Retrieves the city of the specified zip code.
	 * @param sZipCode
	 * @param sCity
	 * @return	true=success<br>
	 * 			false=error encountered; description is set in <b>LastError</b> Class
	 */
	public boolean CityFromZip(String sZipCode, StringHolder sCity)
	{
		return CityStateFromZip(sZipCode, sCity, null);
	}

	/**
	 * Retrieves the state of the specified zip code.
	 * @param sZipCode
	 * @param sState
	 * @return	true=success<br>
	 * 			false=error encountered; description is set in <b>LastError</b> Class
	 */
	public boolean StateFromZip(String sZipCode, StringHolder sState)
	{
		return CityStateFromZip(sZipCode, null, sState);
	}

	/**
	 * Retrieves the city and state of the specified zip code.
	 * @param sZipCode
	 * @param sCity
	 * @param sState
	 * @return	true=success<br>
	 * 			false=error encountered; description is set in <b>LastError Class</b>
	 */
	public boolean CityStateFromZip(String sZipCode, StringHolder sCity, StringHolder sState)
	{
		// Either holder may be null, but not both. A holder passed in is left untouched when no
		// row matches.
		if (!IsValidLicense())
		{
		    return false;
		}

		if (!isConnectionOpen())
		{
		    return false;
		}

		if (!Utils.isValidZipCodeFormat(sZipCode))
		{
		    LastError.Set(ErrorCode.ZIPCODE_INVALID, "Zip code was not specified.", false);
		    return false;
		}

		if (Utils.isObjectNull(sCity) && Utils.isObjectNull(sState))
		{
		    return false;
		}

		// this will hold the SQL query.
		String sSql = "";
		sSql = "SELECT City, State FROM " +
			m_oDataSource.getZipCodeTable() +
		    " WHERE ZipCode = " + Utils.string2SQLString(sZipCode);
		Statement stmt = null;
		ResultSet rs = null;
		boolean b = false;
		try {
			try {
				stmt = m_oConn.createStatement();
				rs = Utils.openResultSet(stmt, sSql);
				if ( rs != null ) {
					// be sure to check for "at least one" matches
					if ( rs.next() )
					{
						if (sCity != null) {
							sCity.value = rs.getString("City");
						}
						if (sState != null) {
							sState.value = rs.getString("State");
						}
						b = true;
					}
					rs.close();
				}
				stmt.close();
				rs = null;
				stmt = null;
		    } catch(Exception e) {
		    	b = false;
		    }
		} finally {
			rs = null;
			stmt = null;
		}
	    return b;
	}

	/**
	 * Because of the likelyhood that more than one zip matches the city criterion, the zip is returned as an array.
	 * @param sCity
	 * @param sState
	 * @param vZipCodes
	 * @return	true=success<br>
	 * 			false=error encountered; description is set in <b>LastError</b> Class
	 */
	public boolean ZipsFromCity(String sCity, String sState, Vector vZipCodes )
	{
		if (!IsValidLicense())
		{
			return false;
		}

		if (!isConnectionOpen())
		{
			return false;
		}

    	if (Utils.isObjectNull(vZipCodes)) {
			return false;
		}
    	// Cleared before the city check, so the caller sees an empty Vector after any later
    	// failure.
    	vZipCodes.clear();
		
		if (Utils.isEmptyString(sCity))
		{
			LastError.Set(ErrorCode.CITY_INVALID, "City must be specified.", false);
			return false;
		}

		String sStateCondition = "";
		if (!Utils.isEmptyString(sState))
		{
			sStateCondition = " AND LOWER(State) = " + Utils.string2SQLString(sState);
		}

		String sSql = "";

		// A % anywhere in the city switches to a LIKE pattern. Otherwise the match is exact
		// against the lowercased column.
		if (sCity.indexOf("%") >= 0)
		{
			sSql = "SELECT ZipCode FROM " + 
				m_oDataSource.getZipCodeTable() +
				" WHERE " + "LOWER(City) LIKE " + Utils.string2SQLLikeString(sCity) + " " + sStateCondition;
		}
	    else
	    {
			sSql = "SELECT ZipCode FROM " + 
				m_oDataSource.getZipCodeTable() +
				" WHERE " + "LOWER(City) = " + Utils.string2SQLString(sCity) + " " + sStateCondition;
	    }

		return GetZipCodesFromSQL(sSql, vZipCodes);
	}

	/**
	 * Fills vZipCodes with the zip codes (as strings) that lie within
	 * nRadius miles of sZipCode.
	 * 
	 * @param sZipCode
	 * @param nRadius
	 * @param vZipCodes
	 * @return	true=success<br>
	 * 			false=error encountered; description is set in <b>LastError</b> Class
	 */
	public boolean GetNeighborZips(String sZipCode, int nRadius, Vector vZipCodes)
	{
		if (!IsValidLicense())
			{
			    return false;
			}

		    if (!isConnectionOpen())
			{
			    return false;
			}

		    if (!Utils.isValidZipCodeFormat(sZipCode))
	        {
			    LastError.Set(ErrorCode.ZIPCODE_INVALID, "Zip code was not specified.", false);
			    return false;
		    }

		    if (Utils.isObjectNull(vZipCodes)) {
	            LastError.Set(ErrorCode.PARAMETER_ERROR, "vZipCodes is null.", false);
		        return false;
	        }
		    vZipCodes.clear();

			BooleanHolder bIsValidZip = new BooleanHolder(false);

			// Unknown zips are rejected here, before GetLatLonConditions runs.
			if (!ValidateZip(sZipCode, bIsValidZip))
	        {
			    return false;
			}

		    if (!bIsValidZip.value)
	        {
			    LastError.Set(ErrorCode.ZIPCODE_INVALID, "Zip code is invalid.", false);
			    return false;
			}

		    String sSql = "";
		    // The WHERE clause is a latitude/longitude box around the zip. Its corners reach
		    // beyond the radius, and the loop below trims them.
		    sSql = "SELECT ZipCode FROM " +
			    m_oDataSource.getZipCodeTable() +
			    " WHERE " + GetLatLonConditions(sZipCode, nRadius);
		    	    
		    boolean b = false;
		    b = GetZipCodesFromSQL(sSql, vZipCodes);
		    
		    // now we must remove all zip codes that are outside the radius.  (inside the LAT/LON box )
		    int i = 0;
		    int nSize = vZipCodes.size();
		    String sZip = null;
		    boolean bCalc = false;
		    IntHolder nDistance = new IntHolder(0);
		    
		    // i advances only when an element is kept, because remove shifts the next element into
		    // position i. A zip whose distance can't be computed is dropped as well. Each check
		    // costs a license read and two queries.
		    while (i < nSize) {
		        sZip = (String)(vZipCodes.elementAt(i));
		        bCalc = CalcDistanceBetweenZips(sZip, sZipCode, nDistance);
		        if (!bCalc || nDistance.value > nRadius) {
		        	vZipCodes.remove(i);
		        	nSize = vZipCodes.size();
		        } else {
		        	i++;
		        }
		    }
			// Reports only whether the box query ran; zips removed by the filter do not affect it.
			return b;
	}
	
	/**
	 * Does nothing when there is no connection or it is already closed. A close failure is
	 * recorded in LastError instead of thrown.
	 */
	public void finish()
	{
		if (m_oConn == null) {
			return;
		}
		try {
			if (m_oConn.isClosed()) {
				return;
			}
			m_oConn.close();
		} catch (SQLException e) {
            LastError.Set(ErrorCode.SQL_ERROR, "Can't close connection:\n" + e.getLocalizedMessage());
		}
	}

	private boolean isConnectionOpen()
	{
	    // Only a null reference counts as not open; a closed connection passes this check.
	    if (m_oConn != null)
	    {
	        return true;
	    }

	    LastError.Set(ErrorCode.SQL_ERROR, "Connection Not Open.");
	    return false;
	}

	/**
	 * Great-circle distance in miles by the spherical law of cosines. Returns 1 for identical
	 * points and -1 when any coordinate is exactly 0.
	 */
	double DistCalc(double dLat1, double dLon1, double dLat2, double dLon2) {

		double PI = 3.141592654; // Pi value
		double dLatRad1 = 0;
	    double dLonRad1 = 0;
	    double dLatRad2 = 0;
	    double dLonRad2 = 0;
	    double dLonRadDif = 0;
	    double dRadDist = 0;
	    double dResult = 0;
	    double X = 0;

	    // If they are the same - then the distance is 1 mile
	    if(dLat1 == dLat2 && dLon1 == dLon2) return 1 ;

	    // If any of the values are 0 return error
	    if( dLat1 == 0 || dLon1 == 0 || dLat2 == 0 || dLon2 == 0 ) return -1 ;

	    dLatRad1 = (dLat1 * PI) / 180;
	    dLonRad1 = (dLon1 * PI) / 180;
	    dLatRad2 = (dLat2 * PI) / 180;
	    dLonRad2 = (dLon2 * PI) / 180;

	    dLonRadDif = Math.abs( dLonRad1 - dLonRad2 );

	    X = Math.sin( dLatRad1 ) * Math.sin( dLatRad2 ) + 
	        Math.cos(dLatRad1 ) * Math.cos( dLatRad2 ) * 
	        Math.cos( dLonRadDif );

	    // atan(-X/sqrt(1-X*X)) + 2*atan(1) equals acos(X), the central angle in radians. For
	    // example, two points one degree of latitude apart on one meridian give about 0.017453
	    // rad, and times 3958.754 that is about 69.09 miles.
	    dRadDist =  Math.atan( -X / Math.sqrt( -X * X + 1 ) ) + 
	        2 * Math.atan( 1 );

	    // multiply by the Earth's radius in miles
	    dResult = Math.abs(dRadDist * 3958.754);

	    return dResult;
	}


	/**
	 * This function calculates the low and high latitudes, and the
	 * left and right longitudes of a bounding box for dLat, dLon, and nRadius
	 * 
	 * @param dLat
	 * @param dLon
	 * @param nRadius
	 * @return the low latitude, high latitude, left longitude and right longitude
	 */
	private double[] LatLonCalc(double dLat, double dLon, int nRadius)	
	{
	    final double LON_DIST_RATIO = 0.636604;  // ratio applied to the latitude ratio to get the longitude ratio
	    final double LON_DIST_AT_EQUATOR = 69.04663;  // distance of one degree at the equator
	    double dHiLat = 0;
	    double dLoLat = 0;
	    double dLeftLon = 0;
	    double dRightLon = 0;
	    double dLatRatio = 0;
	    double dLonRatio = 0;
	    double dDegLongToAdd = 0;
	    double dLonMilesPerDegAtThisLat = 0;
	    
	    // compute the even distance on latitude independent of the passed in longitude
	    dHiLat = dLat + (nRadius * 0.01448296607669339);
	    dLoLat = dLat - (nRadius * 0.01448296607669339);
	
	    // The longitude scale comes from the high latitude through a linear ratio, not a cosine.
	    // For example, dLat 40 with nRadius 10 gives dHiLat 40.1448 and a ratio of 0.44605.
	    // LON_DIST_RATIO turns that into 0.28396, which is 19.61 miles per degree, so 0.510
	    // degrees are added on each side.
	    dLatRatio = (dHiLat / 90);
	    dLonRatio = dLatRatio * LON_DIST_RATIO;  // gives longitude ratio at this latitude
	    
	    dLonMilesPerDegAtThisLat = dLonRatio * LON_DIST_AT_EQUATOR;
	    dDegLongToAdd = nRadius / dLonMilesPerDegAtThisLat; // gives the number of degrees longitude for the passed in distance
	        
	    // this may not work out well if the range passes the international dateline - or the poles for that matter
	    dRightLon = dLon + dDegLongToAdd;
	    dLeftLon = dLon - dDegLongToAdd;
	    
	    // return the low latitude, high latitude, left longitude, and right longitude
	    double[] aReturnValues = {dLoLat, dHiLat, dLeftLon, dRightLon};

	    return aReturnValues;
	}
	
	/**
	 * This function creates the where expression part of the SQL statement required to 
	 * select all those records within the latitude, longitude, and radius specified.
	 * 
	 * @param sZipCode
	 * @param nRadius
	 * @return the where expression, or an empty string on error
	 */
	String GetLatLonConditions(String sZipCode, int nRadius) {

	    // latitude and longitude for the passed in zip
	    DoubleHolder dLat = new DoubleHolder(0.0);
	    DoubleHolder dLon = new DoubleHolder(0.0);

	    if (!Utils.isValidZipCodeFormat(sZipCode))
	    {
	        LastError.Set(ErrorCode.ZIPCODE_INVALID, "Zip code was not specified.", false);
	        return "";
	    }
		
		String sConditions = "";
	    if (GetZipCoordinates(sZipCode, dLat, dLon)) {
	        double[] aLatLon = null;

	        aLatLon = LatLonCalc(dLat.value, dLon.value, nRadius);

	        sConditions = "(" +
	        	m_oDataSource.getZipCodeTable() +
	            ".Latitude Between " +
				aLatLon[0] +
	            " AND " +
				aLatLon[1] +
	            ") AND (" +
	        	m_oDataSource.getZipCodeTable() +
	            ".Longitude Between " +
				aLatLon[2] +
	            " AND " +
				aLatLon[3] +
	            ")";
	    }

	    return sConditions;
	}

	private boolean GetZipCodesFromSQL(String sSql, Vector vZipCodes)
	{
	    Statement stmt = null;
	    ResultSet rs = null;
	    Vector v = new Vector();
	    boolean b = false;
	    String s = "";

	    if (Utils.isObjectNull(vZipCodes)) {
	        return false;
	    }

	    // Rows are collected in v and copied only after the whole set is read. An exception
	    // mid-read therefore leaves vZipCodes empty rather than partial.
	    vZipCodes.clear();
	    try
	    {
	        try
	        {
				stmt = m_oConn.createStatement();
				rs = Utils.openResultSet(stmt, sSql);
				if (rs != null)
				{
					if (rs.next())
					{
						s = new String(rs.getString("ZipCode"));
						v.add(s);
						while (rs.next())
						{
							s = new String(rs.getString("ZipCode"));
							v.add(s);
						}
					}
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}

			    int i = 0;
			    for (i = 0; i < v.size(); i++)
			    {
			        vZipCodes.add(v.elementAt(i));
			    }
			    // True whenever the result set opened, even with no rows.
			    b = (rs != null);
	        }
	        catch (Exception e)
	        {
	            // The description carries the previous LastError text, not the exception's
	            // message. The stack trace goes to standard error.
	            LastError.Set(ErrorCode.INTERNAL_ERROR, "GetZipCodesFromSQL error.  " + LastError.getDescription());
	            e.printStackTrace();
	            b = false;
	        }
	    }
	    finally
	    {
	        rs = null;
            stmt = null;
	    }

	    return b;
	}	

}
