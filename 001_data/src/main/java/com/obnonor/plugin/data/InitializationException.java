package com.obnonor.plugin.data;

import com.obnonor.exceptions.ObnonorException;

/**
 * Thrown when a data source or formatter fails to initialize. The message names the class that
 * failed and the cause.
 */
public class InitializationException
    extends ObnonorException
{
    public InitializationException(String key, String className, Throwable cause)
    {
        super(key, new String[] { className, String.valueOf(cause) }, cause);
    }

    protected InitializationException(String key, String[] arguments)
    {
        super(key, arguments);
    }
}
