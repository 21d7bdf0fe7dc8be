package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

/**
 * Stand-in for the Eclipse project (not Eclipse's code); its natures are read from its .project file.
 */
public interface IProject extends IResource
{
    public boolean hasNature(String natureId) throws CoreException;

    public IFile getFile(String name);

    public IFolder getFolder(String name);
}
