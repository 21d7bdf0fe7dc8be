/*
 * Builds a DocumentDataSource from a configuration element and gives it a document named by that
 * element. createDataSource picks the implementation from the 'class' attribute.
 * initializeDataSource runs the superclass setup, then applies the two refresh flags, then the
 * 'source' attribute. The source is either loaded from a qualified URL or resolved to an object
 * that must be a Document, optionally under the name in 'documentName'. Once that succeeds, the
 * resolved form of the source is written back into the element.
 */
package com.obnonor.plugin.data.bridge;

import com.obnonor.client.EventHandler;
import com.obnonor.client.mco.McoException;
import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.xal.XalAttributeConverter;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.datasource.DataSource;
import com.obnonor.plugin.data.datasource.DocumentDataSource;
import com.obnonor.util.EscapeSyntaxException;
import com.obnonor.util.ResourceDictionary;
import com.obnonor.xml.Document;
import com.obnonor.xml.Element;

import java.net.MalformedURLException;

public class DocumentDataSourceBridge extends DataSourceBridge
{
    private static final String REFRESH_ON_ATTRIBUTE_CHANGE_ATTRIBUTE = "refreshOnAttributeChange";
    private static final String REFRESH_ON_STRUCTURE_CHANGE_ATTRIBUTE = "refreshOnStructureChange";
    private static final String DOCUMENT_NAME_ATTRIBUTE = "documentName";

    /**
     * Message ids are looked up through ResourceDictionary against this class, except the
     * null-source message in setSource, which is looked up against DataSourceBridge.
     */
    private static final String SET_SOURCE_EXPECTS_DOCUMENT_MSGID = "documentExpectedAsSource",
        INVALID_REFRESH_ON_ATTRIBUTE_CHANGE_MSGID = "invalidRefreshOnAttributeChange",
        INVALID_REFRESH_ON_STRUCTURE_CHANGE_MSGID = "invalidRefreshOnStructureChange";

    protected DataSource createDataSource()
    {
        String className = getElement().getAttribute("class");
        DataSource dataSource = null;
        
        try
        {
            // A missing or whitespace-only 'class' attribute falls back to a plain
            // DocumentDataSource. Any other name is instantiated with DocumentDataSource as the
            // expected type, using this bridge's class loader.
            if(className == null || className.trim().length() == 0)
            {
                dataSource = new DocumentDataSource();
            }
            else
            {
                dataSource = (DataSource) 
                        XalAttributeConverter.toClassInstance(className, DocumentDataSource.class, getClassLoader());
            }
        }
        catch(AttributeConversionException e)
        {
            // A conversion failure is reported, not thrown, so the method returns null in that
            // case.
            reportInvalidXmlException("class", className, getElement(), e);
        }
        
        return dataSource;
    }

    protected void initializeDataSource() throws InitializationException
    {
        super.initializeDataSource();

        processConfigurationElement(getElement());
    }

    private void processConfigurationElement(Element dataSourceElement) throws InitializationException
    {
        try
        {
            // The cast requires the created data source to be a DocumentDataSource or a subclass
            // of it.
            DocumentDataSource dataSource = (DocumentDataSource)getDataSource();

            String documentName = dataSourceElement.getAttribute(DOCUMENT_NAME_ATTRIBUTE);

            // The refresh flags are set before the source, so they are already in place when the
            // document is loaded or attached.
            setRefreshOnAttributeChange(dataSource);
            setRefreshOnStructureChange(dataSource);
            String sourcePath = dataSourceElement.getAttribute("source");
            setSource(dataSource, sourcePath, documentName);
        }
        catch(MalformedURLException e)
        {
            // The three checked failures from setSource are wrapped here. A malformed URL gets its
            // own message id, while MCO and escape-syntax errors share "dataAccessException". The
            // IllegalArgumentException that setSource throws for a null or non-Document object is
            // unchecked, so it passes through unwrapped.
            throw new InitializationException("malformedUrlException",
                DocumentDataSource.class.getName(), e);
        }
        catch(McoException e)
        {
            throw new InitializationException("dataAccessException", DocumentDataSource.class.getName(),
                e);
        }
        catch(EscapeSyntaxException e)
        {
            throw new InitializationException("dataAccessException", DocumentDataSource.class.getName(),
                e);
        }
    }

    private void setRefreshOnAttributeChange(DocumentDataSource dataSource)
    {
        String refreshOnAttributeChange = getElement().getAttribute(REFRESH_ON_ATTRIBUTE_CHANGE_ATTRIBUTE);
        if(refreshOnAttributeChange != null)
        {
            // The value is trimmed and lower-cased, so " TRUE " sets true. If the attribute is
            // absent, the current setting is left untouched. Any other value, such as "yes", is
            // only logged together with the element's XML, and the setting stays unchanged.
            refreshOnAttributeChange = refreshOnAttributeChange.trim().toLowerCase();
            if(refreshOnAttributeChange.equals("true"))
                dataSource.setRefreshOnAttributeChange(true);
            else if(refreshOnAttributeChange.equals("false"))
                dataSource.setRefreshOnAttributeChange(false);
            else
            {
                getLog().error(
                    ResourceDictionary.getMessage(INVALID_REFRESH_ON_ATTRIBUTE_CHANGE_MSGID,
                        DocumentDataSourceBridge.class, new String[] { refreshOnAttributeChange,
                                getElement().toXml(true) }));
            }
        }
    }

    private void setRefreshOnStructureChange(DocumentDataSource dataSource)
    {
        String refreshOnStructureChange = getElement().getAttribute(REFRESH_ON_STRUCTURE_CHANGE_ATTRIBUTE);
        if(refreshOnStructureChange != null)
        {
            // Uses the same parsing and logging rules as the attribute-change flag, applied here
            // to the structure-change setting.
            refreshOnStructureChange = refreshOnStructureChange.trim().toLowerCase();
            if(refreshOnStructureChange.equals("true"))
                dataSource.setRefreshOnStructureChange(true);
            else if(refreshOnStructureChange.equals("false"))
                dataSource.setRefreshOnStructureChange(false);
            else
            {
                getLog().error(
                    ResourceDictionary.getMessage(INVALID_REFRESH_ON_STRUCTURE_CHANGE_MSGID,
                        DocumentDataSourceBridge.class, new String[] { refreshOnStructureChange,
                                getElement().toXml(true) }));
            }
        }
    }

    private void setSource(DocumentDataSource dataSource, String sourcePath, String documentName)
        throws MalformedURLException, McoException, EscapeSyntaxException
    {
        EventHandler eventHandler = getSession().getEventHandler();

        // A null or whitespace-only 'source' does nothing: no document is loaded and the attribute
        // is not rewritten.
        if(sourcePath != null)
        {
            if(sourcePath.trim().length() != 0)
            {
                // a non-null result means the source refers to an object rather than a URL
                String objectUrl = eventHandler.qualifyObjectUrl(sourcePath);
                if(objectUrl == null)
                {
                    // The path is qualified into a URL string before loading. That string replaces
                    // sourcePath and is what gets written back below.
                    sourcePath = createQualifiedUrlAsString(sourcePath);
                    // A blank documentName is treated like an absent one, so the single-argument
                    // load is used.
                    if(documentName == null || documentName.trim().length() == 0)
                    {
                        dataSource.loadDocumentFromUrl(sourcePath);
                    }
                    else
                    {
                        dataSource.loadDocumentFromUrl(sourcePath, documentName);
                    }
                }
                else
                {
                    sourcePath = objectUrl;
                    // The object URL is resolved against this element. The result must be a
                    // non-null Document; otherwise an IllegalArgumentException is thrown and the
                    // attribute is left unchanged.
                    Object source = eventHandler.resolveMcoArgument(sourcePath, getElement(), null);

                    if(source == null)
                    {
                        throw new IllegalArgumentException(ResourceDictionary.getMessage(
                            "nullSourceObject", DataSourceBridge.class, sourcePath));
                    }
                    else if(!(source instanceof Document))
                    {
                        throw new IllegalArgumentException(ResourceDictionary.getMessage(
                            SET_SOURCE_EXPECTS_DOCUMENT_MSGID, DocumentDataSourceBridge.class,
                            new String[] { getClass().getName(), source.getClass().getName() }));
                    }
                    else
                    {
                        Document doc = (Document)source;
                        if(documentName == null || documentName.trim().length() == 0)
                        {
                            dataSource.setSource(doc);
                        }
                        else
                        {
                            dataSource.setSource(doc, documentName);
                        }
                    }
                }

                // The attribute write happens under the owning document's DOM synchronization
                // object, so it is coordinated with other code that locks that object. It runs
                // only after loading or attaching has succeeded, because every failure above
                // throws first.
                Object lock = getElement().getOwnerDocument().getDomSynchronizationObject();
                synchronized(lock)
                {
                    getElement().setAttribute("source", sourcePath);
                }
            }
        }
    }

}
