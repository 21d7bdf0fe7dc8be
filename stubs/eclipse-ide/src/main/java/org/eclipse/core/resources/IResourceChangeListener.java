package org.eclipse.core.resources;

/**
 * Stand-in for the Eclipse resource change listener (not Eclipse's code).
 */
public interface IResourceChangeListener
{
    public void resourceChanged(IResourceChangeEvent event);
}
