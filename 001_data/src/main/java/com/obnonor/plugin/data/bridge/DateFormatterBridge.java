package com.obnonor.plugin.data.bridge;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.xal.XalAttributeConverter;
import com.obnonor.client.xml.InvalidXmlException;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.formatter.DateFormatter;
import com.obnonor.plugin.data.formatter.Formatter;
import com.obnonor.plugin.data.formatter.StringToDateFormatter;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Bridge for the date formatter tag; it builds one DateFormat for display and a separate formatter
 * for parsing strings into dates, each with its own locale and time zone attributes.
 */
public class DateFormatterBridge extends AbstractDateFormatterBridge
{
    /** The stringToDateFormat attribute name. */
    private static final String STRING_TO_DATE_FORMAT_ATTRIBUTE = "stringToDateFormat";

  /** The stringToDateLocale attribute name. */
  private static final String STRING_TO_DATE_LOCALE_ATTRIBUTE = "stringToDateLocale";

  /** The stringToDateTimeZone attribute name. */
  private static final String STRING_TO_DATE_TIME_ZONE_ATTRIBUTE = "stringToDateTimeZone";

  /*
     * (non-Javadoc)
     * 
     * @see com.obnonor.plugin.data.bridge.FormatterBridge#createFormatter()
     */
  protected Formatter createFormatter()
  {
    String theClass = getElement().getAttribute("class");
    DateFormatter formatter = null;
    try
    {
      // A missing, empty or blank class attribute selects the default DateFormatter; any other
      // value must name a DateFormatter subclass.
      if (theClass == null || theClass.trim().length() == 0)
        formatter = new DateFormatter();
      else
        formatter = (DateFormatter) XalAttributeConverter.toClassInstance(theClass, DateFormatter.class, getClassLoader());
    }
    catch (AttributeConversionException e)
    {
      // If reporting returns, formatter is still null and that null is returned.
      reportInvalidXmlException("class", theClass, getElement(), e);
    }
    return formatter;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.obnonor.plugin.data.bridge.FormatterBridge#initializeFormatter()
   */
  protected void initializeFormatter() throws InitializationException
  {
    super.initializeFormatter();

    try
    {
      /*
       * Set the formatter to a DateFormat instance that will format date
       * objects. This uses the pattern, timezone, and locale obtained from
       * other attributes on the tag.
       */
      DateFormatter dateFormatter = (DateFormatter) getFormatter();
      // The display format is set first, then the parsing formatter; an invalid attribute in
      // either becomes an InitializationException.
      dateFormatter.setFormat(getDateFormatInstance());
      dateFormatter.setStringToDateFormatter(getStringToDateFormatter());
    }
    catch (InvalidXmlException e)
    {
      throw new InitializationException("invalidXml", DateFormatterBridge.class.getName(), e);
    }
  }

  /*
   * Builds the DateFormat from the format pattern, or else from the
   * date format type and the date and time styles.
   */
  private DateFormat getDateFormatInstance() throws InvalidXmlException
  {
    Locale locale = getLocale();
    String pattern = getFormatPattern();
    DateFormat format = null;

    // A format pattern overrides the format type and the date and time styles.
    if (pattern != null)
      format = new SimpleDateFormat(pattern, locale);
    else
    {
      DateFormatType dateFormatType = getDateFormatType();
      // The date-only instance is the default; TIME and DATE_AND_TIME replace it, and any other
      // type keeps it.
      format = DateFormat.getDateInstance(getDateStyle(), locale);
      if (DateFormatType.TIME == dateFormatType)
      {
        format = DateFormat.getTimeInstance(getTimeStyle(), locale);
      }
      else if (DateFormatType.DATE_AND_TIME == dateFormatType)
      {
        format = DateFormat.getDateTimeInstance(getDateStyle(), getTimeStyle(), locale);
      }
    }

    // Time zone and leniency apply to both the pattern-based and the style-based formats.
    format.setTimeZone(getTimeZone());
    format.setLenient(getLenient());

    return format;
  }

  /*
   * Builds the formatter used to parse strings into dates.
   */
  private StringToDateFormatter getStringToDateFormatter() throws InvalidXmlException
  {
      String stringToDateFormatPattern = getElement().getAttribute(STRING_TO_DATE_FORMAT_ATTRIBUTE);
      SimpleDateFormat simpleDateFormat = null;

      // locale processing
      Locale locale = getStringToDateLocale();

      // timezone processing
      TimeZone timeZone = getStringToDateTimeZone();

      // Locale and time zone are resolved before this branch, so an invalid value in either
      // attribute fails even when a pattern is given.
      if (stringToDateFormatPattern != null)
    {
      simpleDateFormat = new SimpleDateFormat(stringToDateFormatPattern, locale);
      simpleDateFormat.setLenient(getLenient());
      simpleDateFormat.setTimeZone(timeZone);
      return new StringToDateFormatter(simpleDateFormat, getSession());
    }

    // The no-argument constructor uses the default locale's short pattern; only the symbols, such
    // as month and day names, are switched to the stringToDateLocale.
    simpleDateFormat = new SimpleDateFormat();
    simpleDateFormat.setDateFormatSymbols(new DateFormatSymbols(locale));
    simpleDateFormat.setLenient(getLenient());

    simpleDateFormat.setTimeZone(timeZone);
    return new StringToDateFormatter(simpleDateFormat, getSession());
  }

  /*
   * Returns the stringToDateLocale attribute as a Locale, or the
   * default locale if it is not set.
   */
  private Locale getStringToDateLocale() throws InvalidXmlException
  {
    // An unset attribute falls back to the JVM default locale, not to the tag locale from
    // getLocale().
    Locale locale = Locale.getDefault();

    String localeAttribute = getElement().getAttribute(STRING_TO_DATE_LOCALE_ATTRIBUTE);

    if (localeAttribute != null)
    {
      try
      {
          locale = XalAttributeConverter.toLocale(localeAttribute);
      }
      catch (AttributeConversionException e)
      {
        // Unparseable locale text becomes an InvalidXmlException that names the attribute and its
        // value.
        throw constructInvalidXmlException(STRING_TO_DATE_LOCALE_ATTRIBUTE, localeAttribute, getElement(), e);
      }
    }

    return locale;
  }

  /*
   * Returns the stringToDateTimeZone attribute as a TimeZone, or the
   * default time zone if it is not set.
   */
  private TimeZone getStringToDateTimeZone() throws InvalidXmlException
  {
    // An unset attribute falls back to the JVM default time zone, not to getTimeZone().
    TimeZone timeZone = TimeZone.getDefault();

    String timeZoneAttribute = getElement().getAttribute(STRING_TO_DATE_TIME_ZONE_ATTRIBUTE);

    if (timeZoneAttribute != null)
    {
      try
      {
          timeZone = XalAttributeConverter.toTimeZone(timeZoneAttribute);
      }
      catch (AttributeConversionException e)
      {
        throw constructInvalidXmlException(STRING_TO_DATE_TIME_ZONE_ATTRIBUTE, timeZoneAttribute, getElement(), e);
      }
    }

    return timeZone;
  }

}
