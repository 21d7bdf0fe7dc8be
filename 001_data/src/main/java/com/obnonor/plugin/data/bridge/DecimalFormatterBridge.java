package com.obnonor.plugin.data.bridge;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.xal.XalAttributeConverter;
import com.obnonor.client.xml.InvalidXmlException;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.formatter.DecimalFormatter;
import com.obnonor.plugin.data.formatter.Formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/*
 * The client bridge for the decimal formatter tag.
 */
public class DecimalFormatterBridge extends FormatterBridge
{
  /*
   * (non-Javadoc)
   * 
   * @see com.obnonor.plugin.data.bridge.FormatterBridge#createFormatter()
   */
  protected Formatter createFormatter()
  {
    String theClass = getElement().getAttribute("class");
    DecimalFormatter formatter = null;
    
    try
    {
      // A missing, empty or blank class attribute selects the default DecimalFormatter; any other
      // value must name a DecimalFormatter subclass.
      if (theClass == null || theClass.trim().length() == 0)
        formatter = new DecimalFormatter();
      else
        formatter = (DecimalFormatter) XalAttributeConverter.toClassInstance(theClass, DecimalFormatter.class, getClassLoader());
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
       * Set the formatter to a DecimalFormat instance that will format
       * decimal objects. This uses the pattern and locale obtained from
       * other attributes on the tag.
       */
      Locale locale = getLocale();
      String pattern = getFormatPattern();
      // The pattern comes from the tag, and the separators come from the locale; for example,
      // "#,##0.00" with a German locale formats 1234.5 as "1.234,50".
      DecimalFormat format = new DecimalFormat(pattern, new DecimalFormatSymbols(locale));
      ( (DecimalFormatter) getFormatter() ).setFormat(format);
    }
    catch (InvalidXmlException e)
    {
      // The bridge class name is reported as the source of the invalid XML.
      throw new InitializationException("invalidXml", DecimalFormatterBridge.class.getName(), e);
    }
  }

}
