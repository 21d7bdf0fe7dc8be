package com.obnonor.plugin.draganddrop;

import com.obnonor.plugin.projectexplorer.IContentObject;
import com.obnonor.plugin.projectexplorer.ProjectExplorerView;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Gives the explorer view's current selection; it cannot be set or listened to.
 */
public class PluginExplorerSelectionProvider implements ISelectionProvider
{
  public ISelection getSelection()
  {
    ProjectExplorerView view = (ProjectExplorerView) PlatformUI.getWorkbench().
      getActiveWorkbenchWindow().getActivePage().findView(ProjectExplorerView.ID);
    IContentObject selection = view == null ? null : view.getSelection();
    
    return selection == null ? StructuredSelection.EMPTY : new StructuredSelection(selection);
  }
  
  public void setSelection(ISelection selection)
  {
  }
  
  public void addSelectionChangedListener(ISelectionChangedListener listener)
  {
  }
  
  public void removeSelectionChangedListener(ISelectionChangedListener listener)
  {
  }
}
