package com.obnonor.plugin.projectexplorer;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.ui.IWorkbenchActionConstants;

/**
 * Leaf node for one plugin jar referenced by a Obnonor application. It has no children, and its
 * menu offers only the additions marker.
 */
public class PluginJarContentObject implements IContentObject
{
  // the parent of this content object
  private ObnonorAppContentObject _parent;
  
  // the plugin jar that this content object represents
  private IFile _pluginJar;
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param parent the parent of this content object
   * @param pluginJar the plugin jar that this content object represents
   * 
   */
  public PluginJarContentObject(ObnonorAppContentObject parent, IFile pluginJar)
  {
    _parent = parent;
    _pluginJar = pluginJar;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getLabel()
   */
  public String getLabel()
  {
    // This label is shown when no jar file was given.
    String label = "missing";
    
    if (_pluginJar != null)
      label = _pluginJar.getName();
    
    return label;
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getChildren(java.util.HashMap)
   */
  public Object[] getChildren(HashMap map)
  {
    // As a leaf, this returns null rather than an empty array, which matches hasChildren returning
    // false.
    return null;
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
    return false;
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getElements(java.util.HashMap)
   */
  public Object[] getElements(HashMap map)
  {
    return null;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getContextMenu()
   */
  public Vector getContextMenu()
  {    
    // Only the marker is added, so only contributions registered for the view's menu appear here.
    Vector v = new Vector();
    
    // add a marker for the separator
    v.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
    
    return v;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the plugin jar file that this content object represents
   */
  public IFile getPluginJarFile()
  {
    return _pluginJar;
  }

}
