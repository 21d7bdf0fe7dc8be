package com.obnonor.plugin.data.bridge;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.xal.XalAttributeConverter;
import com.obnonor.client.xml.InvalidXmlException;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.formatter.Formatter;
import com.obnonor.plugin.data.formatter.MessageFormatter;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * This class executes the task of mapping a MessageFormatter internal implementation class
 * to corresponding xml XAL tag called <code>messageFormatter</code>.
 * <br>
 * This bridge class overwrites FormatterBridge implementation and constructs a bridge between
 * <code>messageFormatter</code> xml XAL tag and corresponding MessageFormatter implementation instance.
 */
public class MessageFormatterBridge extends FormatterBridge
{
    /**
     * A blank or absent 'class' attribute gives a plain MessageFormatter. On conversion failure
     * the error is reported and null is returned.
     */
    protected Formatter createFormatter()
    {
        String className = getElement().getAttribute("class");
        MessageFormatter formatter = null; 
        try
        {
            if(className == null || className.trim().length() == 0)
            {
                formatter = new MessageFormatter();
            }
            else
            {
                formatter = (MessageFormatter) XalAttributeConverter.toClassInstance(className, 
                        MessageFormatter.class, getClassLoader());
            }
        }        
        catch(AttributeConversionException e)
        {
            reportInvalidXmlException("class", className, getElement(), e);
        }
        return formatter;
    }

    protected void initializeFormatter() throws InitializationException
    {
        // The formatter is already initialized and registered before its MessageFormat is set
        // below.
        super.initializeFormatter();
        try
        {
            Locale locale = getLocale();
            String formatPattern = getFormatPattern();
            if(formatPattern == null)
            {
                throw constructInvalidXmlException(FORMAT_PATTERN_ATTRIBUTE, formatPattern, getElement(), null);
            }
            MessageFormat format = new MessageFormat(formatPattern);
            // The constructor parses the pattern using the default locale. Reapplying the pattern
            // after setLocale re-parses it so number and date subformats use the configured
            // locale; with German, "{0,number}" formats 1234.5 as "1.234,5".
            format.setLocale(locale);
            format.applyPattern(formatPattern);
            
            ((MessageFormatter)getFormatter()).setFormat(format);
        }
        catch(InvalidXmlException e)
        {
            // Only an invalid 'locale' attribute or a missing 'format' attribute reaches here, and
            // it is wrapped as an InitializationException.
            throw new InitializationException("invalidXml", MessageFormatterBridge.class.getName(), e);
        }
    }
}
