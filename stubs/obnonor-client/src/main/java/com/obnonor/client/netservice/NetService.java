package com.obnonor.client.netservice;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Stand-in for the client runtime's network service (not the maker's code): reads a URL (file: or
 * http: on this machine) on a background thread and tells the listener.
 */
public class NetService
{
    private Vector _pending = new Vector();

    public void retrieveAsynchronously(final String url, final NetServiceListener listener)
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                byte[] content;
                try (InputStream in = new URL(url).openStream())
                {
                    content = in.readAllBytes();
                }
                catch (IOException e)
                {
                    listener.requestFailed(url, new NetServiceException(url, e));
                    return;
                }
                listener.requestCompleted(url, new HttpResponse(content));
            }
        });
        thread.setDaemon(true);
        _pending.addElement(thread);
        thread.start();
    }

    /** Waits until every request, and those started while waiting, has been answered. */
    public void waitForPendingRequests() throws InterruptedException
    {
        while (!_pending.isEmpty())
            ((Thread) _pending.remove(0)).join();
    }
}
