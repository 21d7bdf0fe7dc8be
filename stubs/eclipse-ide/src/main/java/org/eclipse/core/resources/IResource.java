package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for the Eclipse resource (not Eclipse's code). Resources are equal by path.
 */
public interface IResource
{
    public static final int DEPTH_INFINITE = 2;

    public String getName();

    public IPath getLocation();

    public boolean exists();
}
