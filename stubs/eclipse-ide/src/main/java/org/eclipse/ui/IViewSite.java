package org.eclipse.ui;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;

/**
 * Stand-in for the Eclipse view site (not Eclipse's code).
 */
public interface IViewSite
{
    public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider);

    public void setSelectionProvider(ISelectionProvider provider);

    public ISelectionProvider getSelectionProvider();
}
