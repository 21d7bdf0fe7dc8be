package com.obnonor.xml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the client runtime's XML element (not the maker's code): a namespace-aware node
 * whose children are Elements and non-blank text Strings.
 */
public class Element
{
    private String _namespaceURI;
    private String _localName;
    private String _qualifiedName;
    private LinkedHashMap<String, String> _attributes = new LinkedHashMap<String, String>();
    private Vector _children = new Vector();
    private Element _parent;
    private Document _ownerDocument;

    Element(String namespaceURI, String localName, String qualifiedName)
    {
        _namespaceURI = namespaceURI;
        _localName = localName;
        _qualifiedName = qualifiedName;
    }

    /** @return the attribute value, null when absent. */
    public String getAttribute(String name)
    {
        return _attributes.get(name);
    }

    public void setAttribute(String name, String value)
    {
        _attributes.put(name, value);
        if (_ownerDocument != null)
            _ownerDocument.fireAttributeChanged(this, name);
    }

    /** @return a copy of the children: Elements and text Strings, in document order. */
    public Vector getChildren()
    {
        return new Vector(_children);
    }

    /** Appends the child (detaching it from any former parent) and tells the document's listeners. */
    public void appendChild(Element child)
    {
        if (child._parent != null)
            child._parent.removeChild(child);
        _children.addElement(child);
        child._parent = this;
        if (_ownerDocument != null)
        {
            _ownerDocument.adopt(child);
            _ownerDocument.fireChildAdded(child);
        }
    }

    void appendText(String text)
    {
        _children.addElement(text);
    }

    public void removeChild(Element child)
    {
        if (_children.removeElement(child))
        {
            child._parent = null;
            if (_ownerDocument != null)
                _ownerDocument.fireChildRemoved(child);
        }
    }

    public String getLocalName()
    {
        return _localName;
    }

    public String getNamespaceURI()
    {
        return _namespaceURI;
    }

    public Element getParent()
    {
        return _parent;
    }

    public Document getOwnerDocument()
    {
        return _ownerDocument;
    }

    void setOwnerDocument(Document document)
    {
        _ownerDocument = document;
    }

    /** @return this element as XML text; its children too when deep is true. */
    public String toXml(boolean deep)
    {
        StringBuilder xml = new StringBuilder("<").append(_qualifiedName);
        for (Map.Entry<String, String> attribute : _attributes.entrySet())
            xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
        if (!deep || _children.isEmpty())
            return xml.append("/>").toString();
        xml.append('>');
        for (Object child : _children)
            xml.append(child instanceof Element ? ((Element) child).toXml(true) : escape((String) child));
        return xml.append("</").append(_qualifiedName).append('>').toString();
    }

    public String toString()
    {
        return toXml(false);
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
