package com.obnonor.plugin.projectexplorer;

import com.obnonor.plugin.actions.ProjectExplorerViewActions;
import com.obnonor.plugin.plugininfo.PluginInfoManager;
import com.obnonor.plugin.properties.PluginPropertyManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

/**
 * Tree node for one plugin project. Its children are the plugin's tag elements, and it also
 * supplies the plugin's properties to the property sheet.
 */
public class PluginContentObject implements IContentObject, IPropertySource
{
  // the parent of this content object
  private IContentObject _parent;
  
  // the plugin project that this content object represents
  private IProject _project;
  
  // indicates whether tags should be displayes
  private boolean _showTags;
  
  /**
   * Cache of tag nodes keyed by the DOM Element of each tag, so a tag keeps the same node across
   * refreshes.
   */
  private HashMap _tagsMap;
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param project the plugin project that this content object represents
   * @param parent the parent of this content object
   * 
   */
  public PluginContentObject(IProject project, IContentObject parent)
  {
    // Tags are shown by default.
    this(project, parent, true);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param project the plugin project that this content object represents
   * @param parent the parent of this content object
   * @param showTags whether the tags of this plugin should be displayed
   * 
   */
  public PluginContentObject(IProject project, IContentObject parent, boolean showTags)
  {
    _project = project;
    _parent = parent;
    _showTags = showTags;
    
    // create the map that will keep the existing tag content objects
    _tagsMap = new HashMap();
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
    Object[] children = null;
    
    // With no project, or when tags are hidden, this returns null rather than an empty array. The
    // map argument is not used.
    if (_project != null && _showTags)
    {
      Element[] tags = 
        PluginInfoManager.getInstance().getPluginTags(_project);
      
      children = new Object[tags.length];
      
      for (int i=0;i<children.length;i++)
      {
        // The lookup is by Element identity and equality. If the manager hands back a new Element
        // object for a tag, that tag gets a new node.
        children[i] = _tagsMap.get(tags[i]);
        
        if (children[i] == null)
        {
          children[i] = new TagContentObject(tags[i], this);

          // add the newly created tag content object to the map 
          // in case we need it later on
          _tagsMap.put(tags[i], children[i]);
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
    boolean hasTags = false;
    
    // Mirrors the getChildren condition. The result is true only when at least one tag exists.
    if (_project != null && _showTags)
    {
      Element[] tags = 
        PluginInfoManager.getInstance().getPluginTags(_project);
    
      hasTags = tags.length > 0;
    }
    
    return hasTags;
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
   * Removes the content object for the specified tag name from the map of existing content
   * objects (this is usually called when a tag is removed from the corresponding plugin)
   * 
   * @param tagName the name of the tag to be removed from the map of existing content objects
   */
  public void removeChild(String tagName)
  {
    // The map is keyed by the tag elements, so each one carrying this name is removed. Has no
    // effect when none does.
    Iterator tags = _tagsMap.keySet().iterator();
    while (tags.hasNext())
    {
      if (tagName.equals(((Element) tags.next()).getAttribute("name")))
        tags.remove();
    }
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the project that this plugin content object represents
   */
  public IProject getPlugin()
  {
    return _project;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
   */
  public Object getEditableValue()
  {
    // The node itself is the editable value given to the property sheet.
    return this;
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
   */
  public IPropertyDescriptor[] getPropertyDescriptors()
  {
    // Descriptors come from the shared property manager for this plugin project.
    return PluginPropertyManager.getInstance().getPluginPropertyDescriptors(getPlugin());
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
   */
  public Object getPropertyValue(Object id)
  {
    // Values are looked up by id alone in the shared manager, not through this node's state.
    return PluginPropertyManager.getInstance().getPropertyValue(id);
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
   */
  public boolean isPropertySet(Object id)
  {
    // Always false for every id.
    return false;
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.lang.Object)
   */
  public void resetPropertyValue(Object id)
  {
    
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object, java.lang.Object)
   */
  public void setPropertyValue(Object id, Object value)
  {
    // Writes go straight to the shared property manager.
    PluginPropertyManager.getInstance().setPropertyValue(id, value);
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getContextMenu()
   */
  public Vector getContextMenu()
  {
    Vector v = new Vector();
    
    // The properties and add tag actions come before the additions marker, in this order.
    v.add(ProjectExplorerViewActions._propertiesAction);
    v.add(ProjectExplorerViewActions._addTagAction);
    
    // add a marker for the separator
    v.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
    
    return v;
  }

}
