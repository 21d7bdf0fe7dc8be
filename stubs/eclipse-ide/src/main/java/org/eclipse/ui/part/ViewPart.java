package org.eclipse.ui.part;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;

/**
 * Stand-in for the Eclipse view base class (not Eclipse's code).
 */
public abstract class ViewPart implements IViewPart
{
    private IViewSite _site;

    public void init(IViewSite site)
    {
        _site = site;
    }

    public IViewSite getSite()
    {
        return _site;
    }

    public IViewSite getViewSite()
    {
        return _site;
    }

    public Object getAdapter(Class adapter)
    {
        // Always null; Eclipse asks the platform adapter manager.
        return null;
    }

    public void dispose()
    {
    }
}
