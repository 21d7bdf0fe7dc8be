package com.obnonor.client.plugin;

import com.obnonor.client.ClientSession;

/**
 * Stand-in for the client runtime's plugin base class (not the maker's code).
 */
public class Plugin
{
    /** Called once the plugin's tag mappings are registered in the session. */
    public void pluginLoaded(ClientSession session, PluginFile pluginFile)
    {
    }
}
