package org.eclipse.core.resources;

/**
 * Stand-in for the Eclipse resource change event (not Eclipse's code): it says only that the
 * workspace changed.
 */
public interface IResourceChangeEvent
{
}
