package com.obnonor.plugin.data.formatter;

import com.obnonor.plugin.data.InitializationException;

/**
 * Thrown when a formatter tag is declared wrongly, such as a formatter chain child that is not a
 * reference to a known formatter.
 */
public class FormatterInitializationException
    extends InitializationException
{
    public FormatterInitializationException(String key, String argument)
    {
        super(key, new String[] { argument });
    }

    public FormatterInitializationException(String key, String[] arguments)
    {
        super(key, arguments);
    }
}
