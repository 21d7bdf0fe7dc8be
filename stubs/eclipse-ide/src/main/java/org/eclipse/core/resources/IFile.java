/*
 * Only content reading, replacing and creation are declared.
 */
package org.eclipse.core.resources;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the Eclipse file (not Eclipse's code).
 */
public interface IFile extends IResource
{
    public InputStream getContents() throws CoreException;

    public void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor)
        throws CoreException;

    public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException;
}
