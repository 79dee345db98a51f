/*
 * Keeps a single last error, a code and a description, in static fields shared by every caller.
 * Package-private setters record it, and public getters and Clear read or reset it.
 */
package com.evlalix;

public class LastError {

    private static String m_sDescription = "";
    private static int m_nCode = 0;

    private LastError() {}

    public static int getCode() { return m_nCode; }

    public static String getDescription() { return m_sDescription; }

    static void setCode(int nCode) { m_nCode = nCode; }

    static void setCode(int nCode, boolean bOverwrite) {
        // With bOverwrite false, a stored code such as 5 stays, and only a zero code is replaced.
        if (bOverwrite || getCode() == 0) {
            setCode(nCode);
        }
    }

    static void setDescription(String sDescription) {
        m_sDescription = sDescription;
    }

    static void setDescription(String sDescription, boolean bOverwrite) {
        if (bOverwrite || getDescription().equals("")) {
            setDescription(sDescription);
        }
    }

    static void Set(int nCode, String sDescription) {

        m_nCode = nCode;
        m_sDescription = sDescription;
    }

    static void Set(int nCode, String sDescription, boolean bOverwrite) {
        // Without overwrite, both parts must be empty; a leftover description alone blocks a new
        // code.
        if (bOverwrite || (getDescription().equals("") &&
                getCode() == 0)) {
            Set(nCode, sDescription);
        }
    }

    public static void Clear() { Set(0, ""); }

}
