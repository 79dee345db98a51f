/*
 * Enumeration with two instances, Asc with value 1 and Desc with value 2; the constructor is
 * private.
 */
package com.evlalix;

public final class SortOrder
{
    public static final SortOrder Asc = new SortOrder(1);
    public static final SortOrder Desc = new SortOrder(2);
    private int m_value;

    private SortOrder(int value)
    {
        m_value = value;
    }

    public int getValue()
    {
        return m_value;
    }
}
