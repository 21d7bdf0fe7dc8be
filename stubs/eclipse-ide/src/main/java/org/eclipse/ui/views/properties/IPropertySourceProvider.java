package org.eclipse.ui.views.properties;

/**
 * Stand-in for the Eclipse property source provider (not Eclipse's code).
 */
public interface IPropertySourceProvider
{
    public IPropertySource getPropertySource(Object object);
}
