package com.evlalix;

/**
 * Provides strongly typed datatypes for columns.
 */
public final class ColumnDataType {
    /**
     * The constructor is private, so only these four instances exist and values can be compared
     * with ==.
     */
    public static final ColumnDataType Text = new ColumnDataType(1);
    public static final ColumnDataType Number = new ColumnDataType(2);
    public static final ColumnDataType Currency = new ColumnDataType(3);
    public static final ColumnDataType DateTime = new ColumnDataType(4);
    
    // The private variable to wrap:
    private int m_value;

    // Private enumeration constructor prohibits direct instantiation by others:
    private ColumnDataType(int value)
    {
        m_value = value;
    }

	public int getValue() {
		return m_value;
	}
    
}
