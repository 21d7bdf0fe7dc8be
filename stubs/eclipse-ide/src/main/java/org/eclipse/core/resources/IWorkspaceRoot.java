package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the Eclipse workspace root (not Eclipse's code).
 */
public interface IWorkspaceRoot
{
    /** @return the projects: the sub-folders of the workspace folder, by name. */
    public IProject[] getProjects();

    /** Tells the resource change listeners of changes made on disk from outside. */
    public void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
}
