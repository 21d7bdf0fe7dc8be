package com.obnonor.plugin.draganddrop;

import com.obnonor.plugin.actions.ProjectExplorerViewActions;
import com.obnonor.plugin.projectexplorer.ObnonorAppContentObject;
import com.obnonor.plugin.projectexplorer.PluginContentObject;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

/**
 * A plugin node dropped on an application node adds the plugin reference to the application, as
 * the Add Plugin Reference action does. Any other drop is refused.
 */
public class PluginExplorerDropAdapter extends ViewerDropAdapter
{
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param viewer the explorer view's tree viewer
   */
  public PluginExplorerDropAdapter(TreeViewer viewer)
  {
    super(viewer);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.ViewerDropAdapter#validateDrop(java.lang.Object, int, org.eclipse.swt.dnd.TransferData)
   */
  public boolean validateDrop(Object target, int operation, TransferData transferType)
  {
    return target instanceof ObnonorAppContentObject &&
      getPlugin(LocalSelectionTransfer.getTransfer().getSelection()) != null;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
   */
  public boolean performDrop(Object data)
  {
    Object target = getCurrentTarget();
    PluginContentObject plugin = getPlugin(data);
    if (!(target instanceof ObnonorAppContentObject) || plugin == null)
      return false;
    
    ProjectExplorerViewActions.addPluginReference(((ObnonorAppContentObject) target).getProject(), plugin.getPlugin());
    return true;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param selection the dragged selection
   * 
   * @return the plugin node dragged, or null when no plugin node is dragged
   */
  private static PluginContentObject getPlugin(Object selection)
  {
    Object dragged = selection instanceof IStructuredSelection ?
      ((IStructuredSelection) selection).getFirstElement() : null;
    return dragged instanceof PluginContentObject ? (PluginContentObject) dragged : null;
  }
}
