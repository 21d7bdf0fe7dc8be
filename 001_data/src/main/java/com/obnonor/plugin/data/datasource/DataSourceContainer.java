package com.obnonor.plugin.data.datasource;

import com.obnonor.client.ClientSession;
import com.obnonor.client.mco.Container;

/**
 * A typed view over Container that stores data sources by id.
 */
public class DataSourceContainer extends Container {
	public DataSourceContainer (ClientSession session) {
		super (session) ;
	}

	public DataSource getDataSource (String id) {
		return (DataSource) super.get (id) ;
	}

	/**
	 * A data source already under that id is replaced.
	 */
	public DataSource addDataSource (String id, DataSource dataSource) {
		return (DataSource) super.put (id, dataSource) ;
	}
}
