package org.eclipse.ui;

/**
 * Stand-in for the Eclipse workbench (not Eclipse's code).
 */
public interface IWorkbench
{
    public IWorkbenchWindow getActiveWorkbenchWindow();
}
