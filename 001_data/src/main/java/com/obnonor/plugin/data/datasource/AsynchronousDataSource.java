package com.obnonor.plugin.data.datasource;

/**
 * A data source whose data arrives later, from a request.
 */
public interface AsynchronousDataSource {
	public void addAsynchronousDataSourceListener (AsynchronousDataSourceListener listener) ;
}
