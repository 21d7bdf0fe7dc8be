/*
 * Keeps formatters by id in a session Container; getFormatter and addFormatter cast what get and
 * put return for the id, so null passes through as null.
 */
package com.obnonor.plugin.data.formatter;

import com.obnonor.client.ClientSession;
import com.obnonor.client.mco.Container;

/**
 * A typed view over Container that stores formatters by id.
 */
public class FormatterContainer
    extends Container
{
    public FormatterContainer(ClientSession session)
    {
        super(session);
    }

    public Formatter getFormatter(String id)
    {
        return (Formatter)super.get(id);
    }

    public Formatter addFormatter(String id, Formatter formatter)
    {
        return (Formatter)super.put(id, formatter);
    }
}
