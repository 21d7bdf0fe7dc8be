package com.obnonor.plugin.data.bridge;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.xal.XalAttributeConverter;
import com.obnonor.client.xml.InvalidXmlException;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.formatter.Formatter;
import com.obnonor.plugin.data.formatter.StringToDateFormatter;
import com.obnonor.xml.Element;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A tag that encapsulates a <a
 * href="{@docRoot}/com/obnonor/plugin/data/formatter/StringToDateFormatter.html">
 * StringToDateFormatter </a> instance.
 *  
 */

/**
 * The StringToDateFormatter tag represents the stringToDateFormatter <a
 * href =
 * "{@docRoot}/            com/obnonor/plugin/data/formatter/StringToDateFormatter.html"
 * >formatter </a>. The tag takes the date in formatted string as input and
 * returns a date output
 *  
 * @obnonor.tag name StringToDateFormatter
 * @obnonor.context scope request
 * @obnonor.context namespace NexaDataUI
 * @obnonor.example
 * 
 * <pre>
 *  
 *          data:StringToDateFormatter locale = "fr" id = "stringDfFormat" /&gt;
 *  
 * </pre>
 */

public class StringToDateFormatterBridge extends AbstractDateFormatterBridge
{
	/**
	 * Creates the StringToDateFormatter instance for this tag, either of the
	 * class named in the class attribute or a default one.
	 * 
	 * @return StringToDateFormatter Formatter instance corresponding to this
	 *         tag
	 * @aumethod protected com.obnonor.plugin.data.formatter.Formatter
	 *           createFormatter()
	 */

	protected Formatter createFormatter ()
	{
		StringToDateFormatter instance = null ;

		Element e = getElement () ;
		String clsName = e.getAttribute ("class") ;

		try {
			if ((clsName != null) && (clsName.trim ().length () != 0))
				instance =
					(StringToDateFormatter) XalAttributeConverter
							.toClassInstance (
								clsName,
								StringToDateFormatter.class,
								getClassLoader ()) ;
			else
				instance = new StringToDateFormatter (new SimpleDateFormat ()) ;

		} catch (AttributeConversionException ex) {
			reportInvalidXmlException ("class", clsName, e, ex) ;
		}

		return instance ;
	}

	/** @obnonor.nostarttag */
	protected void initializeFormatter () throws InitializationException
	{
		super.initializeFormatter () ;

		try {
			StringToDateFormatter formatter =
				(StringToDateFormatter)getFormatter () ;
			DateFormat dateFormat = getDateFormatInstance () ;

			formatter.setFormat (dateFormat) ;
		}
		catch (InvalidXmlException ere) {
			throw new InitializationException (
				"invalidXml",
					StringToDateFormatterBridge.class
						.getName (), ere) ;
		}
	}

	private DateFormat getDateFormatInstance () throws InvalidXmlException
	{
		String pattern = getFormatPattern () ;
		SimpleDateFormat simpleDateFormat = null ;
		Locale locale = getLocale () ;
		TimeZone timeZone = getTimeZone () ;

		if (pattern != null)
			simpleDateFormat = new SimpleDateFormat (pattern, locale) ;
		else {
			simpleDateFormat = new SimpleDateFormat () ;

			simpleDateFormat.setDateFormatSymbols (new DateFormatSymbols (
				locale)) ;
		}

		simpleDateFormat.setLenient (getLenient ()) ;
		simpleDateFormat.setTimeZone (timeZone) ;

		return simpleDateFormat ;
	}
}
