/*
 * Mutable description of one sort key: a column name, the type of its values, and a direction. The
 * two shorter constructors default the direction to SortOrder.Asc, and the one-argument form also
 * types the column as ColumnDataType.Text. Setters can replace any field afterwards.
 */
package com.evlalix;

public class SortParameter
{
    private String m_columnName;
    private ColumnDataType m_columnDataType;
    private SortOrder m_sortOrder;

    public SortParameter(String columnName)
    {
        m_columnName = columnName;
        m_columnDataType = ColumnDataType.Text;
        m_sortOrder = SortOrder.Asc;
    }
    
    public SortParameter(String columnName, ColumnDataType dataType)
    {
        m_columnName = columnName;
        m_columnDataType = dataType;
        m_sortOrder = SortOrder.Asc;
    }
    
    /**
     * Stores its arguments unchecked, so a null dataType or sortOrder is kept as given.
     */
    public SortParameter(String columnName, ColumnDataType dataType, SortOrder sortOrder)
    {
        m_columnName = columnName;
        m_columnDataType = dataType;
        m_sortOrder = sortOrder;
    }
    
    public void setColumnName(String columnName)
    {
        m_columnName = columnName;
    }

    public String getColumnName()
    {
        return m_columnName;
    }

    public void setColumnDataType(ColumnDataType dataType)
    {
        m_columnDataType = dataType;
    }

    public ColumnDataType getColumnDataType()
    {
        return m_columnDataType;
    }

    public void setSortOrder(SortOrder sortOrder)
    {
        m_sortOrder = sortOrder;
    }

    public SortOrder getSortOrder()
    {
        return m_sortOrder;
    }
}
