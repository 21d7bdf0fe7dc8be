package com.obnonor.client.tags;

import com.obnonor.client.ClientEvent;
import com.obnonor.client.ClientSession;
import com.obnonor.client.xml.InvalidXmlException;
import com.obnonor.xml.Element;
import com.obnonor.xml.events.StructureChangeEvent;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the client runtime's base of tag implementations (not the maker's code). The
 * document handler binds it to its element and session, then calls init().
 */
public abstract class AbstractTagImpl
{
    private Element _element;
    private ClientSession _session;
    private Object _peer;

    void bind(ClientSession session, Element element)
    {
        _session = session;
        _element = element;
    }

    public Element getElement()
    {
        return _element;
    }

    public ClientSession getSession()
    {
        return _session;
    }

    public PluginDocumentHandler getPluginDocumentHandler()
    {
        return _session.getPluginDocumentHandler();
    }

    public void init()
    {
    }

    public Object getPeer()
    {
        return _peer;
    }

    public void setPeer(Object peer)
    {
        _peer = peer;
    }

    /** Called when a child element is appended under this tag's element after loading. */
    public void onChildAdded(StructureChangeEvent event)
    {
    }

    /** Fires the event with the element's attribute of that name as the handler. */
    public void fireEvent(String name, ClientEvent event)
    {
        fireEvent(name, _element.getAttribute(name), _element, event);
    }

    /** Prints the event, then evaluates a handler that starts with "mco:" with the event current. */
    public void fireEvent(String name, String handler, Element target, ClientEvent event)
    {
        System.out.println("event " + name + " on " + target.getAttribute("id") + ": " + (event == null ? "{}" : event.toString()));
        if (handler == null || !handler.startsWith("mco:"))
            return;
        try
        {
            _session.getEventHandler().handleEvent(handler, target, event);
        }
        catch (Exception e)
        {
            _session.handleException(14, e);
        }
    }

    public InvalidXmlException constructInvalidXmlException(String attribute, String value, Element element, Throwable cause)
    {
        return new InvalidXmlException("invalid value '" + value + "' of attribute '" + attribute + "' in " + element, cause);
    }

    /** Reports the bad attribute through the session and returns. */
    public void reportInvalidXmlException(String attribute, String value, Element element, Throwable cause)
    {
        _session.handleException(14, constructInvalidXmlException(attribute, value, element, cause));
    }

    /** @return the path resolved against the session's document base. */
    public String createQualifiedUrlAsString(String path) throws MalformedURLException
    {
        return new URL(_session.getDocumentBase(), path).toString();
    }
}
