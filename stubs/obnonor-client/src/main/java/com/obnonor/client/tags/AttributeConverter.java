package com.obnonor.client.tags;

/**
 * Stand-in for the client runtime's attribute converter (not the maker's code).
 */
public class AttributeConverter
{
    public static boolean isEmptyOrNull(String value)
    {
        return value == null || value.length() == 0;
    }

    /** Empty or absent gives the default; true or false in any case; anything else is an error. */
    public static boolean toBooleanFromTriState(String value, boolean defaultValue)
        throws AttributeConversionException
    {
        if (isEmptyOrNull(value))
            return defaultValue;
        if (value.equalsIgnoreCase("true"))
            return true;
        if (value.equalsIgnoreCase("false"))
            return false;
        throw new AttributeConversionException(value, "boolean", null);
    }

    public static int toInteger(String value) throws AttributeConversionException
    {
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (RuntimeException e)
        {
            throw new AttributeConversionException(value, "integer", e);
        }
    }
}
