/*
 * Connects a ValidatorReference to its element. validateAttributes requires a non-empty validator
 * attribute. createValidator uses that attribute as an id into the session container registered as
 * "validator" and wraps the validator stored there.
 */
package com.obnonor.plugin.validation.bridges;

import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.validation.ValidatorContainer;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.plugin.validation.validators.ValidatorReference;
import com.obnonor.util.ResourceDictionary;
import com.obnonor.xml.Element;

/**
 * Bridge to <code>com.obnonor.plugin.validation.validators.ValidatorReference</code> instances.
 */
public class ValidatorReferenceBridge
    extends ValidationFrameworkBridge
{
    private static final String VALIDATOR_ATTRIBUTE_REQUIRED = "validatorAttributeRequired";

    ////////////////////////////////////////////////////////////////////////////////
    // Overridden Methods
    ////////////////////////////////////////////////////////////////////////////////

    protected void validateAttributes()
        throws ValidatorInitializationException
    {
        Element element = getElement();

        String id = element.getAttribute("validator");

        // Null and empty ids are both rejected, so createValidator can assume an id is present.
        if (AttributeConverter.isEmptyOrNull(id)) {
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(VALIDATOR_ATTRIBUTE_REQUIRED, ValidatorReference.class));
        }
    }

    protected Validator createValidator()
        throws ValidatorInitializationException
    {
        Element element = getElement();

        String id = element.getAttribute("validator");
        ValidatorContainer validatorContainer = (ValidatorContainer)getSession().getContainer("validator");

        // The lookup runs once, when the reference is created. Whatever the container holds for
        // the id at that moment is what gets wrapped.
        return new ValidatorReference(validatorContainer.getValidator(id));
    }

} // end ValidatorReferenceBridge
