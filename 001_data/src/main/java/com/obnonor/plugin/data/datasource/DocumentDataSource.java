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

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A data source over an XML document, queried with XPath. The document comes from a URL or is
 * set directly; a document name also makes it known to the session's system container.
 */
public class DocumentDataSource extends AbstractDataSource
	implements StructureChangeListener, AttributeChangeListener {
	private boolean _refreshOnAttributeChange = false ;
	private boolean _refreshOnStructureChange = false ;
	private String _documentName = null ;

	public void loadDocumentFromUrl (String url) {
		loadDocumentFromUrl (url, null) ;
	}

	/**
	 * Fetches and parses the document; the name, when given, is set with it.
	 */
	public void loadDocumentFromUrl (String url, String documentName) {
		_documentName = documentName ;
		loadSourceFromServer (url) ;
	}

	public void setSource (Document document) {
		setSource (document, null) ;
	}

	/**
	 * Listens to the document's changes, and puts the document in the system container under the
	 * name, when there is one.
	 */
	public void setSource (Document document, String documentName) {
		Document former = (Document) getSource () ;
		if (former != null) {
			former.removeStructureChangeListener (this) ;
			former.removeAttributeChangeListener (this) ;
		}
		document.addStructureChangeListener (this) ;
		document.addAttributeChangeListener (this) ;
		super.setSource (document) ;

		if (documentName != null)
			getClientSession ().getSystemContainer ().put (documentName, document) ;
	}

	public void setRefreshOnAttributeChange (boolean value) {
		_refreshOnAttributeChange = value ;
	}

	public void setRefreshOnStructureChange (boolean value) {
		_refreshOnStructureChange = value ;
	}

	/**
	 * Evaluates the query as XPath over the document, with the context's element as the context
	 * node when there is a context, and returns the string result. Without a document the query
	 * runs on an empty one.
	 */
	protected Object executeQuery (String query, Context context)
		throws DataAccessException {
		Document document = (Document) getSource () ;
		Node from = null ;

		try {
			if (document != null) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance () ;
				factory.setNamespaceAware (true) ;
				from = factory.newDocumentBuilder ().parse (new InputSource (new StringReader (document.getRootElement ().toXml (true)))) ;
				if (context != null)
					from = findElement ((org.w3c.dom.Document) from, ((Element) context.getData ()).getAttribute ("id")) ;
			}
			return XPathFactory.newInstance ().newXPath ().evaluate (query, from) ;
		} catch (XPathExpressionException e) {
			throw new DataAccessException ("queryExecutionError", new MalformedQueryException (query, e)) ;
		} catch (Exception e) {
			throw new DataAccessException ("queryExecutionError", e) ;
		}
	}

	/**
	 * @return the element of the parsed document with that id: every element of the source
	 * document has one.
	 */
	private static Node findElement (org.w3c.dom.Document dom, String id) {
		NodeList elements = dom.getElementsByTagName ("*") ;
		for (int i = 0 ; i < elements.getLength () ; i++)
			if (id.equals (((org.w3c.dom.Element) elements.item (i)).getAttribute ("id")))
				return elements.item (i) ;
		return null ;
	}

	public void onChildAdded (StructureChangeEvent event) {
		if (_refreshOnStructureChange)
			refreshAfterChange () ;
	}

	public void onChildRemoved (StructureChangeEvent event) {
		if (_refreshOnStructureChange)
			refreshAfterChange () ;
	}

	public void onAttributeChanged (Element element, String name) {
		if (_refreshOnAttributeChange)
			refreshAfterChange () ;
	}

	private void refreshAfterChange () {
		try {
			refresh () ;
		} catch (Exception e) {
			getClientSession ().handleException (119, e) ;
		}
	}

	protected NetServiceListener getSourceLoadRequestListener () {
		return new NetServiceListener () {
			public void requestCompleted (String url, HttpResponse response) {
				try {
					setSource (Document.parse (response.getInputStream ()), _documentName) ;
				} catch (IOException ioe) {
					getClientSession ().handleException (119, new DataAccessException ("failureLoadingSource", url, ioe)) ;
					fireOnDataRetrieveFailure (ioe) ;
					return ;
				}
				fireOnDataRetrieveSucess () ;
				executePostponedQueries () ;
			}

			public void requestFailed (String url, NetServiceException nse) {
				getClientSession ().handleException (119, nse) ;
				fireOnDataRetrieveFailure (nse) ;
			}
		} ;
	}
}
