package org.eclipse.core.resources;

/**
 * Stand-in for the Eclipse workspace (not Eclipse's code).
 */
public interface IWorkspace
{
    public IWorkspaceRoot getRoot();

    /** The listener is told at once of every change made through this API, and on refreshLocal. */
    public void addResourceChangeListener(IResourceChangeListener listener);
}
