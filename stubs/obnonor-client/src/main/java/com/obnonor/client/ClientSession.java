package com.obnonor.client;

import com.obnonor.client.mco.Container;
import com.obnonor.client.netservice.NetService;
import com.obnonor.client.plugin.Plugin;
import com.obnonor.client.plugin.PluginFile;
import com.obnonor.client.tags.PluginDocumentHandler;
import com.obnonor.xml.Document;
import com.obnonor.xml.Element;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Stand-in for the client runtime's session (not the maker's code): the containers, the event
 * handler, the network service and the tag-loading document handler of one client.
 */
public class ClientSession
{
    private URL _documentBase;
    private Container _systemContainer = new Container(this);
    private HashMap<String, Container> _containers = new HashMap<String, Container>();
    private EventHandler _eventHandler = new EventHandler(this);
    private NetService _netService = new NetService();
    private PluginDocumentHandler _pluginDocumentHandler = new PluginDocumentHandler(this);

    public ClientSession(URL documentBase)
    {
        _documentBase = documentBase;
    }

    public URL getDocumentBase()
    {
        return _documentBase;
    }

    public Container getSystemContainer()
    {
        return _systemContainer;
    }

    public synchronized Container getContainer(String name)
    {
        return _containers.get(name);
    }

    public synchronized void addContainer(String name, Container container)
    {
        _containers.put(name, container);
    }

    public EventHandler getEventHandler()
    {
        return _eventHandler;
    }

    public ClassLoader getClassLoader()
    {
        return ClientSession.class.getClassLoader();
    }

    public NetService getNetService()
    {
        return _netService;
    }

    public PluginDocumentHandler getPluginDocumentHandler()
    {
        return _pluginDocumentHandler;
    }

    /** Reports the error on standard error and goes on. */
    public void handleException(int code, Throwable t)
    {
        StringBuilder text = new StringBuilder("error " + code + ": " + t.getMessage());
        for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause())
            text.append("\n  caused by ").append(cause);
        System.err.println(text);
    }

    /**
     * Registers the tag mappings of a plugin descriptor, then tells its plugin class, if it names one.
     * A descriptor without a namespace is not a client plugin and is passed over.
     */
    public void loadPlugin(PluginFile pluginFile) throws Exception
    {
        Element root;
        try (InputStream in = pluginFile.getDescriptor().openStream())
        {
            root = Document.parse(in).getRootElement();
        }
        String namespace = root.getAttribute("namespace");
        if (namespace == null)
            return;
        for (Object child : root.getChildren())
        {
            if (child instanceof Element && ((Element) child).getLocalName().equals("mapping"))
                _pluginDocumentHandler.addMapping(namespace, ((Element) child).getAttribute("name"), ((Element) child).getAttribute("class"));
        }
        if (root.getAttribute("class") != null)
        {
            Plugin plugin = (Plugin) Class.forName(root.getAttribute("class"), true, getClassLoader()).getDeclaredConstructor().newInstance();
            plugin.pluginLoaded(this, pluginFile);
        }
    }

    /** Parses the document and creates the tag implementations of its mapped elements. */
    public Document loadDocument(URL url) throws IOException
    {
        Document document;
        try (InputStream in = url.openStream())
        {
            document = Document.parse(in);
        }
        _pluginDocumentHandler.loadDocument(document);
        return document;
    }
}
