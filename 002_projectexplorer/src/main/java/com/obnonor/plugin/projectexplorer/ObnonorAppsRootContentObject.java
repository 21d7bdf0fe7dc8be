package com.obnonor.plugin.projectexplorer;

import com.obnonor.common.natures.PluginProject;
import com.obnonor.plugin.plugininfo.PluginInfoManager;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.ui.IWorkbenchActionConstants;

/**
 * Tree node grouping all Obnonor application projects. Child nodes live in the caller-supplied
 * map, so the view can look them up by project.
 */
public class ObnonorAppsRootContentObject implements IContentObject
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
   * 
   */
  public ObnonorAppsRootContentObject(RootContentObject parent, String label)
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
    
    IProject[] obnonorApps = 
      PluginInfoManager.getInstance().getObnonorApplications();
    
    // An empty application list gives an empty array, not null.
    children = new Object[obnonorApps.length];
    
    for (int i=0;i<obnonorApps.length;i++)
    {
      // Reuse the node already registered for this project in the shared map. A node is created
      // and registered only the first time a project is seen, so node identity stays the same
      // across refreshes.
      children[i] = map.get(obnonorApps[i]);
      
      if (children[i] == null)
      {
        children[i] = new ObnonorAppContentObject(obnonorApps[i], this);
        map.put(obnonorApps[i], children[i]);
      }
    }
    
    return children;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Removes the specified plugin reference
   * from all the Obnonor Applications
   * 
   * @param pluginProject the plugin project to be removed
   * 
   * @return true if the plugin was successfully removed, false otherwise
   */
  public boolean removeReferencedPlugin(IProject pluginProject, HashMap map)
  {
    boolean returnVal = false;
    
    // Projects that are not plugin projects return false at once, without building any children.
    if (!PluginProject.isPluginProject(pluginProject))
      return returnVal;
    
    // get the children of this content object
    Object[] children = getChildren(map);
    
    // go through all the children and try to remove the passed in plugin project
    for (int i=0;i<children.length;i++)
    {
      // Every child of this node is an application node, so the cast holds. getChildren may also
      // create and register nodes for applications not yet in the map.
      ObnonorAppContentObject co = (ObnonorAppContentObject) children[i];
      // Every application is visited even after a hit, so the reference is dropped from each one.
      // The result is true if any of them removed it.
      if (co.removeReferencedPlugin(pluginProject))
        returnVal = true;
    }
      
    return returnVal;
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
    // True only when at least one Obnonor application exists.
    if (PluginInfoManager.getInstance().
        getObnonorApplications().length > 0)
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
