package org.eclipse.ui.views.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Stand-in for the Eclipse property sheet page (not Eclipse's code).
 */
public interface IPropertySheetPage
{
    public void createControl(Composite parent);

    /** Shows the properties of the selection made in the part. */
    public void selectionChanged(IWorkbenchPart part, ISelection selection);
}
