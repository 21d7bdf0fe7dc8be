package com.obnonor.client;

import com.obnonor.xml.Element;

import java.util.LinkedHashMap;

/**
 * Stand-in for the client runtime's event (not the maker's code): named attributes. The target
 * element its callers pass is not kept, as nothing here reads it.
 */
public class ClientEvent
{
    private LinkedHashMap<String, Object> _attributes = new LinkedHashMap<String, Object>();

    public ClientEvent(Element target)
    {
    }

    public void setAttribute(String name, Object value)
    {
        _attributes.put(name, value);
    }

    public Object getAttribute(String name)
    {
        return _attributes.get(name);
    }

    public void setFailureCause(Exception cause)
    {
        setAttribute("failureCause", cause);
    }

    public String toString()
    {
        return _attributes.toString();
    }
}
