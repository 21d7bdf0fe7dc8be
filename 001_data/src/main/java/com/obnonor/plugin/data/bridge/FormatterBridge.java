package com.obnonor.plugin.data.bridge;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.xal.XalAttributeConverter;
import com.obnonor.client.xml.InvalidXmlException;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.formatter.Formatter;

import java.util.Locale;

/**
 * This class is a base class for all concrete formatter's bridges in framework.
 * <br>
 * It creates formatter based on <code>class</code> attribute value and calls
 * <code>initialize()</code> method for created instance, after that registers created
 * Formatter within the formatter container.
 * <br>
 * FormatterBridge provides locale and format pattern configuration definition for subclasses.
 * This properties are taken from 'locale' and 'format' XML tag attributes
 */
public class FormatterBridge extends DataFrameworkBridge
{
    /**
     * Name of the attribute which defines source pattern for formatting of data
     * The concrete format of pattern depends on chosen formatter
     */
    protected static final String FORMAT_PATTERN_ATTRIBUTE = "format";
    
    /**
     * Name of the attribute which defines locale of this formatter instance
     */
    protected static final String LOCALE_ATTRIBUTE = "locale";
    
    /**
     * Null until init() runs, and it stays null if creation fails.
     */
    private Formatter _formatter = null;
    
    /**
     * This method returns the concrete formatter instance built and configured by this bridge
     * @return the concrete formatter instance built and configured by this bridge
     */
    public Formatter getFormatter()
    {
        return _formatter;
    }
    
    /**
     * Initializes this bridge and creates & initializes concrete formatter instance
     */
    public void init()
    {
        super.init();
        try
        {
            // Creation must come first because initializeFormatter dereferences _formatter.
            // Neither failure escapes init(): both are handed to the session's exception handler.
            // A subclass that has already reported a bad class attribute gives null, and then
            // nothing is initialized or registered.
            _formatter = createFormatter();
            if(_formatter != null)
            {
                initializeFormatter();
            }
        }
        catch(InitializationException e)
        {
            getSession().handleException(119, e);
        }
        catch(InvalidXmlException e)
        {
            getSession().handleException(14, e);
        }
    }
    
    /**
     * Initializes internally created formatter instance
     * Subclasses may overwrite this method to provide an additional formatter
     * configuration functionality.
     * @throws InitializationException if concrete formatter initialization failed
     */
    protected void initializeFormatter() throws InitializationException
    {
        // The same id is used to initialize the formatter and as its registration key.
        // Registration only happens if initialize returns normally.
        String id = getElement().getAttribute("id");
        _formatter.initialize(id, getSession(), getElement());

        getFormatterContainer().addFormatter(id, _formatter);
    }
    
    /**
     * Creates an instance of concrete Formatter implementation depending on 'class' tag attribute.
     * @return an instance of concrete Formatter implementation
     * @throws InvalidXmlException if specified 'class' tag attribute cannot be converted into
     * valid concrete Formatter implementation class
     */
    protected Formatter createFormatter() throws InvalidXmlException
    {
        // Unlike the subclasses, this method has no default class: a missing or unconvertible
        // 'class' attribute is thrown as InvalidXmlException.
        String className = getElement().getAttribute("class");
        Formatter formatter = null; 
        try
        {
            formatter = (Formatter) XalAttributeConverter.toClassInstance(className,
                    Formatter.class, getClassLoader());
        }        
        catch(AttributeConversionException e)
        {
            throw constructInvalidXmlException("class", className, getElement(), e);
        }
        return formatter;
    }
    
    /**
     * Retrieves the Formatter locale from framework XML tag 'locale' attribute.
     * @return the formatter locale
     * @throws InvalidXmlException if broken 'locale' attribute XML tag validation is made
     */
    protected Locale getLocale() throws InvalidXmlException
    {
        // Falls back to the JVM default locale only when the attribute is absent. A present but
        // unconvertible value throws instead of falling back.
        Locale locale = Locale.getDefault();
        String localeAttr = getElement().getAttribute(LOCALE_ATTRIBUTE);
        
        if(localeAttr != null)
        {
            try
            {
                locale = XalAttributeConverter.toLocale(localeAttr);
            }
            catch(AttributeConversionException e)
            {
                throw constructInvalidXmlException(LOCALE_ATTRIBUTE, localeAttr, getElement(), e);
            }
        }
        return locale;
    }
    
    /**
     * Obtains the pattern for formatting of data from XML tag 'format' attribute.
     * The format of pattern depends on data types of concrete formatter.
     * @return the pattern which determines data formatting
     */
    protected String getFormatPattern()
    {
        // Returns null when the 'format' attribute is absent.
        return getElement().getAttribute(FORMAT_PATTERN_ATTRIBUTE);
    }
}
