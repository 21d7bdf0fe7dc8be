package com.obnonor.client;

import com.obnonor.client.plugin.PluginFile;
import com.obnonor.xml.Document;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * Stand-in for the client runtime's start (not the maker's code). Usage:
 * Launcher file.xal [expression ...]. Loads every client plugin.xml on the class path, loads the
 * document, waits for pending requests, then prints "expression => result" for each expression.
 */
public class Launcher
{
    public static void main(String[] args) throws Exception
    {
        File file = new File(args[0]).getAbsoluteFile();
        ClientSession session = new ClientSession(file.getParentFile().toURI().toURL());
        Enumeration<URL> descriptors = Launcher.class.getClassLoader().getResources("plugin.xml");
        while (descriptors.hasMoreElements())
            session.loadPlugin(new PluginFile(descriptors.nextElement()));
        Document document = session.loadDocument(file.toURI().toURL());
        session.getNetService().waitForPendingRequests();
        for (int i = 1; i < args.length; i++)
        {
            Object result;
            try
            {
                result = session.getEventHandler().resolveMcoArgument(args[i], document.getRootElement(), null);
            }
            catch (Exception e)
            {
                result = e;
            }
            session.getNetService().waitForPendingRequests();
            System.out.println(args[i] + " => " + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result));
        }
    }
}
