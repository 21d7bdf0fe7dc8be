package com.obnonor.plugin.data.datasource;

import com.obnonor.exceptions.ObnonorException;

/**
 * Thrown when the data of a data source cannot be read or queried.
 */
public class DataAccessException extends ObnonorException {
	public DataAccessException (String key, Throwable cause) {
		super (key, new String [] { String.valueOf (cause.getMessage ()) }, cause) ;
	}

	public DataAccessException (String key, String url, Throwable cause) {
		super (key, new String [] { url, String.valueOf (cause) }, cause) ;
	}
}
