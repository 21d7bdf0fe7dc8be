package org.eclipse.core.resources;

import java.io.File;

/**
 * Stand-in for the Eclipse workspace plugin (not Eclipse's code): the workspace is the folder named
 * by the system property osgi.instance.area, each of its sub-folders a project.
 */
public final class ResourcesPlugin
{
    private static Workspace _workspace;

    public static synchronized IWorkspace getWorkspace()
    {
        if (_workspace == null)
            _workspace = new Workspace(new File(System.getProperty("osgi.instance.area", ".")));
        return _workspace;
    }
}
