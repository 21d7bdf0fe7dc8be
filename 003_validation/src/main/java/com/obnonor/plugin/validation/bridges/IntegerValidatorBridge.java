/*
 * Checks that the element carries a non-empty value attribute and supplies a plain
 * IntegerValidator. No locale, format or other attribute is read, so the validator gets no
 * configuration from the element.
 */
package com.obnonor.plugin.validation.bridges;

import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.plugin.validation.validators.IntegerValidator;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.util.ResourceDictionary;

public class IntegerValidatorBridge extends ValidationFrameworkBridge {

    private static final String VALUE_ATTRIBUTE_REQUIRED = "valueAttributeRequired";

    protected void validateAttributes() throws ValidatorInitializationException {
        // Validate value attribute
        String value = getElement().getAttribute("value");
        if (AttributeConverter.isEmptyOrNull(value)) {
            // Throw exception when no value is specified
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(
                VALUE_ATTRIBUTE_REQUIRED, IntegerValidator.class));
        }
    }

    protected Validator createValidator() throws ValidatorInitializationException {
        // Returns a new instance on each call, with no settings applied.
        return new IntegerValidator();
    }
}
