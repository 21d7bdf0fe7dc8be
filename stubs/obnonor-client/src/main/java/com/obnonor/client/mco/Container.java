package com.obnonor.client.mco;

import com.obnonor.client.ClientSession;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the client runtime's named object container (not the maker's code): an
 * insertion-ordered map from name to object.
 */
public class Container
{
    private LinkedHashMap<String, Object> _objects = new LinkedHashMap<String, Object>();

    public Container(ClientSession session)
    {
    }

    public synchronized String[] getNames()
    {
        return _objects.keySet().toArray(new String[0]);
    }

    public synchronized Object[] getObjects()
    {
        return _objects.values().toArray();
    }

    public synchronized boolean containsValue(Object object)
    {
        return _objects.containsValue(object);
    }

    /** @return the object formerly under that name, or null. */
    public synchronized Object put(String name, Object object)
    {
        return _objects.put(name, object);
    }

    public synchronized Object get(String name)
    {
        return _objects.get(name);
    }

    /** @return the name of the object, or null when it is not held. */
    public synchronized String getName(Object object)
    {
        for (Map.Entry<String, Object> entry : _objects.entrySet())
            if (entry.getValue() == object)
                return entry.getKey();
        return null;
    }

    public synchronized Object remove(String name)
    {
        return _objects.remove(name);
    }

    public synchronized boolean removeValue(Object object)
    {
        String name = getName(object);
        if (name == null)
            return false;
        _objects.remove(name);
        return true;
    }
}
