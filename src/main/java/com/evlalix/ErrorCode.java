/*
 * Integer error codes held as static constants; none is zero, which LastError.Clear writes as its
 * empty state.
 */
package com.evlalix;

public class ErrorCode
{
    public static final int ZIPCODE_INVALID = 1;
    public static final int FROM_ZIPCODE_INVALID = 2;
    public static final int TO_ZIPCODE_INVALID = 3;
    public static final int CITY_INVALID = 4;
    public static final int SQL_ERROR = 5;
    public static final int ZIPCITY_NOT_SPECIFIED = 6;
    public static final int NOZIPS_IN_CITY = 7;
    public static final int ENCRYPTION_ERROR = 8;
    public static final int USER_INVALID = 9;
    public static final int LICENSE_ERROR = 10;
    public static final int RECORD_INDEX_OUT_OF_RANGE = 11;
    public static final int PARAMETER_ERROR = 12;
    /**
     * No constant takes the value 13; 14 follows 12.
     */
    public static final int INTERNAL_ERROR = 14;
}
