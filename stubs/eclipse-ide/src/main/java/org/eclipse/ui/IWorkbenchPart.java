package org.eclipse.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the Eclipse workbench part (not Eclipse's code).
 */
public interface IWorkbenchPart
{
    public void createPartControl(Composite parent);

    public void setFocus();

    public Object getAdapter(Class adapter);

    public void dispose();
}
