package com.obnonor.plugin.data.datasource;

import com.obnonor.exceptions.ObnonorException;

/**
 * Thrown when a query cannot be evaluated against the data.
 */
public class MalformedQueryException extends ObnonorException {
	public MalformedQueryException (String query, Throwable cause) {
		super ("malformedQuery", new String [] { query, String.valueOf (cause.getMessage ()) }, cause) ;
	}
}
