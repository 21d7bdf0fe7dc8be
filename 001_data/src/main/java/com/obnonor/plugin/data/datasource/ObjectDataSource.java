package com.obnonor.plugin.data.datasource;

import com.obnonor.client.ClientSession;
import com.obnonor.client.netservice.HttpResponse;
import com.obnonor.client.netservice.NetServiceException;
import com.obnonor.client.netservice.NetServiceListener;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.controller.Context;
import com.obnonor.util.Log;
import com.obnonor.util.ResourceDictionary;
import com.obnonor.xml.Element;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The ObjectDataSource is able to retrieve data from a Java object.
 * The data can be bound to a data consumer.
 * @see DataSource
 * @obnonor.context data-framework-plugin
 */
public class ObjectDataSource extends AbstractDataSource {
	private PropertyChangeListener _propertyChangeListener = null ;
	private boolean _refreshOnPropertyChange = true ;
	
	// ********** DataSource methods - begin **********

	/**
	 * Initializes the data source.
	 * 
	 * @param id The data source unique identifier.
	 * @param clientSession The client client session associated with this object.
	 * @param element The XAL element that declared this source.
	 * @aumethod public void initialize(String id, com.obnonor.client.ClientSession clientSession, Element element) throws InitializationException
	 * @obnonor.throws.comment Thrown if unable to retrieve the source specified in the XAL source tag.
	 */
	public void initialize(String id, ClientSession clientSession,
			Element element) throws InitializationException {
		super.initialize(id, clientSession, element) ;

		_propertyChangeListener = new GenericPropertyChangeListener(this) ;
	}
	
	/**
	 *	Designates the data source to use the specified object as its data.
     *	@param object The data to be used by this data source.
	 *  @obnonor.throws.comment is thrown if the data is null.
	 */
	public void setSource (Object object) {
		if (object == null)
			throw new IllegalArgumentException (ResourceDictionary
					.getMessage (
						"nullSource",
						AbstractDataSource.class,
					getClass ().getName ())) ;
			//now register as a change listener to the source

			Object oldSource = getSource () ;

			if (oldSource != null) {
				//unregister previously registered listener

				removePropertyChangeListener (
					oldSource,
					getPropertyChangeListener ()) ;
			}

			addPropertyChangeListener (
				object,
				getPropertyChangeListener ()) ;

			super.setSource (object) ;

			if (getRefreshOnPropertyChange ()) {
				try {
					//** TODO: pass in the last supplied query string
					refresh () ;
				} catch (DataAccessException dae) {
					// TODO: Consider running this always on NW thread
					// and if on UI server, on the server main thread
					getLog ().exception (dae) ;
				}catch (MalformedQueryException mqe){
					// TODO: Consider running this always on NW thread
					// and if on UI server, on the server main thread
					getLog ().exception (mqe) ;
				}
			}
	}

	/**
	 * Loads the source data located at the specified URL.
	 * Use the method setSource (object) to designate the data when
	 * the data is Java object.
	 * @param sourceUrl an XML url for a serialized java object.
	 * @obnonor.paramdescription sourceUrl the XML url for a Java object.
	 */
	public void loadObjectFromUrl (String sourceUrl) {
		super.loadSourceFromServer(sourceUrl);
	}

	/**
	 * When the value is set to true, the source is refreshed whenever a <code>PropertyChangeEvent</code>
	 * is fired from within the source implementation. 
	 * @param value a boolean value 
     */
	public void setRefreshOnPropertyChange (boolean value) {
		_refreshOnPropertyChange = value ;
	}

	/**
	 * Tells whether the data source refreshes when a property change is detected.
	 * @return a boolean that tells whether the data source refreshes when a property change is detected.
	 */
	public boolean getRefreshOnPropertyChange () {
		return _refreshOnPropertyChange ;
	}

	//end property set/get
	//start DataSource methods

	/**
	 * Returns the current data object.
	 * @return Return the current data object.
	 */
	public Object getObject () {
		return getSource() ;
	}

	// ********** DataSource methods - end **********
	
	// ********** AbstractDataSource support methods - begin **********
	/**
	 * Executes the query against the Java object, using OGNL notation.
	 * The context object is used by the data consumer (tag) to navigate against its data.
	 * For instance, the query "x" will access the property x from the object identified by the context.
	 * 
	 * @param query the query (based on a OGNL syntax) to execute on the data.
	 * @param context the context used by the query. It is null if the query is executed on the whole source.
	 * @obnonor.throws.comment is thrown if the query notation is invalid. The other operation will not be executed.
	 * @obnonor.throws.comment is thrown in all other reporting cases
	 */
	protected Object executeQuery (String query, Context context)
		throws DataAccessException {
		Object contextObject = getSource() ;

		//TODO: cache and use a local copy
		
		if (context != null) 
			contextObject = context.getData () ;

		try {
			return OgnlPath.evaluate (query, contextObject) ;
		} catch (MalformedQueryException mqe) {
			throw new DataAccessException("queryExecutionError", mqe);
		}
	}
	
	/**
	 *	The PropertyChangeListener that is notified of changes to
	 *	the source. When any change is received, the refresh operation
	 *	is invoked.
	 *  @return PropertyChangeListener 
	 */
	protected PropertyChangeListener getPropertyChangeListener () {
		return _propertyChangeListener ;
	}
	
	// ********** AbstractDataSource support methods - end **********

	/**
	 * @return An instance of a NetServiceListner for handling object load requests.
	 * @method protected com.obnonor.client.netservice.NetServiceListener getSourceLoadRequestListener()
	 */
	protected NetServiceListener getSourceLoadRequestListener () {
		return new ObjectLoadRequestListener (this) ;
	}

	/**
	 *	Registers the specified Listener as a PropertyChangeListener
	 *	on the specified object. 
	 * @param localObject The local object (POJO)
	 * @param listener The listener to register to the object 
	 */
	private void addPropertyChangeListener (
		Object localObject,
		PropertyChangeListener listener) {
		try {

			if (listener == null || localObject == null)
				return ;
			Class cls = localObject.getClass () ;

			Method method = cls.getMethod (
				"addPropertyChangeListener",
					new Class [] { PropertyChangeListener.class}) ;

			if (method != null) {
				method.invoke (
					localObject,
					new Object [] { listener}) ;
			}
		} catch (NoSuchMethodException mre) {
			if (getLog ().shouldLog ((short) 1))
				getLog ().log ((short) 1, mre) ;
		} catch (SecurityException se) {
			getClientSession ().handleException (
				119,
				se) ;
		} catch (IllegalAccessException iae) {
			getClientSession ().handleException (
				119,
				iae) ;
		} catch (InvocationTargetException ive) {
			getClientSession ().handleException (
				119,
				ive) ;
		}
	}

	/**
	 * Unregisters the specified Listener as a PropertyChangeListener
	 * on the specified object. 
	 * @param localObject The local object (POJO)
	 * @param listener the listener that was registered for the object
	 */
	private void removePropertyChangeListener (
		Object localObject,
		PropertyChangeListener listener) {
		try {
			if (localObject == null || listener == null)
				return ;
			Class cls = localObject.getClass () ;

			Method method = cls.getMethod (
				"removePropertyChangeListener",
					new Class [] { PropertyChangeListener.class}) ;

			if (method != null) {
				method.invoke (
					localObject,
					new Object [] { listener}) ;
			}
		} catch (NoSuchMethodException mre) {
			if (getLog ().shouldLog ((short) 1))
				getLog ().log ((short) 1, mre) ;
		} catch (SecurityException se) {
			getClientSession ().handleException (
				119,
				se) ;
		} catch (IllegalAccessException iae) {
			getClientSession ().handleException (
				119,
				iae) ;
		} catch (InvocationTargetException ive) {
			getClientSession ().handleException (
				119,
				ive) ;
		}
	}

	//***********************Nested Classes*******************/

	// ///////////////////////////////////////////////////////////////////////
	// Class generic listener																										 //
	// ///////////////////////////////////////////////////////////////////////

	//Generic event listener to all complex properties of the object

	private final static class GenericPropertyChangeListener implements
			PropertyChangeListener {
		private ObjectDataSource _dataSource = null ;

		GenericPropertyChangeListener (ObjectDataSource dataSource) {
			_dataSource = dataSource ;
		}

		public void propertyChange (PropertyChangeEvent evt) {
			try {
				if (_dataSource.getRefreshOnPropertyChange ())
					_dataSource.refresh () ;
			} catch (DataAccessException dae) {
				_dataSource.getClientSession ().handleException (
					119,
					dae) ;
			} catch (MalformedQueryException mqe) {
				_dataSource.getClientSession ().handleException (
					119,
					mqe) ;
			}
		}

	} //end PropertyChangeListener

	private static class ObjectLoadRequestListener implements
			NetServiceListener {
		private ObjectDataSource _dataSource = null ;
		private Log _log = null ;

		public ObjectLoadRequestListener (ObjectDataSource dataSource) {
			_dataSource = dataSource ;
			_log = _dataSource.getLog () ;
		}

		public void requestCompleted (String url, HttpResponse response) {
			try {
				ObjectInputStream ois =
					new ObjectInputStream (response.getInputStream ()) ;
				// Only the platform's own classes are read back, so a served stream
				// cannot make other classes on the class path run their code.
				ois.setObjectInputFilter (
					ObjectInputFilter.Config.createFilter ("java.base/*;!*")) ;

				Object o = ois.readObject () ;

				_dataSource.setSource (o) ;
				_dataSource.fireOnDataRetrieveSucess();
				_dataSource.executePostponedQueries();
			} catch (IOException ioe) {
				_log.exception (url, ioe) ;
				_dataSource.getClientSession ().handleException (
					119,
					new DataAccessException (
						"failureLoadingSource",
						url,
						ioe)) ;
				_dataSource.fireOnDataRetrieveFailure (ioe);
			} catch (ClassNotFoundException cnfe) {
				_log.exception (url, cnfe) ;
				_dataSource.getClientSession ().handleException (
					119,
					new DataAccessException (
						"failureLoadingSource",
						url,
						cnfe)) ;
				_dataSource.fireOnDataRetrieveFailure (cnfe);
			}
		}

		public void requestFailed (String url, NetServiceException nse) {
			_log.exception (url, nse) ;
			_dataSource.getClientSession ().handleException (
				119,
				nse) ;
			_dataSource.fireOnDataRetrieveFailure (nse);
		}
	}
	
}
