package com.obnonor.plugin.data.datasource;

import com.obnonor.client.ClientSession;
import com.obnonor.client.netservice.NetServiceListener;
import com.obnonor.client.tags.PluginDocumentHandler;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.controller.Context;
import com.obnonor.util.Log;
import com.obnonor.util.LogFactory;
import com.obnonor.xml.Element;

import java.util.Vector;

/**
 * The base of the data sources: it keeps the source object and the last query, postpones the
 * queries asked while the source is loading, and tells its listeners of loads and changes.
 * Subclasses run the queries in executeQuery.
 */
public abstract class AbstractDataSource
	implements DataSource, AsynchronousDataSource, ChangeAwareDataSource {
	private ClientSession _clientSession = null ;
	private Object _source = null ;

	// true from the request of the source until it has arrived or failed
	private boolean _loading = false ;
	private String _lastQuery = null ;
	private Context _lastContext = null ;
	private Vector _postponedQueries = new Vector () ;

	private Vector _dataChangeListeners = new Vector () ;
	private Vector _asynchronousDataSourceListeners = new Vector () ;

	public void initialize (String id, ClientSession clientSession, Element element)
		throws InitializationException {
		_clientSession = clientSession ;
	}

	public Object getSource () {
		return _source ;
	}

	public void setSource (Object source) {
		_source = source ;
	}

	public ClientSession getClientSession () {
		return _clientSession ;
	}

	protected Log getLog () {
		return LogFactory.getLog ("DataSource") ;
	}

	/**
	 * Runs the query and keeps it as the last query when it answers. While the source is loading
	 * the query is kept for executePostponedQueries instead, and null is returned.
	 */
	public Object getData (String query, Context context)
		throws DataAccessException {
		synchronized (this) {
			if (_loading) {
				_postponedQueries.addElement (new Object [] { query, context }) ;
				return null ;
			}
		}
		Object data = executeQuery (query, context) ;
		synchronized (this) {
			_lastQuery = query ;
			_lastContext = context ;
		}
		return data ;
	}

	/**
	 * Runs the query against the source.
	 */
	protected abstract Object executeQuery (String query, Context context)
		throws DataAccessException ;

	/**
	 * Runs the queries asked while the source was loading, then tells the change listeners.
	 */
	public void executePostponedQueries () {
		Vector queries ;
		synchronized (this) {
			_loading = false ;
			queries = _postponedQueries ;
			_postponedQueries = new Vector () ;
		}
		for (int i = 0 ; i < queries.size () ; i++) {
			Object [] query = (Object []) queries.elementAt (i) ;
			try {
				getData ((String) query [0], (Context) query [1]) ;
			} catch (DataAccessException dae) {
				getClientSession ().handleException (119, dae) ;
			}
		}
		fireOnDataChanged () ;
	}

	/**
	 * Runs the last query again, if there is one, and tells the change listeners.
	 */
	public void refresh ()
		throws DataAccessException, MalformedQueryException {
		if (_lastQuery != null && _source != null)
			executeQuery (_lastQuery, _lastContext) ;
		fireOnDataChanged () ;
	}

	/**
	 * Asks the session's net service for the source; the answer goes to
	 * getSourceLoadRequestListener().
	 */
	protected void loadSourceFromServer (String url) {
		synchronized (this) {
			_loading = true ;
		}
		_clientSession.getNetService ().retrieveAsynchronously (url, getSourceLoadRequestListener ()) ;
	}

	/**
	 * @return the listener that takes the answer of loadSourceFromServer.
	 */
	protected abstract NetServiceListener getSourceLoadRequestListener () ;

	public void addDataChangeListener (DataChangeListener listener) {
		_dataChangeListeners.addElement (listener) ;
	}

	public void addAsynchronousDataSourceListener (AsynchronousDataSourceListener listener) {
		_asynchronousDataSourceListeners.addElement (listener) ;
	}

	/**
	 * Drops the listeners of this data source, so a replaced data source no longer fires.
	 */
	public void deregister (PluginDocumentHandler handler) {
		_dataChangeListeners.removeAllElements () ;
		_asynchronousDataSourceListeners.removeAllElements () ;
	}

	public void fireOnDataRetrieveSucess () {
		Vector listeners = new Vector (_asynchronousDataSourceListeners) ;
		for (int i = 0 ; i < listeners.size () ; i++)
			((AsynchronousDataSourceListener) listeners.elementAt (i)).onDataRequestCompleted (this) ;
	}

	/**
	 * Ends the loading of the source, as its arrival does, and tells the listeners of the failure.
	 */
	public void fireOnDataRetrieveFailure (Exception failureCause) {
		synchronized (this) {
			_loading = false ;
		}
		Vector listeners = new Vector (_asynchronousDataSourceListeners) ;
		for (int i = 0 ; i < listeners.size () ; i++)
			((AsynchronousDataSourceListener) listeners.elementAt (i)).onDataRequestFailed (this, failureCause) ;
	}

	protected void fireOnDataChanged () {
		Vector listeners = new Vector (_dataChangeListeners) ;
		for (int i = 0 ; i < listeners.size () ; i++)
			((DataChangeListener) listeners.elementAt (i)).onDataChanged (this) ;
	}
}
