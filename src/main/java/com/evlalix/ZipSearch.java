package com.evlalix;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

//
//	Zip Search Class
//
//	Class to perform a radius search based on a zip code (or U.S city name).  To perform a standard
//	zip code radius search, simple define the searching criteria and call Run().  This class has additional
//	features that might be useful as well.  These features include:
//		-	Pagation: allows one to specify a page number and a page size.  This allows one to build pagation 
//			into a web site easily 
//
//		-	Transaction Logs: allows one to log the search being performed.  This log includes date, time, zip
//			code, radius, # of hits, and the user ID of the user performing the search if the user is logged
//			in via the authentication feature
//
//		-	Authentication: allows one to look up the user ID based on a username/password in the
//			evbe_SearchUser table
//
//		-	Caching:  This option allows the search to perform a search faster.  By caching the search, a string based list of
//			company IDs is stored as one of the object instance properties.  There should be one instance of this
//			object per web user.  By doing so, a user can seach on the same zip code and radius and then use paging
//			or record offset simply by changing the Start Index or the Start Page and Page size properties
//			For example, lets say you want to show each search result on 10 pages for easy reading.  With this search,
//			you can set the caching option, set the page size, then set the starting index of each new page worth of 
//			records and the perform the search.  Because the cache was used in the first search, it will be used on
//			all of the successive searches as well.  This effectively results in the search no longer being tied to the
//			zip code, radius or filter critera (the cache results take precedence over everything else).
//			The handy thing is that if you enable the cache feature and the cache is empty, running the search will 
//			cause the cache to be populated.  Thus paging through results works in a very transparent manner.
//
//
//		-	Randomize:  If on, this will cause the search results to be returned in a random order
//
//		-	City Searching:  You can specify a zip code or a city in order to specify the center point of the search.
//			Please note that if the city name cannot be found in the database a message is generated.
//

public class ZipSearch
{
//
//	search option flags
//
	public static final int OPT_PAGING = 0x0001;
	/**
	 * Each option is a separate bit, so options combine with |, e.g. OPT_PAGING | OPT_CACHE is
	 * 0x0009.
	 */
	public static final int OPT_USER_AUTHENTICATION = 0x0002;
	public static final int OPT_LOG = 0x0004;
	public static final int OPT_CACHE = 0x0008;
	public static final int OPT_RANDOMIZE = 0x0010;

	private Connection m_oConn;						//database connection object
	private DataSource m_oDataSource;				//data source
	private ZipSearchResults m_oZipSearchResults;	//search results
	private int m_nOptions;							//search options

//	search properties
	private String m_sZipCode;						//center zip code
	private int m_nRadius;							//radius in miles
	private String m_sCity;							//city to lookup zip code
	private String m_sState;						//state for city
	private String m_sFilter;						//filter
	private String m_sOrderBy;						//order by

	private int m_nStartIndex;						//offset into record set
	private int m_nNumResults;						//num results to return

	private int m_nStartPage;						//start page
	private int m_nPageSize;						//page size

	private String m_sUsername;						//user name
	private String m_sPassword;						//password
	private long m_nUserID;							//user id

	/**
	 * Once this holds IDs and OPT_CACHE is set, Run limits the query to these IDs and sorts in
	 * their stored order instead of using the radius conditions and order by settings.
	 */
	private String[] m_aCachedCompanyIDs;			//cached company ids
	public ArrayList m_sortParameters;
	
	public ZipSearch()
	{
		//	default datasource
		m_oDataSource = new DataSource();
		
		//	default connection
		m_oConn = null;
		
		//	default options
		m_nOptions = 0;

		m_sortParameters = new ArrayList();
		
		LastError.Clear();
	}
	
	/**
	 * Opens the connection at once; if that fails m_oConn stays null and Run tries again.
	 */
	public ZipSearch(DataSource oDataSource)
	{
		m_oDataSource = oDataSource;

		m_nOptions = 0;

		m_sortParameters = new ArrayList();
		
		//	initialize the connection
		initConnection();
	}
	
	public DataSource getDataSource()
	{
		return m_oDataSource;
	}

	public void setDataSource(DataSource oDataSource)
	{
		m_oDataSource = oDataSource;

		//	initalize the database connection
		initConnection();
	}

	public ZipSearchResults getResults()
	{
		return m_oZipSearchResults;
	}
	public int getOptions()
	{
		return m_nOptions;
	}

	public void setOptions(int nOptions)
	{
		m_nOptions = nOptions;
	}

	public String getZipCode()
	{
		return m_sZipCode;
	}

	public void setZipCode(String sZipCode)
	{
		m_sZipCode = sZipCode;
	}

	public int getRadius()
	{
		return m_nRadius;
	}

	public void setRadius(int nRadius)
	{
		m_nRadius = nRadius;
	}

	public String getCity()
	{
		return m_sCity;
	}

	public void setCity(String sCity)
	{
		m_sCity = sCity;
	}
	
	public String getState()
	{
		return m_sState;
	}

	public void setState(String sState)
	{
		m_sState = sState;
	}

	public String getFilter()
	{
		return m_sFilter;
	}

	public void setFilter(String sFilter)
	{
		m_sFilter = sFilter;
	}

	public String getOrderBy()
	{
		return m_sOrderBy;
	}

	public void setOrderBy(String sOrderBy)
	{
		m_sOrderBy = sOrderBy;
	}

	public int getStartIndex()
	{
		return m_nStartIndex;
	}

	public void setStartIndex(int nStartIndex)
	{
		m_nStartIndex = nStartIndex;
	}
	public int getNumResults()
	{
		return m_nNumResults;
	}

	public void setNumResults(int nNumResults)
	{
		m_nNumResults = nNumResults;
	}

	public int getStartPage()
	{
		return m_nStartPage;
	}

	public void setStartPage(int nStartPage)
	{
		m_nStartPage = nStartPage;
	}

	public int getPageSize()
	{
		return m_nPageSize;
	}

	public void setPageSize(int nPageSize)
	{
		m_nPageSize = nPageSize;
	}

	public String getUsername()
	{
		return m_sUsername;
	}

	public void setUsername(String sUsername)
	{
		m_sUsername = sUsername;
	}

	public String getPassword()
	{
		return m_sPassword;
	}

	public void setPassword(String sPassword)
	{
		m_sPassword = sPassword;
	}

	public String[] getCachedCompanyIDs()
	{
		return m_aCachedCompanyIDs;
	}

	public void setCachedCompanyIDs(String[] aCachedCompanyIDs)
	{
		m_aCachedCompanyIDs = aCachedCompanyIDs;
	}
	
	public void setSortParameters(ArrayList sortParameters) {
		m_sortParameters = sortParameters;
	}
	
	public ArrayList getSortParameters() {
		return m_sortParameters;
	}
	public void addSortParameter(SortParameter sortParameter) {
		m_sortParameters.add(sortParameter);
	}
	
	public void removeAllSortParameters() {
		m_sortParameters.clear();
	}

	/**
	 * Returns true only when every step succeeds; results stay null on any false return. Resolving
	 * the center zip, filtering by radius, sorting, caching, paging and logging must keep this
	 * order.
	 */
	public boolean Run()
	{
		//
		//	Run() - This method runs the ZipSearch based on the current
		//			settings and the data is returned via the ZipSearchResults
		//			object
		//

		int i = 0;

		//	assume failure
		m_oZipSearchResults = null;

		//	validate license
		if(!App.IsValidLicense())
		{
			return false;
		}

		//	validate zip code or city
		if(Utils.isEmptyString(m_sZipCode) && Utils.isEmptyString(m_sCity))
		{
			LastError.Set(ErrorCode.ZIPCITY_NOT_SPECIFIED, "Zip code or city was not specifed.", false);
			return false;
		}

		//	open the connection if the data source was set up after construction
		if(!isConnectionOpen() && !initConnection())
		{
			return false;
		}

		//	validate user
		if(HasOption(OPT_USER_AUTHENTICATION))
		{
			if(!IsValidUser())
			{
				return false;
			}
		}

		boolean bCitySearch = false;

		//	application helper for the zip code lookups
		App oApp = new App(m_oDataSource);
		// A non-empty zip code always wins over the city; the city is used only when the zip code
		// is empty.
		String sZipCode = "";

		//	get zip code from city if needed
		if(Utils.isEmptyString(m_sZipCode))
		{
			bCitySearch = true;

			Vector vZipCodes = new Vector();
			if(!oApp.ZipsFromCity(m_sCity, m_sState, vZipCodes))
			{
				LastError.Set(ErrorCode.NOZIPS_IN_CITY, "Could not get zip code associated with the city." + LastError.getDescription());
				return false;
			}

			//	no result set
			if(vZipCodes.size() == 0)
			{
				LastError.Set(ErrorCode.NOZIPS_IN_CITY, "City could not be found.");
				return false;
			}

			// The first zip of the city becomes the center point; rows in the same city and state
			// still get distance 0 in ProcessData.
			sZipCode = (String)vZipCodes.firstElement();
		}
		else
		{
			sZipCode = m_sZipCode;
			
			//	validate zip code
			BooleanHolder bIsValidZip = new BooleanHolder(false);
			// The return value only says whether the lookup ran; bIsValidZip holds the answer, and
			// both failures give the same error.
			if(!oApp.ValidateZip(sZipCode, bIsValidZip))
			{
				LastError.Set(ErrorCode.ZIPCODE_INVALID, "Zip code is invalid.", false);
				return false;
			}
			else
			{
				if(!bIsValidZip.value)
				{
					LastError.Set(ErrorCode.ZIPCODE_INVALID, "Zip code is invalid.", false);
					return false;
				}
			}
		}

		String sConditions = "";
		boolean bUsedCache = false;

		//	build the query
		if(HasOption(OPT_CACHE))
		{
			// An empty or missing cache falls back to the radius conditions, and the rows found
			// then fill the cache.
			if(m_aCachedCompanyIDs == null || m_aCachedCompanyIDs.length == 0)
			{
				//	build company id's query
				sConditions = oApp.GetLatLonConditions(sZipCode, m_nRadius);
			}
			else
			{
				//	build conditions based on the cached company ids
				Vector vCompanyIDs = new Vector();
				String sVal = "";
				String sIn = "";

				if(!GetCompanyIDs(vCompanyIDs))
				{
					return false;
				}

				// The vector holds at least one ID because the cache length was checked above.
				// String IDs are quoted and numeric ones are not, e.g. 'A1', 'B2' versus 12, 34.
				sVal = (String)vCompanyIDs.elementAt(0);
				if(m_oDataSource.getCompanyIDIsString())
				{
					sIn = "'" + sVal + "'";
				}
				else
				{
					sIn = sVal;
				}
				for(i = 1; i < vCompanyIDs.size(); i++)
				{
					sVal = (String)vCompanyIDs.elementAt(i);
					if(m_oDataSource.getCompanyIDIsString())
					{
						sIn += ", '" + sVal + "'";
					}
					else
					{
						sIn += ", " + sVal;
					}
				}

				bUsedCache = true;
				// The cached IN list replaces the latitude/longitude conditions, but ProcessData
				// still drops rows beyond the radius of the current center.
				sConditions = m_oDataSource.getCompanyTable() + "." + m_oDataSource.getCompanyIDField() + " IN (" + sIn + ")";
			}
		}
		else
		{
			//	build company id's query
			sConditions = oApp.GetLatLonConditions(sZipCode, m_nRadius);
		}

		String sSql = "";

		//	build sql
		sSql = "SELECT " + m_oDataSource.getCompanyTable() + ".*, " + m_oDataSource.getZipCodeTable() + ".Latitude, " + m_oDataSource.getZipCodeTable() + ".Longitude, " + m_oDataSource.getZipCodeTable() + ".City as ZipCity, " + m_oDataSource.getZipCodeTable() + ".State as ZipState FROM " + m_oDataSource.getCompanyTable() + ", " + m_oDataSource.getZipCodeTable() + " WHERE " + m_oDataSource.getCompanyTable() + "." + m_oDataSource.getCompanyZipField() + " = " + m_oDataSource.getZipCodeTable() + ".ZipCode AND " + sConditions;
		// The filter is added to the WHERE clause as written, so it must be valid SQL over these
		// two tables.
		if(!Utils.isEmptyString(m_sFilter))
		{
			sSql += " AND " + m_sFilter;
		}

		ZipSearchResults zsrResults = new ZipSearchResults();
		Vector vDataSet = null;
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			//	get the data
			stmt = m_oConn.createStatement();
			rs = Utils.openResultSet(stmt, sSql);
			// A null result set means the query failed; the statement is closed here because the
			// normal close below is skipped.
			if(rs == null)
			{
				stmt.close();
				return false;
			}

			//	fill the vector with the data
			vDataSet = Utils.resultSet2Vector(rs, m_oDataSource.getCompanyIDField());
			rs.close();

			//	finished with SQL
			if(stmt != null)
			{
				stmt.close();
			}

			//	process the data
			ProcessData(vDataSet, sZipCode, m_nRadius, bCitySearch, oApp);

			//	sort the data
			if(SortData(vDataSet))
			{
				//	create cache if requested
				if(HasOption(OPT_CACHE) && m_aCachedCompanyIDs == null)
				{
					//	cache is being created, let's saved the cache id's
					FillCache(vDataSet);
				}
			
				//	set total record count
				int nTotalRecords = 0;
				// With caching, the total is the size of the whole cached list; without it, it is
				// the number of rows left after the radius check and before paging.
				if(HasOption(OPT_CACHE))
				{
					nTotalRecords = m_aCachedCompanyIDs.length;
				}
				else
				{
					nTotalRecords = vDataSet.size();
				}
				zsrResults.setTotalRecordsCount(nTotalRecords);
			}
			
			//	get the rows that are requested back to the user
			IntHolder nStart = new IntHolder(0);
			IntHolder nEnd = new IntHolder(0);
			if(GetRecordsRange(nStart, nEnd))
			{
				// A start past the last row is an error, but a start equal to the row count gives
				// an empty page. A start page of 0 gives a negative start and also fails here.
				if(nStart.value > vDataSet.size() || nStart.value < 0)
				{
					LastError.Set(ErrorCode.RECORD_INDEX_OUT_OF_RANGE, "Record index is out of range.", false);
					return false;
				}
				
				//	delete the rows that are out of range
				DeleteRecordsOutOfRange(vDataSet, nStart.value, nEnd.value);
			}

			//	update the log
			if(HasOption(OPT_LOG))
			{
				// The logged hit count is the number of rows left after paging, not the total.
				if(!UpdateLog(sZipCode, m_nRadius, vDataSet.size()))
				{
					LastError.Set(ErrorCode.INTERNAL_ERROR, "Could not update the log table." + "  " + LastError.getDescription());
					return false;
				}
			}

			//	return value
			zsrResults.setDataSet(vDataSet);
		}
		catch(Exception e)
		{
			// Any exception thrown while querying or processing ends here, and the results stay
			// null.
			LastError.Set(ErrorCode.INTERNAL_ERROR, "Zipsearch Error." + "  " + LastError.getDescription());
			//	no data set returned
			zsrResults.setDataSet(null);

			return false;
		}
		finally
		{
			rs = null;
			stmt = null;
			oApp = null;
		}

		//	return query results
		m_oZipSearchResults = zsrResults;
		return true;
	}
	
	/**
	 * With OPT_CACHE set, this must be called before a search on a different zip code or radius,
	 * or the cached IDs keep limiting the results.
	 */
	public void ClearCache()
	{
		m_aCachedCompanyIDs = null;
	}

	/**
	 * A close failure is recorded in LastError rather than thrown.
	 */
	public void finish()
	{
		//
		//	finish() - This method closes the database connection.  It is
		//				good to call this function at the place where the
		//				search object is ultimately finished being used
		//

		if(m_oConn == null)
		{
			return;
		}

		try
		{
			//	if it doesn't need closing fine, just do a success return
			if(m_oConn.isClosed())
			{
				return;
			}

			m_oConn.close();
		}
		catch(SQLException e)
		{
			//	close failure
			LastError.Set(ErrorCode.SQL_ERROR, "Can't close connection:\n" + e.getLocalizedMessage() );
		}
	}

	//	private methods
	private boolean initConnection()
	{
		//
		//	initConnection() - gets the database connection from the data source
		//

		//	initialize object
		m_oConn = m_oDataSource.getConnection();
		if(m_oConn == null)
		{
			return false;
		}

		//	initialized
		return true;
	}

	/**
	 * True whenever a connection object exists, even after finish() has closed it.
	 */
	private boolean isConnectionOpen()
	{
		//
		//	isConnectionOpen() - returns information on whether the object is connected to the database
		//

		if(m_oConn != null)
		{
			return true;
		}
		return false;
	}

	private String CountryFromZip(String sZipCode)
	{
		//
		//	CountryFromZip() - private method to get the country of a given zip code
		//

		String sCountry ="";
		if(sZipCode.length() == 5)
		{
			//	US
			sCountry = "US";
		}
		else if (sZipCode.length() == 7)
		{
			//	is this a Canadian Postal Code
			if(sZipCode.substring(4, 1) == " ")
			{
				//	yes
				sCountry = "CA";
			}

			//	canada
			sCountry = "CA";
		}
		return sCountry;
	}

	/**
	 * Must run after SortData so the cache keeps the sorted order that later cached searches
	 * reuse. IDs are stored as strings; a missing ID becomes "null".
	 */
	private void FillCache(Vector vDataSet)
	{
		//
		//	FillCache() - This method will setup the cache using the data returned
		//					from the query
		//

		Hashtable ht = null;
		int i = 0;

		m_aCachedCompanyIDs = new String[vDataSet.size()];

		for(i = 0; i < vDataSet.size(); i++)
		{
			ht = (Hashtable)vDataSet.elementAt(i);
			m_aCachedCompanyIDs[i] = String.valueOf(ht.get(m_oDataSource.getCompanyIDField().toLowerCase()));
		}
	}

	private boolean HasOption(int nOption)
	{
		//
		//	HasOption() - returns whether the option is set or not
		//

		if((m_nOptions & nOption) != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns false and sets LastError on any failure. Zip details are written only when the zip
	 * row exists; SearchUserID is written only with OPT_USER_AUTHENTICATION.
	 */
	private boolean UpdateLog(String sZipCode, int nRadius, long nHits)
	{
		//
		//	UpdateLog() - Updates the log table
		//

		Statement stmt = null;
		Statement stmtLog = null;
		ResultSet rs = null;
		ResultSet rsLog = null;
		// The timestamp is stored as text in this pattern, not as a date column.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String sSql = "";
		boolean b = false;

		try
		{

			//	open the connection
			stmt = m_oConn.createStatement();

			//	get zip code information
			sSql = "SELECT * FROM " + m_oDataSource.getZipCodeTable() + " WHERE ZipCode = " + Utils.string2SQLString(sZipCode);
			rs = Utils.openResultSet(stmt, sSql);

			//	open the table
			sSql = "SELECT * FROM " + m_oDataSource.getLogTable() + " WHERE 1 = 0";
			stmtLog = m_oConn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			rsLog = Utils.openResultSet(stmtLog, sSql);
			//	add a new log row
			rsLog.moveToInsertRow();

			rsLog.updateString("Timestamp", df.format(new Date()));
			rsLog.updateString("ZipCode", sZipCode);
			rsLog.updateInt("Radius", nRadius);
			rsLog.updateLong("Results", nHits);

			//	do we have user authentication options?
			if((m_nOptions & ZipSearch.OPT_USER_AUTHENTICATION) != 0)
			{
				//	yep
				rsLog.updateLong("SearchUserID", m_nUserID);
			}

			if(rs.next())
			{
				rsLog.updateDouble("Latitude", rs.getDouble("Latitude"));
				rsLog.updateDouble("Longitude", rs.getDouble("Longitude"));
				rsLog.updateString("City", rs.getString("City"));
				rsLog.updateString("State", rs.getString("State"));
				rsLog.updateString("County", rs.getString("County"));
				rsLog.updateString("Country", rs.getString("Country"));
			}

			rsLog.insertRow();
			rsLog.close();
			stmtLog.close();

			//	finished with SQL
			if(stmt != null)
			{
				stmt.close();
			}

			//	OK
			b = true;
		}
		catch(Exception e)
		{
			LastError.Set(ErrorCode.INTERNAL_ERROR, "Log File Error:\n" + e.getLocalizedMessage());
			e.printStackTrace();

			//	log failure
			b = false;
		}
		finally
		{
			rs = null;
			rsLog = null;
			stmt = null;
		}

		return b;
	}

	/**
	 * A matching row stores its ID in m_nUserID for the log. No match returns false without
	 * setting LastError; only an exception sets USER_INVALID.
	 */
	private boolean IsValidUser()
	{
		//
		//	IsValidUser() - verifies the username and password and stores the user id
		//

		String sSql = "";
		sSql = "SELECT ID FROM evbe_SearchUser WHERE Username=" + Utils.string2SQLString(m_sUsername) + " AND Password=" + Utils.string2SQLString(m_sPassword);

		Statement stmt = null;
		ResultSet rs = null;
		boolean b = false;

		try
		{
			//	get the user values
			stmt = m_oConn.createStatement();
			rs = Utils.openResultSet(stmt, sSql);
			if(rs != null)
			{
				if(rs.next())
				{
					//	get user id
					m_nUserID = rs.getLong("ID");
					b = true;
				}
				rs.close();
			}

			//	finished with SQL
			if(stmt != null)
			{
				stmt.close();
			}
		}
		catch(Exception e)
		{
			//	put error in LastError object
			LastError.Set(ErrorCode.USER_INVALID, "Invalid user.", false);

			b = false;
		}
		finally
		{
			rs = null;
			stmt = null;
		}

		return b;
	}

	/**
	 * Ends are inclusive. With paging, page 3 of size 10 gives 20..29. Without paging, NumResults
	 * 0 means all rows, and false tells the caller not to trim.
	 */
	private boolean GetRecordsRange(IntHolder nStart, IntHolder nEnd)
	{
		if(HasOption(OPT_PAGING))
		{
			//	use start page and page size		
			nStart.value = m_nPageSize * (m_nStartPage - 1);
			nEnd.value = nStart.value + m_nPageSize - 1;
		}
		else
		{
			//	use record index and num results count
			if(m_nNumResults == 0)
			{
				nStart.value = -1;
				nEnd.value = -1;
				return false;
			}

			//	user record index and number of hits
			nStart.value = 0;
			// A negative start index is treated as 0.
			if(m_nStartIndex > 0)
			{
				nStart.value = m_nStartIndex;
			}

			nEnd.value = 0;
			if(m_nNumResults > 0)
			{
				nEnd.value = nStart.value + m_nNumResults - 1;
			}
		}
		return true;
	}

	/**
	 * The cache must be non-null; the IDs are copied in their stored order.
	 */
	private boolean GetCompanyIDs(Vector vCompanyIDs)
	{
		int i = 0;

		//	get the vector
		if(Utils.isObjectNull(vCompanyIDs))
		{
			return false;
		}
		vCompanyIDs.clear();

		//	fill vector with the cached company id's
		for(i = 0; i < m_aCachedCompanyIDs.length; i++)
		{
			vCompanyIDs.add(m_aCachedCompanyIDs[i]);
		}
		
		return true;
	}

	/**
	 * Removes the tail before the head so the indexes still to be used do not shift. With 25 rows
	 * and range 20..29, the end is clamped to 24 and rows 19..0 are removed, leaving 5.
	 */
	private void DeleteRecordsOutOfRange(Vector vDataSet, int nStart, int nEnd)
	{
		int nTotalRows = vDataSet.size();

		//	delete based on range
		if(nTotalRows == 0)
		{
			//	nothing to do
			return;
		}

		if(nEnd > nTotalRows - 1)
		{
			nEnd = nTotalRows - 1;
		}
		
		//	now do the delete
		int nIndex = 0;
		
		for(nIndex = nTotalRows - 1; nIndex > nEnd; nIndex--)
		{
			//	delete record
			vDataSet.remove(nIndex);
		}
		for(nIndex = nStart - 1; nIndex >= 0; nIndex--)
		{
			//	delete record
			vDataSet.remove(nIndex);
		}
	}

	/**
	 * The key is lowercase to match the sort column name used by SortData.
	 */
	private void AddRandomNumberColumn(Vector vDataSet)
	{
		Random oRandom = new Random();

		Hashtable ht = null;
		int i = 0;
		long l = 0;

		for(i = 0; i < vDataSet.size(); i++)
		{
			//	get random number
			l = oRandom.nextLong();

			ht = (Hashtable)vDataSet.elementAt(i);
			ht.put("randomnumber", new Long(l));
			vDataSet.set(i, ht);
		}
	}

	/**
	 * Rows whose "id" value is not among the cached string IDs are dropped. Duplicate IDs keep
	 * only the last row.
	 */
	private void SortDataUsingCache(Vector vDataSet)
	{
		int i = 0;

		//	get the order of cached company ids
		Vector vOrderCompanyIDs = new Vector();
		GetCompanyIDs(vOrderCompanyIDs);

		Hashtable oHash = new Hashtable();
		Hashtable ht = null;

		for(i = 0; i < vDataSet.size(); i++)
		{
			ht = (Hashtable)vDataSet.elementAt(i);
			oHash.put(ht.get("id"), ht);
		}

		//	now that we have the hash, create a sorted copy in a temp vector
		Vector vNewDataSet = new Vector();

		String s = "";
		for(i = 0; i < vOrderCompanyIDs.size(); i++)
		{
			s = (String)vOrderCompanyIDs.elementAt(i);

			if(oHash.containsKey(s))
			{
				ht = (Hashtable)oHash.get(s);
				vNewDataSet.add(ht);
			}
		}

		//	original vector will become sorted copy
		vDataSet.clear();
		for(i = 0; i < vNewDataSet.size(); i++)
		{
			vDataSet.add(vNewDataSet.elementAt(i));
		}

		//	free memory
		vNewDataSet.clear();
		vNewDataSet = null;
	}

	/**
	 * Order of precedence: the cached order, then OPT_RANDOMIZE (the random column is added even
	 * when m_sOrderBy overrides it), then m_sOrderBy, then the sort parameters, then distance.
	 */
	private boolean SortData(Vector vDataSet)
	{
		//
		//	SortData() - if a vector to sort, sorts the data
		//

		//	anything to sort
		if(vDataSet.size() == 0)
		{
			//	noting to do
			return true;
		}

		if(HasOption(OPT_CACHE) && m_aCachedCompanyIDs != null)
		{
			//	sort the data using the cache sort order
			SortDataUsingCache(vDataSet);
			return true;
		}

		String sOrderBy = "";

		//	are we randomizing the data?
		if(HasOption(OPT_RANDOMIZE))
		{
			//	add the random number column
			AddRandomNumberColumn(vDataSet);

			//	default sort column is random number
			if(Utils.isEmptyString(m_sOrderBy))
			{
				sOrderBy = "randomnumber";
			}		
			else
			{
				sOrderBy = m_sOrderBy;
			}
		}
		else
		{
			//	normal order by situation
			if(!Utils.isEmptyString(m_sOrderBy))
			{
				sOrderBy = m_sOrderBy;
			}
			else if (m_sortParameters.size() > 0) {
				sOrderBy = "_sortparameters_";
			}
			else
			{
				// distance is set only by ProcessData, so it must run before this sort.
				sOrderBy = "distance";
			}
		}
		
		
		ResultComparator rc = null;
		
		if (sOrderBy == "_sortparameters_") {		
			rc = new ResultComparator(m_sortParameters);
		}
		else {
			// Row keys are lowercase, so the column names are lowercased to match them.
			rc = new ResultComparator(sOrderBy.toLowerCase(), m_oDataSource.getCompanyZipField().toLowerCase());
		}
		     
        Collections.sort(vDataSet, rc);
		return true;
	}

	/**
	 * Rows are removed in place. Latitude and longitude must be strings in each row.
	 */
	private void ProcessData(Vector vDataSet, String sZipCode, int nRadius, boolean bCitySearch, App oApp)
	{
		//
		//	ProcessData() - Given a data set and a base lat/lon, this method will do the following:
		//						1.	Remove rows that are outside the radius
		//						2.	Assign the distances to the resulting rows
		//

		//	get base
		DoubleHolder dBaseLat = new DoubleHolder(0);
		DoubleHolder dBaseLon = new DoubleHolder(0);
		oApp.GetZipCoordinates(sZipCode, dBaseLat, dBaseLon);


		double dDistance = 0;
		double dLat = 0;
		double dLon = 0;

		StringHolder sState = new StringHolder("");
		// Without an explicit state, the state of the center zip is used for the city match.
		if(Utils.isEmptyString(m_sState))
		{
			oApp.StateFromZip(sZipCode, sState);
		}
		else
		{
			sState.value = m_sState;
		}

		int i = 0;
		Hashtable ht = null;
		String sTemp = "";
		String sTemp2 = "";

		for(i = 0; i < vDataSet.size(); i++)
		{
			ht = (Hashtable)vDataSet.elementAt(i);

			if(bCitySearch)
			{
				//	check city and state for 0 distance based on city
				sTemp = (String)ht.get("zipcity");
				sTemp2 = (String)ht.get("zipstate");

				// m_sCity is non-null here because a city search needs a non-empty city. The match
				// is case-sensitive and skips the radius check.
				if(m_sCity.equals(sTemp) && sState.value.equals(sTemp2))
				{
					ht.put("distance", new Double(0));
					vDataSet.set(i, ht);
					continue;
				}
			}

			//	if the zip code is the same, then perhaps we can just continue
			if(sZipCode.equals(ht.get("zip")))
			{
				//	assign the distance to 0
				ht.put("distance", new Double(0));
			}
			else
			{
				//	do a lat lon calculation
				dLat = Double.parseDouble((String)ht.get("latitude"));
				dLon = Double.parseDouble((String)ht.get("longitude"));

				dDistance = oApp.DistCalc(dLat, dLon, dBaseLat.value, dBaseLon.value);
				// A row exactly at the radius is kept.
				if(dDistance <= nRadius)
				{
					//	assign the distance
					ht.put("distance", new Double(dDistance));
					vDataSet.set(i, ht);
				}
				else
				{
					//	delete the item
					vDataSet.remove(i);
					// Steps back so the row that shifted into slot i is not skipped.
					i--;
				}
			}
		}
	}
}
