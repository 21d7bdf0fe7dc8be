package com.obnonor.xml.events;

import com.obnonor.xml.Element;

/**
 * Stand-in for the client runtime's listener of attribute changes (not the maker's code).
 */
public interface AttributeChangeListener
{
    public void onAttributeChanged(Element element, String name);
}
