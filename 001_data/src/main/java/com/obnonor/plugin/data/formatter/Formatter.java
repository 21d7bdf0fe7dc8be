package com.obnonor.plugin.data.formatter;

import com.obnonor.client.ClientSession;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.xml.Element;

/**
 * Turns a value into its formatted form.
 */
public interface Formatter
{
    /**
     * @param id the id the formatter is registered under.
     * @param clientSession the session of the formatter.
     * @param element the element that declared the formatter.
     */
    public void initialize(String id, ClientSession clientSession, Element element)
        throws InitializationException;

    public Object format(Object value);
}
