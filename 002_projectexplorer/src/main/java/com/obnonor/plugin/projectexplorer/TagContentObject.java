/*
 * Represents one tag under a plugin node by wrapping its DOM element, and also serves as the
 * property source for that tag. Its label and icon location come from the element's name and icon
 * attributes, and it is always a leaf. Property descriptors are built from the element together
 * with the parent's plugin project. Reading and writing values are delegated by id to the
 * PluginPropertyManager singleton, so no property state is kept here.
 */
package com.obnonor.plugin.projectexplorer;

import com.obnonor.plugin.actions.ProjectExplorerViewActions;
import com.obnonor.plugin.properties.PluginPropertyManager;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

public class TagContentObject implements IContentObject, IPropertySource
{
  // the DOM Element that represents this tag
  Element _element;
  
  // the parent of this content object
  PluginContentObject _parent;
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param element the DOM element that represents this tag
   * @param parent the parent of this content object
   * 
   */
  public TagContentObject(Element element, PluginContentObject parent)
  {
    // The element is kept by reference. PluginContentObject caches this node keyed by the same
    // element and drops it by its name attribute, so the label and the removal use the same value.
    _element = element;
    _parent = parent;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getLabel()
   */
  public String getLabel()
  {
    String label = null;
    
    // A null element gives a null label. Following DOM, a missing name attribute gives an empty
    // string.
    if (_element != null)
      label = _element.getAttribute("name");
    
    return label;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getChildren(java.util.HashMap)
   */
  public Object[] getChildren(HashMap map)
  {
    // Tags never have children, so this and getElements return null and hasChildren returns false.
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
   * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
   */
  public Object getEditableValue()
  {
    // The node itself is the value the property sheet edits.
    return this;
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
   */
  public IPropertyDescriptor[] getPropertyDescriptors()
  {
    // Requires a non-null parent, since the plugin project is taken from it.
    return PluginPropertyManager.getInstance().getTagPropertyDescriptors
      (_element, _parent.getPlugin());
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
   */
  public Object getPropertyValue(Object id)
  {
    // The value is looked up in the manager by descriptor id only, not through this element.
    return PluginPropertyManager.getInstance().getPropertyValue(id);
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
   */
  public boolean isPropertySet(Object id)
  {
    // Reports every property as not set, and resetPropertyValue below does nothing.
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
    // Writes go straight to the manager by id; this node is neither updated nor refreshed here.
    PluginPropertyManager.getInstance().setPropertyValue(id, value);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the DOM Element that represents this tag
   */
  public Element getTagElement()
  {
    return _element;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the location of the icon associated with this tag
   */
  public String getIconLocation()
  {
    // Unlike getLabel, this does not check for a null element and throws NullPointerException in
    // that case. A missing icon attribute yields an empty string.
    return _element.getAttribute("icon");
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getContextMenu()
   */
  public Vector getContextMenu()
  {
    Vector v = new Vector();
    
    // The order here is the menu order: properties, then remove tag, then the additions marker for
    // other contributions.
    v.add(ProjectExplorerViewActions._propertiesAction);
    v.add(ProjectExplorerViewActions._removeTagAction);
    
    // add a marker for the separator
    v.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
    
    return v;
  }

}
