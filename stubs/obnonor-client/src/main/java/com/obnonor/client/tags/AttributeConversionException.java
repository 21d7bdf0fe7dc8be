package com.obnonor.client.tags;

/**
 * Stand-in for the client runtime's attribute conversion error (not the maker's code).
 */
public class AttributeConversionException extends Exception
{
    public AttributeConversionException(String value, String type, Throwable cause)
    {
        super("'" + value + "' is not a valid " + type + (cause == null ? "" : ": " + cause), cause);
    }
}
