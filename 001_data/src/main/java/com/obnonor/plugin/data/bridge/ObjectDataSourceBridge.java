package com.obnonor.plugin.data.bridge;

import com.obnonor.client.EventHandler;
import com.obnonor.client.mco.McoException;
import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.xal.XalAttributeConverter;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.datasource.DataSource;
import com.obnonor.plugin.data.datasource.ObjectDataSource;
import com.obnonor.util.EscapeSyntaxException;
import com.obnonor.util.ResourceDictionary;
import com.obnonor.xml.Element;

import java.net.MalformedURLException;

/**
 * The ObjectDataSourceBridge is responsible for creating and initializing the
 * data source being configured using ObjectDataSource.
 * 
 * @see ObjectDataSource
 * @obnonor.context scope data-framework-plugin
 * @obnonor.tag name objectDataSource
 * @obnonor.description
 * <p>
 * This tag is the XML representation of the <tt>ObjectDataSource</tt> class,
 * which allows binding to a Java object.
 * </p>
 * 
 * @obnonor.example
 * <pre>
 * &lt;d:objectDataSource id = "blockingExample" source="application.myDataObject"/&gt;
 * </pre>
 *  
 */
public class ObjectDataSourceBridge extends DataSourceBridge
{
	private static final String REFRESH_ON_PROPERTY_CHANGE_ATTRIBUTE = "refreshOnPropertyChange" ;
	private static final String INVALID_REFRESH_ON_PROPERTY_CHANGE_MSGID = "invalidRefreshOnPropertyChange" ;

	// ********** AbstractTagImpl methods - begin **********

	/**
	 * {@inheritDoc}
	 * 
	 * @obnonor.nostarttag
	 */
	protected DataSource createDataSource ()
	{
		Element e = getElement () ;
		String clsName = e.getAttribute ("class") ;
		DataSource dataSource = null ;

		try {
			if (clsName == null || clsName.trim ().length () == 0)
				dataSource = new ObjectDataSource () ;
			else
				dataSource =
					(DataSource)XalAttributeConverter.toClassInstance (
						clsName,
						ObjectDataSource.class,
						getClassLoader ()) ;
		} catch (AttributeConversionException ace) {
			reportInvalidXmlException ("class", clsName, e, ace) ;
		}

		return dataSource ;
	}

	/**
	 * @aumethod protected void initializeDataSource()
	 * @obnonor.initmethod forceCompletion
	 */
	protected void initializeDataSource () throws InitializationException
	{
		super.initializeDataSource () ;

		processConfigurationElement (getElement ()) ;
	}

	// ********** AbstractTagImpl methods - end **********


	// ********************** begin private methods **********************

	/**
	 * The configurationElement is processed and all set methods called on the
	 * ObjectDataSource instance.
	 * 
	 * @param configurationElement
	 *            The DOM sub-tree containing the configuration values.
	 */
	private void processConfigurationElement (Element configurationElement)
			throws InitializationException
	{
		try {
			ObjectDataSource objectDataSource =
					(ObjectDataSource) getDataSource ();

			String sourceUrl =
					configurationElement.getAttribute ("source") ;
			
			setRefreshOnPropertyChange (objectDataSource) ; // must precede
			// setSource(...)
			setSource (objectDataSource, sourceUrl) ;

		} catch (MalformedURLException mue) {
			throw new InitializationException (
				"malformedUrlException",
					ObjectDataSource.class
						.getName (), mue) ;
		} catch (McoException mcoe) {
			throw new InitializationException (
				"dataAccessException",
				ObjectDataSource.class
						.getName (), mcoe) ;
		} catch (EscapeSyntaxException ese) {
			// The value to be resolved as MCO is badly formed
			throw new InitializationException (
				"dataAccessException",
				ObjectDataSource.class
						.getName (), ese) ;
		}
	}

	/**
	 * Sets the refresh on property change value contained in the XAL
	 * configuration.
	 * 
	 * @param objectDataSource
	 *            The data source on which the property is set.
	 * @see ObjectDataSource#setRefreshOnPropertyChange
	 */
	private void setRefreshOnPropertyChange (ObjectDataSource objectDataSource)
	{
		String value =
					getElement ()
							.getAttribute (
								REFRESH_ON_PROPERTY_CHANGE_ATTRIBUTE) ;

		if (value != null) {
			value = value.trim ().toLowerCase () ;

			if (value.equals ("true"))
				objectDataSource.setRefreshOnPropertyChange (true) ;
			else if (value.equals ("false"))
				objectDataSource.setRefreshOnPropertyChange (false) ;
			else
				// TODO - Add validation while designing
				getLog ().error (
					ResourceDictionary.getMessage (
						INVALID_REFRESH_ON_PROPERTY_CHANGE_MSGID,
							ObjectDataSourceBridge.class,
						new String[] { value, getElement ().toXml (true)})) ;
		}
	}

	/**
	 * Sets the source of the data source from the value contained in the XAL
	 * configuration.
	 * 
	 * @param dataSource
	 *            The data source on which the source is set.
	 * @param source
	 *            The URL/MCO setting the data source
	 * @exception MalformedURLException
	 *                when the url setting the data source cannot be parsed.
	 * @exception McoException
	 *                when the url is an MCO and fails to be evaluated.
	 * @exception EscapeSyntaxException
	 *                when the url is or starts with '${' and is not a proper
	 *                MCO.
	 */
	private void setSource (ObjectDataSource dataSource, String source)
			throws MalformedURLException, McoException, EscapeSyntaxException
	{
		EventHandler eventHandler = getSession ().getEventHandler () ;

		if (source == null || source.trim ().length () == 0)
			return ;

		String qualifiedUrl = eventHandler.qualifyObjectUrl (source) ;

		// The source has no MCO expression or failed to be parsed as
		// an ${} MCO ->it is considered a URL to be fetched.

		if (qualifiedUrl == null) {
			source = createQualifiedUrlAsString (source) ;
			dataSource.loadObjectFromUrl (source) ;

		} else {
			source = qualifiedUrl ;
			//the source is a valid MCO ${<expression>}

			/*
			 * The following call to eventHandler.resolveMcoArgument(...) may
			 * throw McoException and EscapeSyntaxException which are handled
			 * in processConfigurationElement(...)
			 */

			Object dataObject =
				eventHandler.resolveMcoArgument (
					source,
					getElement (),
					null) ;
					// No callback is passed

			if (dataObject == null)
				throw new IllegalArgumentException (ResourceDictionary
						.getMessage (
							"nullSourceObject",
							DataSourceBridge.class,
							source)) ;

			dataSource.setSource (dataObject) ;

		}

		// The resolved value is saved back into the DOM.

		Object lock =
		getElement ().getOwnerDocument ().getDomSynchronizationObject () ;

		synchronized (lock) {
			getElement ().setAttribute (
				"source",
				source) ;
		}
	}

	// ********************** end private methods **********************

}
