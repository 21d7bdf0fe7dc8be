package com.obnonor.plugin.data.formatter;

import com.obnonor.client.ClientSession;
import com.obnonor.xml.Element;

import java.text.DateFormat;

/**
 * Formats dates with a DateFormat. A String value is turned into a date by the string to date
 * formatter first; one that does not parse gives null.
 */
public class DateFormatter
    implements Formatter
{
    private DateFormat _format;
    private StringToDateFormatter _stringToDateFormatter;

    public void initialize(String id, ClientSession clientSession, Element element)
    {
    }

    public void setFormat(DateFormat format)
    {
        _format = format;
    }

    public void setStringToDateFormatter(StringToDateFormatter stringToDateFormatter)
    {
        _stringToDateFormatter = stringToDateFormatter;
    }

    public Object format(Object value)
    {
        if (value instanceof String)
            value = _stringToDateFormatter.format(value);

        return value == null ? null : _format.format(value);
    }
}
