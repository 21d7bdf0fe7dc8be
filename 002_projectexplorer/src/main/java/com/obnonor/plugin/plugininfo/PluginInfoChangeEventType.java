package com.obnonor.plugin.plugininfo;

/**
 * The kinds of plugin info changes: of a whole project, or of one change key within a project.
 */
public enum PluginInfoChangeEventType
{
  ADDED, REMOVED, CHANGED, PROJECT_ADDED, PROJECT_REMOVED, RELOAD
}
