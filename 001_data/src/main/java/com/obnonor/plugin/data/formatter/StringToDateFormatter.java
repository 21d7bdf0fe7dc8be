package com.obnonor.plugin.data.formatter;

import com.obnonor.client.ClientSession;
import com.obnonor.xml.Element;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Parses a String into a Date. A string that does not parse is reported to the session, when
 * there is one, and gives null; any other value comes back as it is.
 */
public class StringToDateFormatter
    implements Formatter
{
    private DateFormat _format;
    private ClientSession _clientSession;

    public StringToDateFormatter(SimpleDateFormat format)
    {
        this(format, null);
    }

    public StringToDateFormatter(SimpleDateFormat format, ClientSession clientSession)
    {
        _format = format;
        _clientSession = clientSession;
    }

    public void initialize(String id, ClientSession clientSession, Element element)
    {
        if (_clientSession == null)
            _clientSession = clientSession;
    }

    public void setFormat(DateFormat format)
    {
        _format = format;
    }

    public Object format(Object value)
    {
        if (!(value instanceof String))
            return value;

        try
        {
            return _format.parse((String) value);
        }
        catch (ParseException e)
        {
            if (_clientSession != null)
                _clientSession.handleException(119, e);
            return null;
        }
    }
}
