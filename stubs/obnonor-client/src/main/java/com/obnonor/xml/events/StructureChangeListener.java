package com.obnonor.xml.events;

/**
 * Stand-in for the client runtime's listener of child elements added or removed (not the maker's code).
 */
public interface StructureChangeListener
{
    public void onChildAdded(StructureChangeEvent event);

    public void onChildRemoved(StructureChangeEvent event);
}
