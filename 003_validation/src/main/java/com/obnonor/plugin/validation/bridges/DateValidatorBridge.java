package com.obnonor.plugin.validation.bridges;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.plugin.validation.utils.ValidatorAttributeConverter;
import com.obnonor.plugin.validation.validators.DateValidator;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.util.ResourceDictionary;
import com.obnonor.xml.Element;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateValidatorBridge extends ValidationFrameworkBridge {

    private static final String VALUE_ATTRIBUTE_REQUIRED = "valueAttributeRequired";

    private static final String FORMAT_ATTRIBUTE_REQUIRED = "formatAttributeRequired";

    private static final String INVALID_LOCALE = "invalidLocale";

    /**
     * Value and format are required; the locale is only checked for convertibility here and is
     * converted again in createValidator.
     */
    protected void validateAttributes() throws ValidatorInitializationException {
        // Validate value attribute
        Element e = getElement();
        String value = e.getAttribute("value");
        if (AttributeConverter.isEmptyOrNull(value)) {
            // Throw exception when no value is specified
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(
                VALUE_ATTRIBUTE_REQUIRED, DateValidator.class));
        }

        // Validate format attribute
        String format = e.getAttribute("format");
        if (AttributeConverter.isEmptyOrNull(format)) {
            // Throw exception when no format is specified
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(
                FORMAT_ATTRIBUTE_REQUIRED, DateValidator.class));
        }

        // Validate locale attribute
        try {
            ValidatorAttributeConverter.toLocale(e.getAttribute("locale"));
        } catch (AttributeConversionException ex) {
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(INVALID_LOCALE,
                DateValidator.class));
        }
    }

    protected Validator createValidator() throws ValidatorInitializationException {
        try {
            Element e = getElement();

            String format = e.getAttribute("format");
            Locale l = ValidatorAttributeConverter.toLocale(e.getAttribute("locale"));

            // Create simple date format that will be used by validator
            SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, l);
            // The format is read with the standard pattern letters, so it means the same fields
            // in every locale; the locale gives the month and day names.
            sdf.applyPattern(format);
            // Strict parsing rejects out-of-range fields, e.g. 31 Feb fails instead of rolling
            // over to 3 Mar (2 Mar in a leap year).
            sdf.setLenient(false);

            DateValidator dv = new DateValidator();
            dv.setSimpleDateFormat(sdf);
            return dv;
        } catch (AttributeConversionException ex) {
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(INVALID_LOCALE,
                DateValidator.class));
        }
    }
}
