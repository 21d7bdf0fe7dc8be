package com.obnonor.plugin.validation.config;

import com.obnonor.client.ClientSession;
import com.obnonor.client.plugin.Plugin;
import com.obnonor.client.plugin.PluginFile;

/**
 * Client plugin whose only extra work on load is installing the validator container.
 */
public class ValidationPlugin
    extends Plugin
{

    ////////////////////////////////////////////////////////////////////////////////
    // Overridden Plugin Methods
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * This method is called by the client when the plugin has been loaded into
     * the environment.
     * @param session the client session the plugin is loaded into.
     * @param pluginFile the loaded plugin file.
     */
    public void pluginLoaded(ClientSession session, PluginFile pluginFile)
    {
        // The superclass runs first. The container is then registered as "validator", the name
        // ValidatorReferenceBridge looks up.
        super.pluginLoaded(session, pluginFile);
    
        // add validator MCO
        session.addContainer("validator", new ValidatorContainerImpl(session));
        
    } // end pluginLoaded
    
} // end ValidationPlugin
