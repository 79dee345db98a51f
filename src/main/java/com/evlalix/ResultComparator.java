/*
 * Orders rows held as Hashtables that map column names to values, for use with any sort that takes
 * a Comparator. compare picks one of two modes on every call. When a list of SortParameter entries
 * is set, compareByParameters walks it in order, the first column that differs decides, and
 * descending entries reverse the result. Otherwise a primary column decides and a secondary column
 * breaks ties. The setters can switch mode after construction, because the choice is remade on
 * each comparison.
 */
package com.evlalix;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;

class ResultComparator implements Comparator
{
    private String m_sColumnName;
    private String m_sSecondaryColumnName;
    /**
     * Ordered list of SortParameter entries; when non-null it takes precedence over the two column
     * names in compare.
     */
    private ArrayList m_sortParameters;

    /**
     * Column names start empty, so a null list here leaves compare looking up the empty-string key
     * in column mode.
     */
    public ResultComparator(ArrayList sortParameters)
    {
        m_sortParameters = sortParameters;
        m_sColumnName = "";
        m_sSecondaryColumnName = "";
    }

    /**
     * Sets the list to null so compare uses the primary and secondary columns.
     */
    public ResultComparator(String sColumnName, String sSecondaryColumnName)
    {
        m_sColumnName = sColumnName;
        m_sSecondaryColumnName = sSecondaryColumnName;
        m_sortParameters = null;
    }

    public void setColumnName(String sColumnName)
    {
        m_sColumnName = sColumnName;
    }

    public String getColumnName()
    {
        return m_sColumnName;
    }

    public void setSecondaryColumnName(String sSecondaryColumnName)
    {
        m_sSecondaryColumnName = sSecondaryColumnName;
    }

    public String getSecondaryColumnName()
    {
        return m_sSecondaryColumnName;
    }

    public void setSortParameters(ArrayList sortParameters)
    {
        m_sortParameters = sortParameters;
    }

    public ArrayList getSortParameters()
    {
        return m_sortParameters;
    }

    public int compare(Object o1, Object o2)
    {
        Hashtable ht1 = (Hashtable)o1;
        Hashtable ht2 = (Hashtable)o2;

        Double d1 = null;
        Double d2 = null;
        Long l1 = null;
        Long l2 = null;
        String s1 = "";
        String s2 = "";

        // Checked on every call, so setSortParameters(null) switches an existing comparator back
        // to column mode.
        if (m_sortParameters != null)
            return compareByParameters(ht1, ht2);
        else
        {
            if ("distance".equals(m_sColumnName))
            {
                d1 = Converter.ToDouble(ht1.get(m_sColumnName));
                d2 = Converter.ToDouble(ht2.get(m_sColumnName));

                if (d1.compareTo(d2) == 0)
                {
                    s1 = Converter.ToString(ht1.get(m_sSecondaryColumnName));
                    s2 = Converter.ToString(ht2.get(m_sSecondaryColumnName));
                    return s1.compareTo(s2);
                }
                else
                    return d1.compareTo(d2);
            }
            else if ("randomnumber".equals(m_sColumnName))
            {
                // randomnumber values are compared as Long, and ties again fall back to the
                // secondary column as text.
                l1 = Converter.ToLong(ht1.get(m_sColumnName));
                l2 = Converter.ToLong(ht2.get(m_sColumnName));

                if (l1.compareTo(l2) == 0)
                {
                    s1 = Converter.ToString(ht1.get(m_sSecondaryColumnName));
                    s2 = Converter.ToString(ht2.get(m_sSecondaryColumnName));
                    return s1.compareTo(s2);
                }
                else
                    return l1.compareTo(l2);
            }
            else
            {
                // Any other column is cast directly to String, so its values, and those of the
                // secondary column on a tie, must be Strings. Ordering is plain String.compareTo,
                // which is case-sensitive.
                s1 = (String)ht1.get(m_sColumnName);
                s2 = (String)ht2.get(m_sColumnName);

                if (s1.compareTo(s2) == 0)
                {
                    s1 = (String)ht1.get(m_sSecondaryColumnName);
                    s2 = (String)ht2.get(m_sSecondaryColumnName);
                    return s1.compareTo(s2);
                }
                else
                    return s1.compareTo(s2);
            }
        }
    }

    /**
     * Every column is read as text first and then converted according to its declared type. For
     * example, Number values 100 and 20 compare as 100 > 20, while as Text 100 sorts before 20.
     */
    public int compareByParameters(Hashtable ht1, Hashtable ht2)
    {
        SortParameter param = null;
        Date dt1 = null;
        Date dt2 = null;
        Double d1 = null;
        Double d2 = null;
        String s1 = "";
        String s2 = "";

        int i = 0;
        int result = 0;

        try
        {
            for (i = 0; i < m_sortParameters.size(); i++)
            {
                param = (SortParameter)m_sortParameters.get(i);
                s1 = Converter.ToString(ht1.get(param.getColumnName()));
                s2 = Converter.ToString(ht2.get(param.getColumnName()));

                if (param.getColumnDataType() == ColumnDataType.Text)
                {
                    result = s1.compareTo(s2);
                }
                else if ((param.getColumnDataType() == ColumnDataType.Number) ||
                    (param.getColumnDataType() == ColumnDataType.Currency))
                {
                    d1 = Converter.ToDouble(s1);
                    d2 = Converter.ToDouble(s2);
                    result = d1.compareTo(d2);
                }
                else if (param.getColumnDataType() == ColumnDataType.DateTime)
                {
                    dt1 = Converter.ToDate(s1);
                    dt2 = Converter.ToDate(s2);
                    result = dt1.compareTo(dt2);
                }

                // Only the first differing column sets the result. A data type not handled above
                // leaves result at 0 from the previous pass, so that column counts as equal and
                // the next one is tried.
                if (result != 0)
                {
                    // Descending order just negates the sign, e.g. 1 becomes -1.
                    if (param.getSortOrder() == SortOrder.Desc)
                    {
                        result = result * -1;
                    }

                    break;
                }
            }
        }
        catch (Exception e)
        {
            // Any conversion or comparison error makes the two rows compare as equal rather than
            // stopping the sort.
            result = 0;
            e.printStackTrace();
        }
        finally
        {
            param = null;
            s1 = null;
            s2 = null;
        }

        return result;
    }

    /**
     * Equal only to itself, so two comparators with the same settings are distinct.
     */
    public boolean equals(Object obj)
    {
        return this == obj;
    }

}
