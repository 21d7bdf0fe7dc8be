package com.obnonor.plugin.data.bridge;

import com.obnonor.client.ClientEvent;
import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.xal.XalAttributeConverter;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.datasource.AbstractDataSource;
import com.obnonor.plugin.data.datasource.AsynchronousDataSource;
import com.obnonor.plugin.data.datasource.AsynchronousDataSourceListener;
import com.obnonor.plugin.data.datasource.ChangeAwareDataSource;
import com.obnonor.plugin.data.datasource.DataChangeListener;
import com.obnonor.plugin.data.datasource.DataSource;
import com.obnonor.util.Log;
import com.obnonor.util.LogFactory;
import com.obnonor.util.ResourceDictionary;

/*
 * The base class for client bridges that create a
 * com.obnonor.plugin.data.datasource.DataSource and register it in the
 * DataSourceContainer.  DataSources that also implement the
 * AsynchronousDataSource or ChangeAwareDataSource interfaces get this
 * bridge as listener, and their notifications are fired as events.
 */
public class DataSourceBridge extends DataFrameworkBridge implements DataChangeListener, AsynchronousDataSourceListener
{
  /** 
    *  The attribute on subclass bridges that contains the "source" object, i.e. the 
    *  actual datasource object to bind or key into.
    */
  protected static final String SOURCE_ATTRIBUTE    = "source";
  
  /** Message handle for the "nullSourceObject" exception. */
  protected static final String NULL_SOURCE_MSGID   = "nullSourceObject";
  
  /** Message handle for the "idNotSpecified" warning. */
  private static final String ID_IS_NOT_SPECIFIED_MSGID = "idNotSpecified";
  
  // The DataSource, or a subclass of it. 
  private DataSource _dataSource;
  
  /**
   * Returns the DataSource.
   * 
   * @return The DataSource.
   */
  public DataSource getDataSource()
  {
    return _dataSource;
  }

  /**
   * Creates the DataSource, adds this bridge as listener to it where
   * the DataSource supports that, and then initializes it and adds it
   * to the DataSourceContainer under this element's id.
   */
  public void init()
  {
    // Track the elemnts lifecycle
    super.init();

    // Create the data source and initialize it.
    _dataSource = createDataSource();
    // createDataSource yields null when the class attribute cannot be converted; the bridge then
    // attaches no listeners and registers nothing.
    if (_dataSource == null)
      return;
    
    /*
     * If the DataSource is an instance of one of the awareness classes
     * then we set the awareness listener.
     */
    if (_dataSource instanceof AsynchronousDataSource)
      ((AsynchronousDataSource) _dataSource).addAsynchronousDataSourceListener(this);
    // Listeners are attached before initializeDataSource so that notifications raised during
    // initialize() already reach this bridge and are fired as events.
    if (_dataSource instanceof ChangeAwareDataSource)
      ((ChangeAwareDataSource) _dataSource).addDataChangeListener(this);

    try
    {
      initializeDataSource();
    }
    catch (InitializationException e)
    {
      // Initialization failures go to the session's exception handler instead of propagating, so
      // init() never throws InitializationException.
      getSession().handleException(119, e);
    }
  }

  /**
   * Fires the onDataChanged event.
   * 
   * @param source The DataSource that was changed.
   */
  public void onDataChanged(DataSource source)
  {
    // The source argument is not used; the event is fired without a ClientEvent payload.
    fireEvent("onDataChanged", null);
  }

  /**
   * Fires the onDataRequestFailed event with the failure cause.
   * 
   * @param source The DataSource that perfomred the request.
   * @param failureCause The error that caused the request to fail.
   */
  public void onDataRequestFailed(DataSource source, Exception failureCause)
  {
    // Unlike the other notifications, this one builds a ClientEvent so that the failure cause
    // reaches the event handler.
    ClientEvent evt = new ClientEvent(getElement());
    evt.setFailureCause(failureCause);
    fireEvent("onDataRequestFailed", evt);
  }
  
  /**
   * Fires the onDataRequestCompleted event.
   * 
   * @param source The DataSource that perfomred the request.
   */
  public void onDataRequestCompleted(DataSource source)
  {
    fireEvent("onDataRequestCompleted", null);
  }
  
  /*
   * Finish initializing the datasource instance.
   */
  protected void initializeDataSource() throws InitializationException
  {
    String id = getElement().getAttribute("id");
    // An id starting with "nx:" is treated as not specified in the tag; this is only logged at
    // info level with the datasource class and element XML, and registration still goes ahead
    // under that id.
    if (id.startsWith("nx:"))
    {
      getLog().info(ResourceDictionary.getMessage(ID_IS_NOT_SPECIFIED_MSGID, DataSourceBridge.class, new String[] { _dataSource.getClass().getName(), getElement().toXml(true)  }));
    }
    // The datasource is initialized before it is registered, so the container is never given an
    // uninitialized instance under this id.
    _dataSource.initialize(id, getSession(), getElement());
    
    /*
     * If the DataSource is registered under the specified name in the
     * DataSourceContainer then we need to deregister it.
     */
    DataSource ds = getDataSourceContainer().getDataSource(id);
    // Only an AbstractDataSource that was previously registered under the same id is deregistered
    // from the document handler; any other previous entry is just handed to addDataSource
    // alongside the new one.
    if (ds != null && ds instanceof AbstractDataSource)
      ((AbstractDataSource) ds).deregister(getPluginDocumentHandler());
      
    // Registered under the same id that was passed to initialize().
    getDataSourceContainer().addDataSource(id, _dataSource);
  }
  
  /*
   * Create the datasource object.  This is the 
   * com.obnonor.plugin.data.datasource.DataSource subclass specified by the class
   * attribute on the element.  If no class attribute has been specified
   * then this method should be overridden to provide a valid object to
   * return.
   * 
   * @return The datasource.
   */
  protected DataSource createDataSource()
  {
    // No default class exists here; a subclass whose tag has no class attribute is expected to
    // override this method.
    String theClass = getElement().getAttribute("class");
    DataSource dataSource = null;

    try
    {
      dataSource = (DataSource) XalAttributeConverter.toClassInstance(theClass, DataSource.class, getClassLoader());
    }
    catch (AttributeConversionException e)
    {
      // On a conversion failure, null is returned if reporting returns, and init() then treats the
      // bridge as having no datasource.
      reportInvalidXmlException("class", theClass, getElement(), e);
    }
    return dataSource;
  }

    /// Logger.
    protected Log getLog() { return LogFactory.getLog("DataSourceBridge"); };

}
