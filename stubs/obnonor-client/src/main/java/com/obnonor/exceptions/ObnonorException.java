package com.obnonor.exceptions;

import com.obnonor.util.ResourceDictionary;

/**
 * Stand-in for the client runtime's base exception (not the maker's code). Its message is the
 * resource key looked up against the exception's own class, with the arguments.
 */
public class ObnonorException extends Exception
{
    private String _key;
    private String[] _arguments;

    public ObnonorException(String key, String[] arguments)
    {
        this(key, arguments, null);
    }

    public ObnonorException(String key, String[] arguments, Throwable cause)
    {
        super(key, cause);
        _key = key;
        _arguments = arguments;
    }

    public String getMessage()
    {
        return ResourceDictionary.getMessage(_key, getClass(), _arguments);
    }
}
