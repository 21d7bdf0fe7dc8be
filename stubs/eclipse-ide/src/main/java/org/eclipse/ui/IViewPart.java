package org.eclipse.ui;

/**
 * Stand-in for the Eclipse view (not Eclipse's code).
 */
public interface IViewPart extends IWorkbenchPart
{
    public void init(IViewSite site) throws PartInitException;

    public IViewSite getViewSite();
}
