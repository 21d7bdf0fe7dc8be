/*
 * Answers selection requests by looking up the explorer view on the active workbench page at each
 * call to getSelection and wrapping its one selected node. Nothing is cached, so the answer always
 * follows the view's current state. Setting the selection and adding or removing listeners do
 * nothing, so a caller waiting for change notifications from it receives none and must ask again.
 */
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
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
   */
  public ISelection getSelection()
  {
    // The view is found anew on every call rather than held, so a view closed and reopened is
    // picked up; findView gives null when the view is not open on the active page.
    ProjectExplorerView view = (ProjectExplorerView) PlatformUI.getWorkbench().
      getActiveWorkbenchWindow().getActivePage().findView(ProjectExplorerView.ID);
    // A missing view and a view with nothing selected both end up as a null selection here.
    IContentObject selection = view == null ? null : view.getSelection();
    
    // Null becomes the shared empty selection rather than a selection holding null, so callers can
    // test isEmpty; otherwise the one node is the selection's only element.
    return selection == null ? StructuredSelection.EMPTY : new StructuredSelection(selection);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
   */
  public void setSelection(ISelection selection)
  {
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
   */
  public void addSelectionChangedListener(ISelectionChangedListener listener)
  {
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
   */
  public void removeSelectionChangedListener(ISelectionChangedListener listener)
  {
  }
}
