package com.obnonor.plugin.data.bridge;

import com.obnonor.client.tags.AbstractTagImpl;
import com.obnonor.plugin.data.DataService;
import com.obnonor.plugin.data.DataServiceFactory;
import com.obnonor.plugin.data.datasource.DataSourceContainer;
import com.obnonor.plugin.data.formatter.FormatterContainer;
import com.obnonor.util.Log;
import com.obnonor.util.LogFactory;

/*
 * The parent class for all client bridges to the Obnonor data
 * framework.
 */

public abstract class DataFrameworkBridge extends AbstractTagImpl
{
  /**
   * Returns the com.obnonor.plugin.data.DataService implementation associated with 
   * the session.
   * 
   * @return The data service for the session.
   */
  public DataService getDataService()
  {
    // Looked up from the session on every call; the bridge caches no data service.
    return DataServiceFactory.getDataService(this.getSession());
  }
  
  /**
   * Returns the DataSource container implementation for the session.
   * 
   * @return The datasource container.
   */
  public DataSourceContainer getDataSourceContainer()
  {
    return getDataService().getDataSourceContainer();
  }

  /**
   * Returns the Formatter container implementation for the session.
   * 
   * @return The formatter container.
   */
  public FormatterContainer getFormatterContainer()
  {
    return getDataService().getFormatterContainer();
  }
  
  /*
   * Base implementation of the init() method for bridges.
   */
  public void init()
  {
    // Traces which bridge class bound which element; subclasses that override init() call
    // super.init() to keep this trace.
    getLog().debug(this.getClass().getName() + " got element: " + this.getElement());
  }
  
  /**
   * Returns the data framework logger.
   * 
   * @return An implementation of Log.
   */
  protected Log getLog()
  {
    // Subclasses may override this to log under their own category, as DataSourceBridge does.
    return LogFactory.getLog("DataFramework");
  }
  
  /**
   * Returns the class loader associated with this bridge.
   * 
   * @return The class loader.
   */
  protected ClassLoader getClassLoader()
  {
    // Class names from tag attributes are resolved with the session's loader rather than the
    // loader of this class.
    return this.getSession().getClassLoader();
  }
}
