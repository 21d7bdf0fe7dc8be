package org.eclipse.ui.views.properties;

/**
 * Stand-in for the Eclipse property descriptor (not Eclipse's code).
 */
public interface IPropertyDescriptor
{
    public Object getId();

    public String getDisplayName();
}
