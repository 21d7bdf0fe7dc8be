/*
 * Lets a plugin node of the explorer tree be dragged inside the workbench. dragStart sets the
 * shared LocalSelectionTransfer only when the provider's first selected element is a plugin node,
 * dragSetData hands that same selection to the drop side, and dragFinished clears it, so one drag
 * runs these three calls in that order.
 */
package com.obnonor.plugin.draganddrop;

import com.obnonor.plugin.projectexplorer.PluginContentObject;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Drags the selected plugin node as a local selection; no other node drags.
 */
public class PluginExplorerDragAdapter extends DragSourceAdapter
{
  private PluginExplorerSelectionProvider _provider;
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param provider gives the node to drag
   */
  public PluginExplorerDragAdapter(PluginExplorerSelectionProvider provider)
  {
    _provider = provider;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.swt.dnd.DragSourceAdapter#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
   */
  public void dragStart(DragSourceEvent event)
  {
    ISelection selection = _provider.getSelection();
    // The cast assumes a structured selection; an empty one has a null first element, which fails
    // instanceof and cancels the drag.
    event.doit = ((IStructuredSelection) selection).getFirstElement() instanceof PluginContentObject;
    if (event.doit)
      LocalSelectionTransfer.getTransfer().setSelection(selection);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.swt.dnd.DragSourceAdapter#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
   */
  public void dragSetData(DragSourceEvent event)
  {
    // PluginExplorerDropAdapter reads this object back through its getPlugin.
    event.data = LocalSelectionTransfer.getTransfer().getSelection();
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.swt.dnd.DragSourceAdapter#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
   */
  public void dragFinished(DragSourceEvent event)
  {
    // Runs after a drop or a cancel alike, so the transfer keeps no dragged node.
    LocalSelectionTransfer.getTransfer().setSelection(null);
  }
}
