package com.obnonor.util;

/**
 * Stand-in for the client runtime's log factory (not the maker's code).
 */
public class LogFactory
{
    public static Log getLog(String name)
    {
        return new Log(name);
    }
}
