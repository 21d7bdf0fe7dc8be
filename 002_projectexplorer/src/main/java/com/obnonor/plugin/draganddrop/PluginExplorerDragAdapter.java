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
  
  public PluginExplorerDragAdapter(PluginExplorerSelectionProvider provider)
  {
    _provider = provider;
  }
  
  public void dragStart(DragSourceEvent event)
  {
    ISelection selection = _provider.getSelection();
    event.doit = ((IStructuredSelection) selection).getFirstElement() instanceof PluginContentObject;
    if (event.doit)
      LocalSelectionTransfer.getTransfer().setSelection(selection);
  }
  
  public void dragSetData(DragSourceEvent event)
  {
    event.data = LocalSelectionTransfer.getTransfer().getSelection();
  }
  
  public void dragFinished(DragSourceEvent event)
  {
    LocalSelectionTransfer.getTransfer().setSelection(null);
  }
}
