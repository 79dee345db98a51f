package com.evlalix;

import java.util.Vector;

//
//	Zip Search Results Class
//
//	This class represents the output from ZipSearch.  It is used for accessing 
//	searching results.  ZipSearchResults is returned from ZipSearch.getResults() after ZipSearch.Run().
//
//	To obtain the number of records returned call getCount.  To obtain the total
//	number of records (through paging, cached searches etc) call getTotalRecordsCount
//
//	Please note that the object members are private and running the ZIP search again
//	does not affect these search results.

public class ZipSearchResults
{
	//	private members
	private Vector m_vResult;
	/**
	 * Counts all matches before paging, while getCount counts only the rows returned.
	 */
	private int  m_nTotalRecordsCount = 0;
	
//	Vector is each row is a record, and each record is a hash table in the vector.
//	keys are strings identical to the database column
//	names so one should have advance knowledge of the value types in order to cast them accordingly.
//	The column names in the hash are lower case and are also identical to the database column names
	
//	public methods
	
	public Vector getDataSet()			{ return m_vResult; }
	/**
	 * The vector holds the trimmed page, so this is at most the page size.
	 */
	public int getCount()				{ return m_vResult.size(); }
	public int getTotalRecordsCount()	{ return m_nTotalRecordsCount; }

//	package members
	ZipSearchResults()
	{
		m_vResult = new Vector();
	}
	/**
	 * Keeps the given vector itself; each Run builds a new one, so earlier results are unaffected.
	 */
	void setDataSet(Vector v)			{ m_vResult = v; }
	void setTotalRecordsCount(int nTotalRecordsCount)
	{
		m_nTotalRecordsCount = nTotalRecordsCount;
	}
}
