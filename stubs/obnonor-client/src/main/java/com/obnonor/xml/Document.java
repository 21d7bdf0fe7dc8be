package com.obnonor.xml;

import com.obnonor.xml.events.AttributeChangeListener;
import com.obnonor.xml.events.StructureChangeEvent;
import com.obnonor.xml.events.StructureChangeListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the client runtime's XML document (not the maker's code): an Element tree parsed
 * with the JDK parser. Every element without an id gets a generated one, "nx:" + n. Structure and
 * attribute changes are told to the document's listeners.
 */
public class Document
{
    private static int _nextId;

    private Element _rootElement;
    private Object _domSynchronizationObject = new Object();
    private Vector _structureChangeListeners = new Vector();
    private Vector _attributeChangeListeners = new Vector();

    /** Parses XML text into a document; a parse failure is an IOException. */
    public static Document parse(InputStream in) throws IOException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            org.w3c.dom.Document dom = factory.newDocumentBuilder().parse(in);
            dom.normalizeDocument();
            Document document = new Document();
            document._rootElement = convert(dom.getDocumentElement());
            document.adopt(document._rootElement);
            return document;
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static Element convert(org.w3c.dom.Element dom)
    {
        Element element = new Element(dom.getNamespaceURI(), dom.getLocalName(), dom.getTagName());
        NamedNodeMap attributes = dom.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
            element.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        NodeList children = dom.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE)
                element.appendChild(convert((org.w3c.dom.Element) child));
            else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                if (child.getNodeValue().trim().length() > 0)
                    element.appendText(child.getNodeValue());
            }
        }
        return element;
    }

    public Element getRootElement()
    {
        return _rootElement;
    }

    /** @return the element of this document with that id, or null. */
    public Element getElementById(String id)
    {
        return find(_rootElement, id);
    }

    private static Element find(Element element, String id)
    {
        if (id.equals(element.getAttribute("id")))
            return element;
        for (Object child : element.getChildren())
        {
            Element found = child instanceof Element ? find((Element) child, id) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    public Object getDomSynchronizationObject()
    {
        return _domSynchronizationObject;
    }

    public void addStructureChangeListener(StructureChangeListener listener)
    {
        _structureChangeListeners.addElement(listener);
    }

    public void removeStructureChangeListener(StructureChangeListener listener)
    {
        _structureChangeListeners.removeElement(listener);
    }

    public void addAttributeChangeListener(AttributeChangeListener listener)
    {
        _attributeChangeListeners.addElement(listener);
    }

    public void removeAttributeChangeListener(AttributeChangeListener listener)
    {
        _attributeChangeListeners.removeElement(listener);
    }

    /** Makes the subtree part of this document, giving an id to each element that has none. */
    void adopt(Element element)
    {
        element.setOwnerDocument(this);
        if (element.getAttribute("id") == null)
            element.setAttribute("id", "nx:" + (++_nextId));
        for (Object child : element.getChildren())
            if (child instanceof Element)
                adopt((Element) child);
    }

    void fireChildAdded(Element child)
    {
        StructureChangeEvent event = new StructureChangeEvent(child);
        for (Object listener : new Vector(_structureChangeListeners))
            ((StructureChangeListener) listener).onChildAdded(event);
    }

    void fireChildRemoved(Element child)
    {
        StructureChangeEvent event = new StructureChangeEvent(child);
        for (Object listener : new Vector(_structureChangeListeners))
            ((StructureChangeListener) listener).onChildRemoved(event);
    }

    void fireAttributeChanged(Element element, String name)
    {
        for (Object listener : new Vector(_attributeChangeListeners))
            ((AttributeChangeListener) listener).onAttributeChanged(element, name);
    }
}
