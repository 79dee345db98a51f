/*
 * Wraps one JDBC connection taken from a DataSource and builds each query or update as a SQL
 * string for the admin table (tblAdmin) and the company table (tblCompany). Most public methods
 * first check that a connection was obtained. They then hand their SQL either to
 * executeSelectQuery, which returns rows as a Vector or null, or to executeUpdate, which returns
 * an affected-row count or -1. A connection exists only after the DataSource constructor or
 * setDataSource has run, and finish closes it. Statement failures are caught and reported through
 * these return values, while a close failure goes to LastError.
 */
package com.evlalix;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Db {
    /**
     * The single connection shared by every query. It is null until a DataSource has supplied one,
     * and stays non-null, though closed, after finish.
     */
    private Connection m_oConn;
    private DataSource m_oDataSource;
    
    /**
     * Leaves the connection null, so every query returns null and every update returns -1 until
     * setDataSource is called.
     */
    public Db() {
        m_oConn = null;
        m_oDataSource = null;
    }

    public Db(DataSource ds) {
        m_oDataSource = ds;
        initConnection();
    }

    public DataSource getDataSource() {
        return m_oDataSource;
    }

    /**
     * The data source must be non-null, because initConnection calls getConnection on it straight
     * away. The boolean it returns is not checked here, so a failed connection shows up later as
     * null or -1 results.
     */
    public void setDataSource(DataSource oDataSource) {
        m_oDataSource = oDataSource;
        initConnection();
    }

    /**
     * Runs a caller-built SELECT as given. Unlike the other queries it does not check the
     * connection first, so with no connection the resulting exception is caught in
     * executeSelectQuery and null is returned.
     */
    public Vector runQuery(String query) {
        return executeSelectQuery(query);
    }

    /**
     * Looks up the admin row whose login and password both match. With no match the empty result
     * becomes null, so null covers wrong credentials, no connection and a query error alike.
     */
    public Vector getAdmin(String login, String password) {

        if (!isConnectionOpen()) {
            return null;
        }
        String sSql = "";

        // Both values sit inside quoted literals, so each goes through escapeSqlLiteral; for
        // example a login of ab'c becomes 'ab''c' in the WHERE clause.
        sSql = "SELECT " +
               "user1name, " +
               "user2name, " +
               "user3name, " +
               "map, " +
               "color " +
               "FROM tblAdmin " +
               "WHERE login = '" +
               escapeSqlLiteral(login) +
               "' " +
               "AND password = '" +
               escapeSqlLiteral(password) + "'"
               ;

        return executeSelectQuery(sSql);
    }

      /**
       * Reads every admin row, including ID, with no filter; the query text is also printed to
       * standard output.
       */
      public Vector getFrontEndAdmin() {

        if (!isConnectionOpen()) {
            return null;
        }
        String sSql = "";

        sSql = "SELECT " +
               "ID, "+
               "user1name, " +
               "user2name, " +
               "user3name, " +
               "map, " +
               "color " +
               "FROM tblAdmin" ;
               
        System.out.println(sSql);       

        return executeSelectQuery(sSql);
    }

    /**
     * Returns the one company row with the given id, or null when the id is not all digits, the
     * row is missing or the query fails.
     */
    public Vector getDealer(String id) {

        if (!isConnectionOpen()) {
            return null;
        }
        if (!isNumericId(id)) {
            return null;
        }
        String sSql = "";

        sSql = "SELECT " +
               "name, " +
               "street1, " +
               "street2, " +
               "city, " +
               "state, " +
               "zip, " +
               "country, " +
               "email, " +
               "url, " +
               "phone, " +
               "fax, " +
               "contactname, " +
               "contactposition, " +
               "user1, " +
               "user2, " +
               "user3 " +
               "FROM tblCompany " +
               "WHERE id = " +
               id;

        return executeSelectQuery(sSql);
    }

    /**
     * Matches zip exactly after escaping it and orders the rows by name.
     */
    public Vector searchDealers(String zip, int distance) {

        if (!isConnectionOpen()) {
            return null;
        }
        String sSql = "";

        sSql = "SELECT " +
               "name, " +
               "street1, " +
               "street2, " +
               "city, " +
               "state, " +
               "zip, " +
               "phone, " +
               "fax, " +
               "email, " +
               "url, " +
               "user1, " +
               "user2, " +
               "user3 " +
               "FROM tblCompany " +
               "WHERE zip = '" +
               escapeSqlLiteral(zip) +
               "' " +
               "ORDER BY name";


        return executeSelectQuery(sSql);
    }

    /**
     * Case-insensitive substring search: both the column and the input are lowercased and the
     * input is wrapped in % wildcards, so Acme yields like '%acme%'. A quote is doubled first, so
     * O'Hara becomes '%o''hara%'.
     */
    public Vector searchCompanies(String company) {

        if (!isConnectionOpen()) {
            return null;
        }
        String sSql = "";

        sSql = "Select " +
               "id, " +
               "name," +
               "street1, " +
               "street2, " +
               "city, " +
               "state, " +
               "zip, " +
               "phone, " +
               "fax, " +
               "email, " +
               "url, " +
               "user1, " +               
               "user2, "+
               "user3 from tblCompany " +
               "where lower(name) like '%" +
               escapeSqlLiteral(company.toLowerCase()) + "%' order by name";


        return executeSelectQuery(sSql);
    }    

    /**
     * Returns -1 when there is no connection or the id is not all digits. Otherwise it returns the
     * number of rows deleted, which is 0 if no company has that id.
     */
    public int deleteDealer(String id) {

        if (!isConnectionOpen()) {
            return -1;
        }
        if (!isNumericId(id)) {
            return -1;
        }
        String sSql = "";

        sSql = "DELETE FROM tblCompany " +
               "WHERE ID = " +
               id;

        return executeUpdate(sSql);
    }

    public int addDealer(String name,
        String street1,
        String street2,
        String city,
        String state,
        String zip,
        String country,
        String phone,
        String fax,
        String email,
        String url,
        String contactname,
        String contactposition,
        String user1,
        String user2,
        String user3) {

        if (!isConnectionOpen()) {
            return -1;
        }
        // The sixteen values below are appended in the same order as this column list, each
        // formatted by Utils.string2SQLString, so adding or moving a column means changing both
        // lists together.
        String sSql = "INSERT INTO tblCompany (" +
            "NAME, " +
            "STREET1, " +
            "STREET2, " +
            "CITY, " +
            "STATE, " +
            "ZIP, " +
            "COUNTRY, " +
            "PHONE, " +
            "FAX, " +
            "EMAIL, " +
            "URL, " +
            "CONTACTNAME, " +
            "CONTACTPOSITION, " +
            "USER1, " +
            "USER2, " +
            "USER3" +
            ") VALUES (";

        sSql += Utils.string2SQLString(name) + ", ";
        sSql += Utils.string2SQLString(street1) + ", ";
        sSql += Utils.string2SQLString(street2) + ", ";
        sSql += Utils.string2SQLString(city) + ", ";
        sSql += Utils.string2SQLString(state) + ", ";
        sSql += Utils.string2SQLString(zip) + ", ";
        sSql += Utils.string2SQLString(country) + ", ";
        sSql += Utils.string2SQLString(phone) + ", ";
        sSql += Utils.string2SQLString(fax) + ", ";
        sSql += Utils.string2SQLString(email) + ", ";
        sSql += Utils.string2SQLString(url) + ", ";
        sSql += Utils.string2SQLString(contactname) + ", ";
        sSql += Utils.string2SQLString(contactposition) + ", ";
        sSql += Utils.string2SQLString(user1) + ", ";
        sSql += Utils.string2SQLString(user2) + ", ";
        // The last value has no trailing comma, so the closing parenthesis follows directly.
        sSql += Utils.string2SQLString(user3);
        sSql += ")";

        return executeUpdate(sSql);
    }

    /**
     * Overwrites all sixteen columns of the row with the given id, so a caller that wants to keep
     * a field must pass its current value. Returns -1 for no connection or a non-digit id,
     * otherwise the number of rows updated.
     */
    public int updateDealer(String id,
        String name,
        String street1,
        String street2,
        String city,
        String state,
        String zip,
        String country,
        String phone,
        String fax,
        String email,
        String url,
        String contactname,
        String contactposition,
        String user1,
        String user2,
        String user3) {

        if (!isConnectionOpen()) {
            return -1;
        }
        if (!isNumericId(id)) {
            return -1;
        }
        String sSql = "UPDATE tblCompany " +
                      "SET ";

        sSql += "NAME=" + Utils.string2SQLString(name) + ", ";
        sSql += "STREET1=" + Utils.string2SQLString(street1) + ", ";
        sSql += "STREET2=" + Utils.string2SQLString(street2) + ", ";
        sSql += "CITY=" + Utils.string2SQLString(city) + ", ";
        sSql += "STATE=" + Utils.string2SQLString(state) + ", ";
        sSql += "ZIP=" + Utils.string2SQLString(zip) + ", ";
        sSql += "COUNTRY=" + Utils.string2SQLString(country) + ", ";
        sSql += "PHONE=" + Utils.string2SQLString(phone) + ", ";
        sSql += "FAX=" + Utils.string2SQLString(fax) + ", ";
        sSql += "EMAIL=" + Utils.string2SQLString(email) + ", ";
        sSql += "URL=" + Utils.string2SQLString(url) + ", ";
        sSql += "CONTACTNAME=" + Utils.string2SQLString(contactname) + ", ";
        sSql += "CONTACTPOSITION=" + Utils.string2SQLString(contactposition) + ", ";
        sSql += "USER1=" + Utils.string2SQLString(user1) + ", ";
        sSql += "USER2=" + Utils.string2SQLString(user2) + ", ";
        sSql += "USER3=" + Utils.string2SQLString(user3) + " ";
        // The id was checked by isNumericId above, which is why it can be appended unquoted.
        sSql += "WHERE ID=" + id;

        return executeUpdate(sSql);
    }

    /**
     * Rewrites the admin row identified by the current login and password. If they match no row,
     * the update count is 0 and nothing changes, so a caller can tell an unmatched pair from a
     * failure (-1).
     */
    public int updateAdmin(String login,
            String password,
            String newLogin,
            String newPassword,
            String user1name,
            String user2name,
            String user3name,
            String map,
            String color) {

        if (!isConnectionOpen()) {
            return -1;
        }
        String sSql = "UPDATE tblAdmin " +
                      "SET ";

        sSql += "LOGIN=" + Utils.string2SQLString(newLogin) + ", ";
        sSql += "PASSWORD=" + Utils.string2SQLString(newPassword) + ", ";
        sSql += "USER1NAME=" + Utils.string2SQLString(user1name) + ", ";
        sSql += "USER2NAME=" + Utils.string2SQLString(user2name) + ", ";
        sSql += "USER3NAME=" + Utils.string2SQLString(user3name) + ", ";
        sSql += "MAP=" + Utils.string2SQLString(map) + ", ";
        sSql += "COLOR=" + Utils.string2SQLString(color) + " ";
        sSql += "WHERE LOGIN=" + Utils.string2SQLString(login) +
                " AND PASSWORD=" + Utils.string2SQLString(password);

        return executeUpdate(sSql);
    }

    /**
     * Closing is skipped when there is no connection or it is already closed, so calling this more
     * than once is harmless. A close failure is recorded in LastError instead of being thrown.
     */
    public void finish() {
        if (m_oConn == null) {
            return;
        }
        try {
            if (m_oConn.isClosed()) {
                return;
            }
            m_oConn.close();
        }
        catch (SQLException e) {
            LastError.Set(ErrorCode.SQL_ERROR,
                          "Can't close connection:\n" +
                          e.getLocalizedMessage());
        }
    }

    /**
     * Stores whatever the data source returns, replacing the previous reference, and returns
     * whether a connection was obtained.
     */
    private boolean initConnection() {

        m_oConn = m_oDataSource.getConnection();
        return (m_oConn == null) ? false : true;
    }

    /**
     * Tests only for a non-null reference, not whether the connection is still open. After finish,
     * calls pass this check, and the SQLException from createStatement is caught by
     * executeSelectQuery or executeUpdate, giving null or -1.
     */
    private boolean isConnectionOpen() {
        return (m_oConn != null) ? true : false;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal; null is passed through.
    private static String escapeSqlLiteral(String s) {
        return (s == null) ? null : s.replace("'", "''");
    }

    // Ids are placed unquoted into SQL, so only plain digits are accepted.
    private static boolean isNumericId(String id) {
        return id != null && id.trim().matches("\\d+");
    }

    /**
     * Runs a SELECT and converts the rows with Utils.resultSet2Vector, passing the data source's
     * company ID field name. An empty result is turned into null, so callers see the same null for
     * no rows, no result set and any exception.
     */
    private Vector executeSelectQuery(String sSql) {

        Statement stmt = null;
        ResultSet rs = null;
        Vector v = null;

        try {
            stmt = m_oConn.createStatement();
            rs = Utils.openResultSet(stmt, sSql);
            // Utils.openResultSet may return null, in which case v stays null.
            if (rs != null) {
                v = Utils.resultSet2Vector(rs, m_oDataSource.getCompanyIDField());
                if (v.size() ==0){
                    v = null;
                }
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
        catch (Exception ex) {
            v = null;
        }
        finally {
            rs = null;
            stmt = null;
        }

        return v;
    }

    /**
     * Returns the JDBC update count, e.g. 1 for a single inserted row, or -1 when creating or
     * running the statement throws.
     */
    private int executeUpdate(String sSql) {

        Statement stmt = null;
        int n = 0;

        try {
            stmt = m_oConn.createStatement();
            n = stmt.executeUpdate(sSql);
            stmt.close();
            stmt = null;
        }
        catch (Exception ex) {
            n = -1;
            stmt = null;
        }

        return n;
    }

}
