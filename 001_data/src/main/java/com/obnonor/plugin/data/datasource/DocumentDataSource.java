package com.obnonor.plugin.data.datasource;

import com.obnonor.client.netservice.HttpResponse;
import com.obnonor.client.netservice.NetServiceException;
import com.obnonor.client.netservice.NetServiceListener;
import com.obnonor.plugin.data.controller.Context;
import com.obnonor.xml.Document;
import com.obnonor.xml.Element;
import com.obnonor.xml.events.AttributeChangeListener;
import com.obnonor.xml.events.StructureChangeEvent;
import com.obnonor.xml.events.StructureChangeListener;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/**
 * A data source over an XML document, queried with XPath. The document comes from a URL or is
 * set directly; a document name also makes it known to the session's system container.
 */
public class DocumentDataSource
    extends AbstractDataSource
    implements StructureChangeListener, AttributeChangeListener
{
    private boolean _refreshOnAttributeChange;
    private boolean _refreshOnStructureChange;
    private String _documentName;

    public void loadDocumentFromUrl(String url)
    {
        loadDocumentFromUrl(url, null);
    }

    /**
     * Fetches and parses the document; the name, when given, is set with it.
     */
    public void loadDocumentFromUrl(String url, String documentName)
    {
        _documentName = documentName;
        loadSourceFromServer(url);
    }

    public void setSource(Document document)
    {
        setSource(document, null);
    }

    /**
     * Listens to the document's changes, and puts the document in the system container under the
     * name, when there is one.
     */
    public void setSource(Document document, String documentName)
    {
        Document former = (Document) getSource();
        if (former != null) {
            former.removeStructureChangeListener(this);
            former.removeAttributeChangeListener(this);
        }
        document.addStructureChangeListener(this);
        document.addAttributeChangeListener(this);
        super.setSource(document);

        if (documentName != null)
            getClientSession().getSystemContainer().put(documentName, document);
    }

    public void setRefreshOnAttributeChange(boolean value)
    {
        _refreshOnAttributeChange = value;
    }

    public void setRefreshOnStructureChange(boolean value)
    {
        _refreshOnStructureChange = value;
    }

    /**
     * Evaluates the query as XPath over the document, or over the context's element, and returns
     * the string result.
     */
    protected Object executeQuery(String query, Context context)
        throws DataAccessException
    {
        Element from = context != null ? (Element) context.getData() : ((Document) getSource()).getRootElement();

        try {
            return XPathFactory.newInstance().newXPath().evaluate(query, new InputSource(new StringReader(from.toXml(true))));
        } catch (XPathExpressionException e) {
            throw new DataAccessException("queryExecutionError", new MalformedQueryException(query, e));
        }
    }

    public void onChildAdded(StructureChangeEvent event)
    {
        if (_refreshOnStructureChange)
            refreshAfterChange();
    }

    public void onChildRemoved(StructureChangeEvent event)
    {
        if (_refreshOnStructureChange)
            refreshAfterChange();
    }

    public void onAttributeChanged(Element element, String name)
    {
        if (_refreshOnAttributeChange)
            refreshAfterChange();
    }

    private void refreshAfterChange()
    {
        try {
            refresh();
        } catch (Exception e) {
            getClientSession().handleException(119, e);
        }
    }

    protected NetServiceListener getSourceLoadRequestListener()
    {
        return new NetServiceListener()
        {
            public void requestCompleted(String url, HttpResponse response)
            {
                try {
                    setSource(Document.parse(response.getInputStream()), _documentName);
                } catch (IOException ioe) {
                    getClientSession().handleException(119, new DataAccessException("failureLoadingSource", url, ioe));
                    fireOnDataRetrieveFailure(ioe);
                    return;
                }
                fireOnDataRetrieveSucess();
                executePostponedQueries();
            }

            public void requestFailed(String url, NetServiceException nse)
            {
                getClientSession().handleException(119, nse);
                fireOnDataRetrieveFailure(nse);
            }
        };
    }
}
