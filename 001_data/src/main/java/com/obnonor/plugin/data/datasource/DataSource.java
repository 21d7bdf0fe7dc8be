package com.obnonor.plugin.data.datasource;

import com.obnonor.client.ClientSession;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.controller.Context;
import com.obnonor.xml.Element;

/**
 * A source of data that consumers query.
 */
public interface DataSource {
	/**
	 * @param id the id the data source is registered under.
	 * @param clientSession the session of the data source.
	 * @param element the element that declared the data source.
	 */
	public void initialize (String id, ClientSession clientSession, Element element)
		throws InitializationException ;

	/**
	 * Runs the consumer's query.
	 *
	 * @param query the query, in the notation of the data source.
	 * @param context where the consumer stands, or null to query the whole source.
	 * @return the result, or null while the source is still loading.
	 */
	public Object getData (String query, Context context)
		throws DataAccessException ;
}
