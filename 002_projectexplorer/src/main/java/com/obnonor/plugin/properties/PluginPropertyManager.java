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
  
  public static PluginPropertyManager getInstance()
  {
    return _instance;
  }
  
  /**
   * @return the object itself when it is a property source, else null
   */
  public IPropertySource getPropertySource(Object object)
  {
    return object instanceof IPropertySource ? (IPropertySource) object : null;
  }
  
  public IPropertyDescriptor[] getPluginPropertyDescriptors(IProject plugin)
  {
    return getDescriptors(plugin, null, PLUGIN_PROPERTIES);
  }
  
  public IPropertyDescriptor[] getTagPropertyDescriptors(Element tag, IProject plugin)
  {
    return getDescriptors(plugin, tag, TAG_PROPERTIES);
  }
  
  private IPropertyDescriptor[] getDescriptors(IProject plugin, Element tag, String[] attributes)
  {
    IPropertyDescriptor[] descriptors = new IPropertyDescriptor[attributes.length];
    for (int i = 0; i < attributes.length; i++)
      descriptors[i] = new TextPropertyDescriptor(new PropertyId(plugin, tag, attributes[i]), attributes[i]);
    return descriptors;
  }
  
  public Object getPropertyValue(Object id)
  {
    Element element = ((PropertyId) id).getElement();
    return element == null ? null : element.getAttribute(((PropertyId) id)._attribute);
  }
  
  /**
   * Writes the attribute and saves plugin.xml.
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
    
    PropertyId(IProject plugin, Element tag, String attribute)
    {
      _plugin = plugin;
      _tag = tag;
      _attribute = attribute;
    }
    
    Element getElement()
    {
      if (_tag != null)
        return _tag;
      PluginProject pluginProject = PluginProject.getInstance(_plugin);
      return pluginProject == null || pluginProject.getDescriptor() == null ? null : pluginProject.getDescriptor().getDocumentElement();
    }
  }
}
