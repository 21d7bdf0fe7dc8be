package com.obnonor.plugin.projectexplorer;

import com.obnonor.plugin.actions.ProjectExplorerViewActions;
import com.obnonor.plugin.plugininfo.PluginInfoManager;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.ui.IWorkbenchActionConstants;

/**
 * Tree node for one Obnonor application project. Its children are the plugin jars the project
 * references.
 */
public class ObnonorAppContentObject implements IContentObject
{
  // the parent of this content object
  private ObnonorAppsRootContentObject _parent;
  
  // the project that this content object represents
  private IProject _project;
  
  /**
   * Cache of plugin jar nodes keyed by the referenced resource, so repeated getChildren calls
   * return the same node object for the same jar.
   */
  private HashMap _pluginsMap;
 
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param project the project that this content object represents
   * @param parent the parent of this content object
   * 
   */
  public ObnonorAppContentObject(IProject project, ObnonorAppsRootContentObject parent)
  {
    _project = project;
    _parent = parent;
    
    // create the map that will keep the existing plugin content objects
    _pluginsMap = new HashMap();
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getLabel()
   */
  public String getLabel()
  {
    String label = null;
    
    if (_project != null)
      label = _project.getName();
    
    return label;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getChildren(java.util.HashMap)
   */
  public Object[] getChildren(HashMap map) 
  {
    // Returns null rather than an empty array when there is no project or the plugin info manager
    // reports no referenced plugins. The map argument is not used, because this node keeps its own
    // cache.
    Object[] children = null;
    
    if (_project != null)
    {
      // get the plugins referenced in this Obnonor Application
      IResource[] plugins = PluginInfoManager.getInstance().getReferencedPlugins(_project);
      
      if (plugins != null)
      {
        children = new Object[plugins.length];
        
        for (int i=0;i<children.length;i++)
        {
          // Reuse the cached node for this resource. Only resources not seen before get a new
          // node.
          children[i] = _pluginsMap.get(plugins[i]);
          
          if (children[i] == null)
          {
            // The cast assumes every referenced plugin resource is a file.
            children[i] = new PluginJarContentObject(this, (IFile) plugins[i]);
            _pluginsMap.put(plugins[i], children[i]);
          }
        }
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
    // True for any non-null result from the manager, including an empty array.
    IResource[] plugins = 
      PluginInfoManager.getInstance().getReferencedPlugins(_project);
    
    if (plugins != null)
      return true;
    else
      return false;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getElements(java.util.HashMap)
   */
  public Object[] getElements(HashMap map)
  {
    return getChildren(null);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the project that this content object represents
   */
  public IProject getProject()
  {
    return _project;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getContextMenu()
   */
  public Vector getContextMenu()
  {    
    Vector v = new Vector();
    
    // The add plugin reference action comes before the additions marker.
    v.add(ProjectExplorerViewActions._addPluginReferenceAction);
    
    // add a marker for the separator
    v.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
    
    return v;
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * Removes the specified project from this content object
   * 
   * @param project the plugin project to be removed
   * 
   * @return true if the specified project was removed, false otherwise
   */
  public boolean removeReferencedPlugin(IProject project)
  {
    boolean returnVal = false;
      
    // The cache is keyed by the jar files, and a plugin's jar is named after its project. Returns
    // true only when a cached node was stored under that jar.
    IFile jar = _project.getFolder("plugins").getFile(project.getName() + ".jar");
    if (_pluginsMap.remove(jar) != null)
      returnVal = true;
      
    return returnVal;
  }

}
