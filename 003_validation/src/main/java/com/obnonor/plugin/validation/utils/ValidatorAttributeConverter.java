package com.obnonor.plugin.validation.utils;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.AttributeConverter;

import java.util.Locale;

/**
 * Converts Strings to Java objects needed to carry out validation, such as Pattern,
 * Class and Locale objects.
 */
public class ValidatorAttributeConverter
    extends AttributeConverter
{

    /**
     * Together these give en_US, returned by toLocale when the attribute is empty or null.
     */
    private static final String DEFAULT_LANGUAGE = "en";
    private static final String DEFAULT_COUNTRY  = "US";

    /**
     * Attempts to convert the attribute to an actual class instance.
     * @param attr Attribute to convert.
     * @param superClass the expected superclass of the class to be used.
     * @return An instance of the converted class.
     * @exception AttributeConversionException if class doesn't exist or can't be instantiated.
     */
    public static Object toClassInstance(String attr, Class superClass)
        throws AttributeConversionException
    {
        try {
            // Null is rejected with no cause. Class.forName would otherwise throw
            // NullPointerException, which this method does not catch.
            if (attr == null) {
                throw new AttributeConversionException(attr, "instance of " + superClass.getName(), null);
            }
            
            // The class needs an accessible no-argument constructor. It runs before the type check
            // below, so its side effects happen even when the class is rejected.
            Object obj = Class.forName(attr).newInstance();
            
            if (superClass.isAssignableFrom(obj.getClass())) {
                return obj;
            }
            else {
                // A type mismatch is reported with a new ClassCastException as the cause, matching
                // the shape of the other failures.
                throw new AttributeConversionException(attr, "instance of " + superClass.getName(), new ClassCastException());
            }
        }
        catch (ClassNotFoundException ex) {
            throw new AttributeConversionException(attr, "instance of " + superClass.getName(), ex);
        }
        catch (InstantiationException ex) {
            throw new AttributeConversionException(attr, "instance of " + superClass.getName(), ex);
        }
        catch (IllegalAccessException ex) {
            throw new AttributeConversionException(attr, "instance of " + superClass.getName(), ex);
        }
    }

    /**
     * Attempts to convert the attribute to a <code>Locale</code> object.
     * @param attr Attribute to convert.
     * @return The converted <code>Locale</code>. If attr is null or empty, a
     * default <code>Locale</code> composed of the language and country values
     * specified by the static constants is returned.
     * @exception AttributeConversionException if parsing failed.
     */
    public static Locale toLocale(String attr)
        throws AttributeConversionException
    {
        try {
            if (AttributeConverter.isEmptyOrNull(attr)) {
                return new Locale(DEFAULT_LANGUAGE, DEFAULT_COUNTRY);
            }
            else {
                // Splits at the first underscore. "fr_CA" gives fr and CA, and "en_US_POSIX" gives
                // en and US_POSIX. A value with no underscore, such as "en", is rejected.
                int index = attr.indexOf('_');
                
                if (index == -1) throw new IllegalArgumentException();
                    
                String language = attr.substring(0, index);
                String country  = attr.substring(index + 1);
                
                return new Locale(language, country);
            }
        }
        catch (Exception ex) {
            // Every failure, including the IllegalArgumentException above, is reported as a failed
            // conversion to "locale".
            throw new AttributeConversionException(attr, "locale", ex);
        }
    }

} // end ValidatorAttributeConverter
