/*
 * Builds the Plugins branch of the tree, with one PluginContentObject per plugin project reported
 * by PluginInfoManager, each with this node as its parent. Nodes are kept in the map the caller
 * passes in, keyed by project, so repeated calls hand back the same node objects.
 */
package com.obnonor.plugin.projectexplorer;

import com.obnonor.plugin.plugininfo.PluginInfoManager;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.ui.IWorkbenchActionConstants;

public class PluginsRootContentObject implements IContentObject
{
  // the parent of this content object
  RootContentObject _parent;
  
  // the label of this content object
  String _label;
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param parent the parent of this content object
   * @param label the label of this content object
   */
  public PluginsRootContentObject(RootContentObject parent, String label)
  {
    _parent = parent;
    _label = label;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getLabel()
   */
  public String getLabel()
  {
    return _label;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getChildren(java.util.HashMap)
   */
  public Object[] getChildren(HashMap map)
  {
    Object[] children = null;
    
    IProject[] plugins = 
      PluginInfoManager.getInstance().getPlugins();
    
    children = new Object[plugins.length];
    
    // For each project, the node already in the map is reused, or a new one is created and stored.
    // For example, if getPlugins gives [A, B] and the map holds only A, the result is A's existing
    // node plus a new node for B, and B is added to the map. Reuse keeps each
    // PluginContentObject's own tag cache intact across refreshes.
    for (int i=0;i<plugins.length;i++)
    {
      // The map must not be null whenever at least one plugin exists.
      children[i] = map.get(plugins[i]);
      
      if (children[i] == null)
      {
        children[i] = new PluginContentObject(plugins[i], this);
        map.put(plugins[i], children[i]);
      }
    }
    
    return children;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getParent()
   */
  public Object getParent()
  {
    return _parent;
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#hasChildren()
   */
  public boolean hasChildren()
  {
    // This asks PluginInfoManager, not the map, so it counts plugins whose nodes have not been
    // built yet.
    if (PluginInfoManager.getInstance()
        .getPlugins().length > 0)
    {
      return true;
    }
    else
      return false;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getElements(java.util.HashMap)
   */
  public Object[] getElements(HashMap map)
  {
    // The top-level elements are the children, built with the same map.
    return getChildren(map);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getContextMenu()
   */
  public Vector getContextMenu()
  {
    Vector v = new Vector();
    
    // add a marker for the separator
    v.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
    
    return v;
  }

}
