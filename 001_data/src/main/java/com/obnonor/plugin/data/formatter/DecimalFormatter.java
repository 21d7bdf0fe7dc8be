package com.obnonor.plugin.data.formatter;

import com.obnonor.client.ClientSession;
import com.obnonor.xml.Element;

import java.text.NumberFormat;

/**
 * Formats numbers with a NumberFormat. A String value is read as a number first.
 */
public class DecimalFormatter
    implements Formatter
{
    private NumberFormat _format;

    public void initialize(String id, ClientSession clientSession, Element element)
    {
    }

    public void setFormat(NumberFormat format)
    {
        _format = format;
    }

    public Object format(Object value)
    {
        if (value instanceof String)
            value = Double.valueOf(((String) value).trim());

        return _format.format(value);
    }
}
