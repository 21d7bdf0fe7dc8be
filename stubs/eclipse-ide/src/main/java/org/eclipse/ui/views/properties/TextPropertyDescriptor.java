package org.eclipse.ui.views.properties;

/**
 * Stand-in for the Eclipse descriptor of a property edited as text (not Eclipse's code).
 */
public class TextPropertyDescriptor implements IPropertyDescriptor
{
    private Object _id;
    private String _displayName;

    public TextPropertyDescriptor(Object id, String displayName)
    {
        _id = id;
        _displayName = displayName;
    }

    public Object getId()
    {
        return _id;
    }

    public String getDisplayName()
    {
        return _displayName;
    }
}
