package org.eclipse.ui;

/**
 * Stand-in for the Eclipse workbench page (not Eclipse's code).
 */
public interface IWorkbenchPage
{
    /** @return the view with that id when it is shown, else null. */
    public IViewPart findView(String viewId);

    public IViewPart showView(String viewId) throws PartInitException;
}
