package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the Eclipse workbench window (not Eclipse's code).
 */
public interface IWorkbenchWindow
{
    public Shell getShell();

    public IWorkbenchPage getActivePage();
}
