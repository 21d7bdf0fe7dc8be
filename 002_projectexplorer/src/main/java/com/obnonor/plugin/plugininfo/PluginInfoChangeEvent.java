package com.obnonor.plugin.plugininfo;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.resources.IProject;

/**
 * A change of one project. A CHANGED event carries change keys, each ADDED or REMOVED: the mapping
 * elements of a plugin, or the plugin jar files of an application.
 */
public class PluginInfoChangeEvent
{
  private IProject _project;
  private PluginInfoChangeEventType _type;
  private Hashtable _changes = new Hashtable();
  
  public PluginInfoChangeEvent(IProject project, PluginInfoChangeEventType type)
  {
    _project = project;
    _type = type;
  }
  
  public IProject getProject()
  {
    return _project;
  }
  
  public PluginInfoChangeEventType getType()
  {
    return _type;
  }
  
  void addChange(Object key, PluginInfoChangeEventType changeType)
  {
    _changes.put(key, changeType);
  }
  
  public Enumeration getChangeKeys()
  {
    return _changes.keys();
  }
  
  /**
   * @return ADDED or REMOVED for a change key of this event, else null
   */
  public PluginInfoChangeEventType getChangeType(Object key)
  {
    return (PluginInfoChangeEventType) _changes.get(key);
  }
}
