package com.obnonor.client.tags.xal;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.AttributeConverter;

import java.time.ZoneId;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the client runtime's converter of document attributes (not the maker's code).
 */
public class XalAttributeConverter extends AttributeConverter
{
    /** @return a new instance of the named class, which must be of the given type. */
    public static Object toClassInstance(String className, Class type, ClassLoader loader)
        throws AttributeConversionException
    {
        Object instance;
        try
        {
            instance = Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new AttributeConversionException(className, "instance of " + type.getName(), e);
        }
        if (!type.isInstance(instance))
            throw new AttributeConversionException(className, "instance of " + type.getName(), null);
        return instance;
    }

    /** Reads "fr_CA" or "fr". */
    public static Locale toLocale(String value) throws AttributeConversionException
    {
        String[] parts = value.trim().split("_", -1);
        if (parts.length > 2 || !parts[0].matches("[a-zA-Z]{2,8}") || (parts.length == 2 && !parts[1].matches("[a-zA-Z]{2}|[0-9]{3}")))
            throw new AttributeConversionException(value, "locale", null);
        return parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
    }

    /** An id that names no time zone is a conversion error. */
    public static TimeZone toTimeZone(String value) throws AttributeConversionException
    {
        try
        {
            return TimeZone.getTimeZone(ZoneId.of(value.trim(), ZoneId.SHORT_IDS));
        }
        catch (RuntimeException e)
        {
            throw new AttributeConversionException(value, "time zone", e);
        }
    }
}
