package com.obnonor.client.plugin;

import java.net.URL;

/**
 * Stand-in for the client runtime's plugin file (not the maker's code): the URL of a plugin's
 * plugin.xml descriptor.
 */
public class PluginFile
{
    private URL _descriptor;

    public PluginFile(URL descriptor)
    {
        _descriptor = descriptor;
    }

    public URL getDescriptor()
    {
        return _descriptor;
    }
}
