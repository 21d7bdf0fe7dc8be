package com.obnonor.util;

/**
 * Stand-in for the client runtime's error for a badly formed ${...} expression (not the maker's code).
 */
public class EscapeSyntaxException extends Exception
{
    public EscapeSyntaxException(String text)
    {
        super("unclosed ${ in: " + text);
    }
}
