package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the Eclipse folder (not Eclipse's code).
 */
public interface IFolder extends IResource
{
    public void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException;

    public IResource[] members() throws CoreException;

    public IFile getFile(String name);
}
