package com.obnonor.plugin.data.datasource;

/**
 * A data source that tells its listeners when its data changes.
 */
public interface ChangeAwareDataSource {
	public void addDataChangeListener (DataChangeListener listener) ;
}
