/*
 * Turns a configuration element into a CurrencyValidator. validateAttributes requires a non-empty
 * value attribute and a locale attribute that converts, and createValidator builds a
 * locale-specific currency DecimalFormat with its positive prefix replaced. Every failure surfaces
 * as ValidatorInitializationException carrying a localized message looked up against
 * CurrencyValidator.
 */
package com.obnonor.plugin.validation.bridges;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.plugin.validation.utils.ValidatorAttributeConverter;
import com.obnonor.plugin.validation.validators.CurrencyValidator;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.util.ResourceDictionary;
import com.obnonor.xml.Element;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyValidatorBridge extends ValidationFrameworkBridge {

    private static final String VALUE_ATTRIBUTE_REQUIRED = "valueAttributeRequired";

    private static final String INVALID_LOCALE = "invalidLocale";

    private static final String DEFAULT_PREFIX = "";

    protected void validateAttributes() throws ValidatorInitializationException {
        // Validate value attribute
        Element e = getElement();
        String value = e.getAttribute("value");
        if (AttributeConverter.isEmptyOrNull(value)) {
            // Throw exception when no value is specified
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(
                VALUE_ATTRIBUTE_REQUIRED, CurrencyValidator.class));
        }

        // Validate locale attribute
        try {
            // The converted Locale is discarded; this call only proves that the attribute
            // converts, and createValidator converts it again.
            ValidatorAttributeConverter.toLocale(e.getAttribute("locale"));
        } catch (AttributeConversionException ex) {
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(INVALID_LOCALE,
                CurrencyValidator.class), ex);
        }
    }

    protected Validator createValidator() throws ValidatorInitializationException {
        try {
            Element e = getElement();

            // Get and verify locale and create decimal format used in validator
            Locale l = ValidatorAttributeConverter.toLocale(e.getAttribute("locale"));
            // The cast relies on getCurrencyInstance returning a DecimalFormat and would throw
            // ClassCastException otherwise; only a DecimalFormat offers setPositivePrefix.
            DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance(l);

            // If prefix specified set it as positive prefix so validator will check for it
            String prefix = e.getAttribute("prefix");
            // With no prefix attribute, the locale's currency symbol prefix becomes the empty
            // DEFAULT_PREFIX, so positive amounts are parsed with no leading symbol. Only the
            // positive prefix changes; the negative prefix stays as the locale defines it.
            if (AttributeConverter.isEmptyOrNull(prefix))
                df.setPositivePrefix(DEFAULT_PREFIX);
            else
                df.setPositivePrefix(prefix);

            CurrencyValidator cv = new CurrencyValidator();
            cv.setDecimalFormat(df);
            return cv;
        } catch (AttributeConversionException ex) {
            // Reports the same invalidLocale message as validateAttributes, with the conversion
            // error kept as the cause.
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(INVALID_LOCALE,
                CurrencyValidator.class), ex);
        }
    }
}
