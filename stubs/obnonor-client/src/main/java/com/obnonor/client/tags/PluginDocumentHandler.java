package com.obnonor.client.tags;

import com.obnonor.client.ClientSession;
import com.obnonor.xml.Document;
import com.obnonor.xml.Element;
import com.obnonor.xml.events.StructureChangeEvent;
import com.obnonor.xml.events.StructureChangeListener;

import java.util.HashMap;

/**
 * Stand-in for the client runtime's document handler (not the maker's code). It holds the tag
 * mappings of the loaded plugins and creates a tag implementation for each mapped element,
 * children before their parent, when a document is loaded or an element appended later.
 */
public class PluginDocumentHandler implements StructureChangeListener
{
    private ClientSession _session;
    private HashMap<String, String> _mappings = new HashMap<String, String>();
    private HashMap<Element, AbstractTagImpl> _handlers = new HashMap<Element, AbstractTagImpl>();

    public PluginDocumentHandler(ClientSession session)
    {
        _session = session;
    }

    public void addMapping(String namespace, String localName, String className)
    {
        _mappings.put("{" + namespace + "}" + localName, className);
    }

    public void loadDocument(Document document)
    {
        document.addStructureChangeListener(this);
        createHandlers(document.getRootElement());
    }

    public synchronized AbstractTagImpl getHandlerForElement(Element element)
    {
        return _handlers.get(element);
    }

    private void createHandlers(Element element)
    {
        for (Object child : element.getChildren())
            if (child instanceof Element)
                createHandlers((Element) child);
        String className = _mappings.get("{" + element.getNamespaceURI() + "}" + element.getLocalName());
        if (className == null)
            return;
        try
        {
            AbstractTagImpl handler = (AbstractTagImpl) Class.forName(className, true, _session.getClassLoader()).getDeclaredConstructor().newInstance();
            handler.bind(_session, element);
            synchronized (this)
            {
                _handlers.put(element, handler);
            }
            handler.init();
        }
        catch (Exception e)
        {
            _session.handleException(14, e);
        }
    }

    public void onChildAdded(StructureChangeEvent event)
    {
        Element child = (Element) event.getChange();
        createHandlers(child);
        AbstractTagImpl parent = child.getParent() == null ? null : getHandlerForElement(child.getParent());
        if (parent != null)
            parent.onChildAdded(event);
    }

    public void onChildRemoved(StructureChangeEvent event)
    {
    }
}
