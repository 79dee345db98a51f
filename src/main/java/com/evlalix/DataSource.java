package com.evlalix;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Connection settings plus table and column names. The connection is opened lazily by the first
 * getConnection call and then cached.
 */
public class DataSource {
    private String m_sDriver = "";
    private String m_sURL = "";
    private String m_sUsername = "";
    private String m_sPassword = "";
    private Connection m_oConn;
    private String m_sZipCodeTable = "";
    private String m_sCompanyTable = "";
    private String m_sLogTable = "";
    private String m_sCompanyZipField = "";
    private String m_sCompanyIDField = "";
    private boolean m_bCompanyIDIsString = false;
    private String m_sCompanyStateField = "";
    
    /**
     * Gets the name of the jdbc driver.
     * @return The name of the jdbc driver.
     */
    public String getDriver() {
        return m_sDriver;
    }
    /**
     * Sets the name of the jdbc driver.
     * @param sDriver The name of the jdbc driver.
     */
    public void setDriver(String sDriver) {
        m_sDriver = sDriver;
    }

    /**
     * Gets the vendor specific url for jdbc connection to the database.
     * @return The url for jdbc connection to the database.
     */
    public String getURL() {
        return m_sURL;
    }

    /**
     * Sets the vendor specific url for jdbc connection to the database.
     * @param sURL The url for jdbc connection to the database.
     */
    public void setURL(String sURL) {
        m_sURL = sURL;
    }

    /**
     * Gets the username to use when making a jdbc connection to the database.
     * @return The username to use when making a jdbc connection to the database.
     */
    public String getUsername() {
        return m_sUsername;
    }

    /**
     * Sets the username to use when making a jdbc connection to the database.
     * @param sUsername The username to use when making a jdbc connection to the database.
     */
    public void setUsername(String sUsername) {
        m_sUsername = sUsername;
    }

    /**
     * Gets the password to use when making a jdbc connection to the database.
     * @return The password to use when making a jdbc connection to the database.
     */
    public String getPassword() {
        return m_sPassword;
    }

    /**
     * Sets the password to use when making a jdbc connection to the database.
     * @param sPassword The password to use when making a jdbc connection to the database.
     */
    public void setPassword(String sPassword) {
        m_sPassword = sPassword;
    }

    /**
     * A connection set here is returned unchanged by getConnection and is closed by the next
     * createConnection.
     */
    public void setConnection(Connection oConn) {
        m_oConn = oConn;
    }
    /**
     * Only a null reference triggers a new connection, so a cached connection that was closed is
     * still returned. After a failed attempt this returns null, and the next call tries again.
     */
    public Connection getConnection() {
        if (m_oConn == null) {
            createConnection();
        }
        return m_oConn;
    }

    /**
     * Gets the name of the table containing the zip code data.
     * @return The name of the table containing the zip code data.
     */
    public String getZipCodeTable() {
        return m_sZipCodeTable;
    }

    /**
     * Sets the name of the table containing the zip code data.
     * @param sZipCodeTable The name of the table containing the zip code data.
     */
    public void setZipCodeTable(String sZipCodeTable) {
        m_sZipCodeTable = sZipCodeTable;
    }

    /**
     * Gets the name of the table containing the company data.
     * @return The name of the table containing the company data.
     */
    public String getCompanyTable() {
        return m_sCompanyTable;
    }

    /**
     * Sets the name of the table containing the company data.
     * @param sCompanyTable The name of the table containing the company data.
     */
    public void setCompanyTable(String sCompanyTable) {
        m_sCompanyTable = sCompanyTable;
    }

    /**
     * Gets the name of the table containing the log data.
     * @return The name of the table containing the log data.
     */
    public String getLogTable() {
        return m_sLogTable;
    }

    /**
     * Sets the name of the table containing the log data.
     * @param sLogTable The name of the table containing the log data.
     */
    public void setLogTable(String sLogTable) {
        m_sLogTable = sLogTable;
    }    
    
    /**
     * Gets the name of the column containing zip codes on the company table.
     * @return The name of the column containing zip codes on the company table.
     */
    public String getCompanyZipField() {
        return m_sCompanyZipField;
    }

    /**
     * Sets the name of the column containing zip codes on the company table.
     * @param sCompanyZipField The name of the column containing zip codes on the company table.
     */
    public void setCompanyZipField(String sCompanyZipField) {
        m_sCompanyZipField = sCompanyZipField;
    }

    /**
     * Gets the name of the column uniquely identifying records on the company table.
     * @return The name of the column uniquely identifying records on the company table.
     */
    public String getCompanyIDField() {
        return m_sCompanyIDField;
    }

    /**
     * Sets the name of the column uniquely identifying records on the company table.
     * @param sCompanyIDField The name of the column uniquely identifying records on the company table.
     */
    public void setCompanyIDField(String sCompanyIDField) {
        m_sCompanyIDField = sCompanyIDField;
    }

    /**
     * Gets the indication of whether the column uniquely identifying records on the company table is a string.
     * @return The indication of whether the column uniquely identifying records on the company table is a string.
     */
    public boolean getCompanyIDIsString() {
        return m_bCompanyIDIsString;
    }

    /**
     * Sets the indication of whether the column uniquely identifying records on the company table is a string.
     * @param bCompanyIDIsString The indication of whether the column uniquely identifying records on the company table is a string.
     */
    public void setCompanyIDIsString(boolean bCompanyIDIsString) {
        m_bCompanyIDIsString = bCompanyIDIsString;
    }

    /**
     * Gets the name of the column containing state or province on the company table.
     * @return The name of the column containing state or province on the company table.
     */
    public String getCompanyStateField() {
        return m_sCompanyStateField;
    }

    /**
     * Sets the name of the column containing state or province on the company table.
     * @param sCompanyStateField The name of the column containing state or province on the company table.
     */
    public void setCompanyStateField(String sCompanyStateField) {
        m_sCompanyStateField = sCompanyStateField;
    }
    
    /**
     * Closes any open connection first, so a caller still holding the old one is left with a
     * closed connection. Class.forName loads the driver named by getDriver so DriverManager can
     * find it.
     */
    protected boolean createConnection() {
        boolean bReturn = false;
        try {
            if (m_oConn != null) {
                if (!m_oConn.isClosed()) {
                    m_oConn.close();
                }
                m_oConn = null;
            }
  	        // load driver for database
            Class.forName(getDriver());
            // get connection
            m_oConn = DriverManager.getConnection(
                getURL(),
                getUsername(),
                getPassword());
            bReturn = true;
        } catch(Exception e) {
            // On failure the reference is cleared, LastError gets the message, the stack trace
            // goes to standard error, and false is returned.
            LastError.Set(ErrorCode.SQL_ERROR, "Can't connect to database:\n" + e.getLocalizedMessage());
            // reset
            m_oConn = null;
            e.printStackTrace();
        }
        return bReturn;
    }
}
