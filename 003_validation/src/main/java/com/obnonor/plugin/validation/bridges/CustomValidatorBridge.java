/*
 * Builds a validator from a class named in the element. validateAttributes requires non-empty
 * value and class attributes, and createValidator instantiates the named class through
 * ValidatorAttributeConverter, requiring the result to be a Validator. Messages are looked up
 * against CustomValidatorBridge rather than against a validator class.
 */
package com.obnonor.plugin.validation.bridges;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.plugin.validation.utils.ValidatorAttributeConverter;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.util.ResourceDictionary;
import com.obnonor.xml.Element;

public class CustomValidatorBridge extends ValidationFrameworkBridge {

    private static final String VALUE_ATTRIBUTE_REQUIRED = "valueAttributeRequired";

    private static final String CLASS_ATTRIBUTE_REQUIRED = "classAttributeRequired";

    private static final String NOT_VALIDATOR_SUBCLASS = "notValidatorSubclass";

    protected void validateAttributes() throws ValidatorInitializationException {
        // Validate value attribute
        Element e = getElement();
        String value = e.getAttribute("value");
        if (AttributeConverter.isEmptyOrNull(value)) {
            // Throw exception when no value is specified
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(
                VALUE_ATTRIBUTE_REQUIRED, CustomValidatorBridge.class));
        }

        // Validate class attribute
        value = e.getAttribute("class");
        if (AttributeConverter.isEmptyOrNull(value)) {
            // Throw exception when no class is specified
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(
                CLASS_ATTRIBUTE_REQUIRED, CustomValidatorBridge.class));
        }
    }

    protected Validator createValidator() throws ValidatorInitializationException {
        // Declared outside the try block so that the catch can pass the class name to the error
        // message.
        String className = "";
        try {
            // Instantiate the user-supplied class, which must be a Validator
            className = getElement().getAttribute("class");
            Validator v = (Validator) ValidatorAttributeConverter.toClassInstance(className,
                Validator.class);
            return v;
        } catch (AttributeConversionException ex) {
            // Any AttributeConversionException, whatever its cause, is reported with the
            // notValidatorSubclass message, using the class name as its argument.
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(NOT_VALIDATOR_SUBCLASS,
                CustomValidatorBridge.class, className), ex);
        }
    }
}
