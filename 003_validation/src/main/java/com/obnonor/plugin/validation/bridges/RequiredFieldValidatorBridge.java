package com.obnonor.plugin.validation.bridges;

import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.plugin.validation.validators.RequiredFieldValidator;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.util.ResourceDictionary;

/**
 * Bridge for a RequiredFieldValidator. The only attribute checked is value, and the validator gets
 * no further configuration here.
 */
public class RequiredFieldValidatorBridge extends ValidationFrameworkBridge {
    
    private static final String VALUE_ATTRIBUTE_REQUIRED = "valueAttributeRequired";
    
    protected void validateAttributes() throws ValidatorInitializationException {
        
        // value is required
        String value = getElement().getAttribute( "value" );

        if ( AttributeConverter.isEmptyOrNull( value )) {

            // The message key is resolved against RequiredFieldValidator, which is loaded once and
            // cached in requiredFieldValidatorClass.
            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    VALUE_ATTRIBUTE_REQUIRED, requiredFieldValidatorClass == null ? ( requiredFieldValidatorClass = loadClass( "com.obnonor.plugin.validation.validators.RequiredFieldValidator" )) : requiredFieldValidatorClass                 
                )
            );
            
        }
        
    }

    protected Validator createValidator() throws ValidatorInitializationException {
        
        // create the validator 
        RequiredFieldValidator validator = new RequiredFieldValidator();        
                
        return( validator );
        
    }    
    
    static Class requiredFieldValidatorClass;
    
    /**
     * A missing class surfaces as NoClassDefFoundError, which init's catch clauses do not
     * intercept.
     */
    static Class loadClass( String className ) {
        
        try {
            
            return Class.forName(className);
            
        }
        catch( ClassNotFoundException e ) {
            
          throw new NoClassDefFoundError(e.getMessage());
            
        }
        
    }
    
}
