package com.obnonor.plugin.data.datasource;

/**
 * Told when the request of an asynchronous data source completes or fails.
 */
public interface AsynchronousDataSourceListener {
	public void onDataRequestCompleted (DataSource source) ;

	public void onDataRequestFailed (DataSource source, Exception failureCause) ;
}
