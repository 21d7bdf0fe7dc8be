package com.obnonor.plugin.plugininfo;

/**
 * Told of changes to the workspace's applications and plugins.
 */
public interface IPluginInfoListener
{
  public void pluginInfoChanged(PluginInfoChangeEvent event);
}
