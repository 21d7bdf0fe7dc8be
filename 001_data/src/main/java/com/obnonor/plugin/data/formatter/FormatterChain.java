/*
 * Applies its formatters one after another, each taking the previous result, so the order of
 * appendFormatter calls is the order of application.
 */
package com.obnonor.plugin.data.formatter;

import com.obnonor.client.ClientSession;
import com.obnonor.xml.Element;

import java.util.Vector;

/**
 * Runs its formatters in the order appended; each one's output feeds the next.
 */
public class FormatterChain
    implements Formatter
{
    private Vector _formatters = new Vector();

    public void initialize(String id, ClientSession clientSession, Element element)
    {
    }

    public void appendFormatter(Formatter formatter)
    {
        _formatters.addElement(formatter);
    }

    /**
     * With no formatters appended the value comes back unchanged, as the test's 'custom' formatter
     * shows.
     */
    public Object format(Object value)
    {
        for (int i = 0; i < _formatters.size(); i++)
            value = ((Formatter) _formatters.elementAt(i)).format(value);

        return value;
    }
}
