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

    /**
     * Both value and class are required here; the class itself is only loaded later, in
     * createValidator.
     */
    protected void validateAttributes() throws ValidatorInitializationException {
        // Validate value attribute
        Element e = getElement();
        String value = e.getAttribute("value");
        if (AttributeConverter.isEmptyOrNull(value)) {
            // Throw exception when no value is specified
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(
                VALUE_ATTRIBUTE_REQUIRED, class$("com.obnonor.plugin.validation.bridges.CustomValidatorBridge")));
        }

        // Validate class attribute
        value = e.getAttribute("class");
        if (AttributeConverter.isEmptyOrNull(value)) {
            // Throw exception when no class is specified
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(
                CLASS_ATTRIBUTE_REQUIRED, class$("com.obnonor.plugin.validation.bridges.CustomValidatorBridge")));
        }
    }

    protected Validator createValidator() throws ValidatorInitializationException {
        // Initialized before the try because the catch block reads it, and Java requires it to be
        // definitely assigned there.
        String className = "";
        try {
            // Instantiate the user-supplied class, which must be a Validator
            className = (String) getElement().getAttribute("class");
            // Any AttributeConversionException from loading or checking the class is reported as
            // NOT_VALIDATOR_SUBCLASS, with the class name in the message.
            Validator v = (Validator) ValidatorAttributeConverter.toClassInstance(className,
                class$("com.obnonor.plugin.validation.validators.Validator"));
            return v;
        } catch (AttributeConversionException ex) {
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(NOT_VALIDATOR_SUBCLASS,
                class$("com.obnonor.plugin.validation.bridges.CustomValidatorBridge"), className), ex);
        }
    }

    /* Generated Method */
    static Class class$(String name) {
        // Turns a missing class into an unchecked error, so message lookups need no
        // checked-exception handling.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
