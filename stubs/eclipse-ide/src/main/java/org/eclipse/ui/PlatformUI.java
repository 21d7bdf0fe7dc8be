package org.eclipse.ui;

/**
 * Stand-in for the Eclipse platform UI entry (not Eclipse's code).
 */
public final class PlatformUI
{
    static IWorkbench _workbench;

    public static IWorkbench getWorkbench()
    {
        return _workbench;
    }
}
