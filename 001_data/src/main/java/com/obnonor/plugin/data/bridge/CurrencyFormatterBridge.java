package com.obnonor.plugin.data.bridge;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.xal.XalAttributeConverter;
import com.obnonor.client.xml.InvalidXmlException;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.formatter.CurrencyFormatter;
import com.obnonor.plugin.data.formatter.Formatter;

import java.text.NumberFormat;
import java.util.Locale;

/*
 * The client bridge for the currency formatter tag.
 */
public class CurrencyFormatterBridge  extends FormatterBridge
{
  /*
   * Create the CurrencyFormatter object.  If a class attribute has
   * been set on the tag, that class is instantiated and used as
   * the formatter.  Otherwise a default com.obnonor.plugin.data.formatter.CurrencyFormatter
   * instance is created. 
   */
  protected Formatter createFormatter()
  {
    // A missing, empty or blank class attribute selects the default CurrencyFormatter; any other
    // value is instantiated through the session class loader and must be a CurrencyFormatter.
    String theClass = getElement().getAttribute("class");
    CurrencyFormatter formatter = null;

    try
    {
      if (theClass == null || theClass.trim().length() == 0)
        formatter = new CurrencyFormatter();
      else
        formatter = (CurrencyFormatter) XalAttributeConverter.toClassInstance(theClass, CurrencyFormatter.class, getClassLoader());
    }
    catch (AttributeConversionException e)
    {
      // If reporting returns, formatter is still null here and that null is what the method
      // returns.
      reportInvalidXmlException("class", theClass, getElement(), e);
    }

    return formatter;
  }

  /*
   * Finish initializing the formatter instance.
   */
  protected void initializeFormatter() throws InitializationException
  {
    // Parent initialization runs first; the cast below relies on getFormatter() holding the
    // CurrencyFormatter built by createFormatter.
    super.initializeFormatter();

    try
    {
      /* Set the formatter to a NumberFormat instance that will format
       * currency objects.  This uses the locale obtained from the
       * parent FormatterBridge.
       */
      Locale locale = getLocale();
      ((CurrencyFormatter) getFormatter()).setFormat(NumberFormat.getCurrencyInstance(locale));
    }
    catch (InvalidXmlException e)
    {
      // The bridge class name identifies where the invalid XML came from.
      throw new InitializationException("invalidXml", CurrencyFormatterBridge.class.getName(), e);
    }
  }

}
