package com.obnonor.client.xml;

/**
 * Stand-in for the client runtime's error of a bad attribute value in a document (not the maker's code).
 */
public class InvalidXmlException extends Exception
{
    public InvalidXmlException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
