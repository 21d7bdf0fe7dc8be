/*
 * Requires the tag element to carry a value attribute and then supplies a plain
 * RequiredFieldValidator; the inherited init does the rest, namely whitespace trimming, listener
 * wiring, setting the peer and registering in the validator container.
 */
package com.obnonor.plugin.validation.bridges;

import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.plugin.validation.validators.RequiredFieldValidator;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.util.ResourceDictionary;

public class RequiredFieldValidatorBridge extends ValidationFrameworkBridge {
    
    private static final String VALUE_ATTRIBUTE_REQUIRED = "valueAttributeRequired";
    
    protected void validateAttributes() throws ValidatorInitializationException {
        
        // value is required
        String value = getElement().getAttribute( "value" );

        if ( AttributeConverter.isEmptyOrNull( value )) {

            // The message key is resolved against RequiredFieldValidator.
            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    VALUE_ATTRIBUTE_REQUIRED, RequiredFieldValidator.class                 
                )
            );
            
        }
        
    }

    /**
     * Reads no attributes beyond value, so the validator keeps whatever defaults its constructor
     * sets.
     */
    protected Validator createValidator() throws ValidatorInitializationException {
        
        // create the validator 
        RequiredFieldValidator validator = new RequiredFieldValidator();        
                
        return( validator );
        
    }    
    
}
