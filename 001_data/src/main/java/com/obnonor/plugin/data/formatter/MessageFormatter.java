package com.obnonor.plugin.data.formatter;

import com.obnonor.client.ClientSession;
import com.obnonor.xml.Element;

import java.text.MessageFormat;

/**
 * Formats a message with a MessageFormat. An Object[] value gives the arguments; any other value
 * is the single argument.
 */
public class MessageFormatter
    implements Formatter
{
    private MessageFormat _format;

    public void initialize(String id, ClientSession clientSession, Element element)
    {
    }

    public void setFormat(MessageFormat format)
    {
        _format = format;
    }

    public Object format(Object value)
    {
        Object[] arguments = value instanceof Object[] ? (Object[]) value : new Object[] { value };

        return _format.format(arguments);
    }
}
