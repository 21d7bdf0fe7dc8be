package com.obnonor.plugin.data.datasource;

/**
 * Told when the data of a data source changes.
 */
public interface DataChangeListener {
	public void onDataChanged (DataSource source) ;
}
