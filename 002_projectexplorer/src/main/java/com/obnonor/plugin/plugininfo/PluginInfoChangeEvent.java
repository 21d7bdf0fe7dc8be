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
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param project the project that changed
   * @param type the kind of change
   */
  public PluginInfoChangeEvent(IProject project, PluginInfoChangeEventType type)
  {
    _project = project;
    _type = type;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the project that changed
   */
  public IProject getProject()
  {
    return _project;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the kind of change
   */
  public PluginInfoChangeEventType getType()
  {
    return _type;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Adds a change key
   * 
   * @param key the mapping element or plugin jar file that changed
   * @param changeType ADDED or REMOVED
   */
  void addChange(Object key, PluginInfoChangeEventType changeType)
  {
    _changes.put(key, changeType);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the change keys of this event
   */
  public Enumeration getChangeKeys()
  {
    return _changes.keys();
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param key a change key
   * 
   * @return ADDED or REMOVED for a change key of this event, else null
   */
  public PluginInfoChangeEventType getChangeType(Object key)
  {
    return (PluginInfoChangeEventType) _changes.get(key);
  }
}
