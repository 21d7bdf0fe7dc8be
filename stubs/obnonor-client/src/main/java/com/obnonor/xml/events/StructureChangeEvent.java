package com.obnonor.xml.events;

/**
 * Stand-in for the client runtime's structure change event (not the maker's code).
 */
public class StructureChangeEvent
{
    private Object _change;

    public StructureChangeEvent(Object change)
    {
        _change = change;
    }

    /** @return the child that was added or removed. */
    public Object getChange()
    {
        return _change;
    }
}
