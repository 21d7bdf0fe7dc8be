package com.obnonor.plugin.properties;

import com.obnonor.common.natures.PluginProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.w3c.dom.Element;

/**
 * Gives the properties of plugins (namespace and class of the plugin.xml root) and of tags (name,
 * class and icon of the mapping element). A property id names the plugin, the element and the
 * attribute, so its value is read from and written to that attribute; writing saves plugin.xml.
 */
public class PluginPropertyManager
{
  private static final String[] PLUGIN_PROPERTIES = { "namespace", "class" };
  private static final String[] TAG_PROPERTIES = { "name", "class", "icon" };
  
  private static PluginPropertyManager _instance = new PluginPropertyManager();
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the one property manager
   */
  public static PluginPropertyManager getInstance()
  {
    return _instance;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param object the selected node
   * 
   * @return the object itself when it is a property source, else null
   */
  public IPropertySource getPropertySource(Object object)
  {
    return object instanceof IPropertySource ? (IPropertySource) object : null;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param plugin the plugin project
   * 
   * @return the descriptors of the namespace and class of the plugin's descriptor
   */
  public IPropertyDescriptor[] getPluginPropertyDescriptors(IProject plugin)
  {
    return getDescriptors(plugin, null, PLUGIN_PROPERTIES);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param tag the mapping element of the tag
   * @param plugin the plugin project of the tag
   * 
   * @return the descriptors of the name, class and icon of the tag
   */
  public IPropertyDescriptor[] getTagPropertyDescriptors(Element tag, IProject plugin)
  {
    return getDescriptors(plugin, tag, TAG_PROPERTIES);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param plugin the plugin project
   * @param tag the mapping element, or null for the plugin's descriptor root
   * @param attributes the attributes shown
   * 
   * @return a text descriptor for each attribute
   */
  private IPropertyDescriptor[] getDescriptors(IProject plugin, Element tag, String[] attributes)
  {
    IPropertyDescriptor[] descriptors = new IPropertyDescriptor[attributes.length];
    for (int i = 0; i < attributes.length; i++)
      descriptors[i] = new TextPropertyDescriptor(new PropertyId(plugin, tag, attributes[i]), attributes[i]);
    return descriptors;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param id the id of a descriptor given by this manager
   * 
   * @return the value of the attribute the id points at
   */
  public Object getPropertyValue(Object id)
  {
    Element element = ((PropertyId) id).getElement();
    return element == null ? null : element.getAttribute(((PropertyId) id)._attribute);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Writes the attribute and saves plugin.xml.
   * 
   * @param id the id of a descriptor given by this manager
   * @param value the new value
   */
  public void setPropertyValue(Object id, Object value)
  {
    PropertyId propertyId = (PropertyId) id;
    Element element = propertyId.getElement();
    if (element == null)
      return;
    
    element.setAttribute(propertyId._attribute, String.valueOf(value));
    try
    {
      PluginProject.getInstance(propertyId._plugin).save();
    }
    catch (CoreException e)
    {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }
  
  /**
   * What a property points at: an attribute of a tag, or of the plugin's descriptor root when
   * there is no tag.
   */
  private static class PropertyId
  {
    IProject _plugin;
    Element _tag;
    String _attribute;
    
    /**
     * Constructor
     * 
     * @param plugin the plugin project
     * @param tag the mapping element, or null for the plugin's descriptor root
     * @param attribute the attribute
     */
    PropertyId(IProject plugin, Element tag, String attribute)
    {
      _plugin = plugin;
      _tag = tag;
      _attribute = attribute;
    }
    
    /**
     * @return the element whose attribute this is, or null when the plugin has no descriptor
     */
    Element getElement()
    {
      if (_tag != null)
        return _tag;
      PluginProject pluginProject = PluginProject.getInstance(_plugin);
      return pluginProject == null || pluginProject.getDescriptor() == null ? null : pluginProject.getDescriptor().getDocumentElement();
    }
  }
}
