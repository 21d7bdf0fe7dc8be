package com.obnonor.util;

/**
 * Stand-in for the client runtime's log (not the maker's code). Levels: 1 debug, 2 info, 3 error;
 * debug is not printed. Lines go to standard error.
 */
public class Log
{
    private static final String[] LEVELS = { "", "DEBUG", "INFO", "ERROR" };

    private String _name;

    Log(String name)
    {
        _name = name;
    }

    public boolean shouldLog(short level)
    {
        return level > 1;
    }

    public void log(short level, Object message)
    {
        if (shouldLog(level))
            System.err.println("[" + _name + "] " + LEVELS[Math.min(level, 3)] + ": " + message);
    }

    public void debug(Object message)
    {
        log((short) 1, message);
    }

    public void info(Object message)
    {
        log((short) 2, message);
    }

    public void error(Object message)
    {
        log((short) 3, message);
    }

    public void exception(Throwable t)
    {
        log((short) 3, t);
    }

    public void exception(String message, Throwable t)
    {
        log((short) 3, message + ": " + t);
    }
}
