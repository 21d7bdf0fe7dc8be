package com.obnonor.plugin.data.bridge;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.xal.XalAttributeConverter;
import com.obnonor.client.xml.InvalidXmlException;

import java.text.DateFormat;
import java.util.TimeZone;

/**
 * Base of the date formatter bridges: reads the date format type, the date and time styles, the
 * time zone and the leniency from the tag. A value that is not one of those allowed is invalid XML.
 */
public abstract class AbstractDateFormatterBridge extends FormatterBridge
{
    private static final String[] STYLE_NAMES = { "full", "long", "medium", "short" };
    private static final int[] STYLES = { DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM, DateFormat.SHORT };

    /**
     * @return the dateFormatType attribute: date (the default), time or dateAndTime.
     */
    protected DateFormatType getDateFormatType() throws InvalidXmlException
    {
        String type = getElement().getAttribute("dateFormatType");

        if (type == null || type.equals("date"))
            return DateFormatType.DATE;
        if (type.equals("time"))
            return DateFormatType.TIME;
        if (type.equals("dateAndTime"))
            return DateFormatType.DATE_AND_TIME;
        throw constructInvalidXmlException("dateFormatType", type, getElement(), null);
    }

    protected int getDateStyle() throws InvalidXmlException
    {
        return getStyle("dateStyle");
    }

    protected int getTimeStyle() throws InvalidXmlException
    {
        return getStyle("timeStyle");
    }

    /**
     * @return the style the attribute names (short, medium, long or full), DateFormat.DEFAULT when
     * it is absent.
     */
    private int getStyle(String attribute) throws InvalidXmlException
    {
        String style = getElement().getAttribute(attribute);

        if (style == null)
            return DateFormat.DEFAULT;
        for (int i = 0; i < STYLE_NAMES.length; i++)
        {
            if (STYLE_NAMES[i].equals(style))
                return STYLES[i];
        }
        throw constructInvalidXmlException(attribute, style, getElement(), null);
    }

    /**
     * @return the timeZone attribute, the JVM's time zone when it is absent.
     */
    protected TimeZone getTimeZone() throws InvalidXmlException
    {
        String timeZone = getElement().getAttribute("timeZone");

        if (timeZone == null)
            return TimeZone.getDefault();
        try
        {
            return XalAttributeConverter.toTimeZone(timeZone);
        }
        catch (AttributeConversionException e)
        {
            throw constructInvalidXmlException("timeZone", timeZone, getElement(), e);
        }
    }

    /**
     * @return the lenient attribute, true when it is absent.
     */
    protected boolean getLenient() throws InvalidXmlException
    {
        String lenient = getElement().getAttribute("lenient");

        try
        {
            return XalAttributeConverter.toBooleanFromTriState(lenient, true);
        }
        catch (AttributeConversionException e)
        {
            throw constructInvalidXmlException("lenient", lenient, getElement(), e);
        }
    }
}
