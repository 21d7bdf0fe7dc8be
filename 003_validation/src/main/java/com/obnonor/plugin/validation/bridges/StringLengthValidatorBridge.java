/*
 * Turns a string-length tag element into a StringLengthValidator that holds an IntegerRange.
 * Checking is split across the two hooks the inherited init calls in order. validateAttributes
 * requires the value attribute, at least one bound, and that each given bound converts to an
 * integer. createValidator then converts the bounds again and refuses negative bounds and a
 * minimum above the maximum. Each refusal is a ValidatorInitializationException whose message is
 * looked up by key against StringLengthValidator, and init logs it rather than rethrowing, so the
 * element gets no validator.
 */
package com.obnonor.plugin.validation.bridges;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.plugin.validation.utils.IntegerRange;
import com.obnonor.plugin.validation.validators.StringLengthValidator;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.util.ResourceDictionary;
import com.obnonor.xml.Element;

public class StringLengthValidatorBridge extends ValidationFrameworkBridge {
    
    /**
     * The integer and negativity keys have no counterpart in the range bridge, which parses
     * doubles and does not test bounds for sign.
     */
    private static final String VALUE_ATTRIBUTE_REQUIRED                 = "valueAttributeRequired";
    private static final String MINIMUM_OR_MAXIMUM_ATTRIBUTES_REQUIRED   = "minimumOrMaximumAttributesRequired";
    private static final String MINIMUM_ATTRIBUTE_NOT_INTEGER             = "minimumAttributeNotInteger";
    private static final String MAXIMUM_ATTRIBUTE_NOT_INTEGER             = "maximumAttributeNotInteger";    
    private static final String NEGATIVE_MINIMUM_ATTRIBUTE                = "negativeMinimumAttribute";
    private static final String NEGATIVE_MAXIMUM_ATTRIBUTE                = "negativeMaximumAttribute";    
    private static final String MINIMUM_ATTRIBUTE_GREATER_THAN_MAXIMUM_ATTRIBUTE = "minimumAttributeGreaterThanMaximumAttribute";    
    /**
     * Reported only when toInteger fails inside createValidator, which the earlier parse checks
     * normally rule out.
     */
    private static final String ATTRIBUTE_CONVERSION_ERROR                = "attributeConversionError";

    protected void validateAttributes() throws ValidatorInitializationException {
        
        Element element = getElement();

        // value is required
        String value = element.getAttribute( "value" );
        
        if ( AttributeConverter.isEmptyOrNull( value )) {
            
            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    VALUE_ATTRIBUTE_REQUIRED, StringLengthValidator.class ) );             
                            
        }
        
        // must specify minimum OR maximum        
        String minimum = element.getAttribute( "minimum" );
        String maximum = element.getAttribute( "maximum" );
        
        // Either bound alone is enough: maximum="10" with no minimum passes this check.
        if ( AttributeConverter.isEmptyOrNull( minimum ) && AttributeConverter.isEmptyOrNull( maximum )) {

            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    MINIMUM_OR_MAXIMUM_ATTRIBUTES_REQUIRED, StringLengthValidator.class 
                )
            );
            
        }
        
        // minimum must be a valid integer, if specified
        try {
            
            if ( !AttributeConverter.isEmptyOrNull( minimum )) {
                
                // The converted int is discarded, and only whether toInteger throws matters here;
                // a negative number such as "-3" passes this check and is refused later in
                // createValidator.
                AttributeConverter.toInteger( minimum );
                
            }
            
        } catch ( AttributeConversionException ex ) {
            
            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    MINIMUM_ATTRIBUTE_NOT_INTEGER, StringLengthValidator.class 
                ),
                ex
            );                        
            
        }

        // maximum must be a valid integer, if specified
        try {
            
            if ( !AttributeConverter.isEmptyOrNull( maximum )) {

                // Kept separate from the minimum's check so that each failure carries the message
                // naming its own bound.
                AttributeConverter.toInteger( maximum );
                
            }
            
        } catch ( AttributeConversionException ex ) {
            
            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    MAXIMUM_ATTRIBUTE_NOT_INTEGER, StringLengthValidator.class             
                ),
                ex
            );                       
            
        }

    }

    /**
     * Relies on validateAttributes having run, since it assumes at least one bound is present;
     * with none, no branch matches and setRange receives null. The conversions are repeated here
     * rather than carried over from the earlier checks.
     */
    protected Validator createValidator() throws ValidatorInitializationException {
                
        try {
        
            // keep a reference to the element
            Element element = getElement();

            // create the validator 
            StringLengthValidator validator = new StringLengthValidator();        
        
            // The three branch conditions are mutually exclusive, so at most one of them assigns
            // range.
            IntegerRange range = null;
            
            // minimum specified, maximum not
            if ( isMinimum( element ) && !isMaximum( element )) {
                
                int minimum = AttributeConverter.toInteger( element.getAttribute( "minimum" ));

                // minimum cannot be negative
                if ( isNegative( minimum )) {
                    
                    throw new ValidatorInitializationException(
                        ResourceDictionary.getMessage( 
                            NEGATIVE_MINIMUM_ATTRIBUTE, StringLengthValidator.class 
                        ) );
                        
                }                
                
                // Zero passes the negativity test, so minimum="0" alone reaches
                // IntegerRange.startingOn(0).
                range = IntegerRange.startingOn( minimum );
                
            }
            
            // maximum specified, minimum not
            if ( !isMinimum( element ) && isMaximum( element )) {

                int maximum = AttributeConverter.toInteger( element.getAttribute( "maximum" ));
                
                // maximum cannot be negative
                if ( isNegative( maximum )) {
                    
                    throw new ValidatorInitializationException(
                        ResourceDictionary.getMessage( 
                            NEGATIVE_MAXIMUM_ATTRIBUTE, StringLengthValidator.class 
                        ) );
                        
                }
                
                // maximum="0" is allowed and gives IntegerRange.upTo(0), while maximum="-1" was
                // refused just above.
                range = IntegerRange.upTo( maximum );
                
            }
            
            // both minimum and maximum specified
            if ( isMinimum( element ) && isMaximum( element )) {

                // minimum cannot be negative
                int minimum = AttributeConverter.toInteger( element.getAttribute( "minimum" ));
                
                // The checks run in a fixed order: negative minimum, then negative maximum, then
                // ordering. So minimum="-1" with maximum="-5" is reported as a negative minimum,
                // even though the pair is also out of order.
                if ( isNegative( minimum )) {
                    
                    throw new ValidatorInitializationException(
                        ResourceDictionary.getMessage( 
                            NEGATIVE_MINIMUM_ATTRIBUTE, StringLengthValidator.class 
                        ) );
                        
                }                
                
                // maximum cannot be negative
                int maximum = AttributeConverter.toInteger( element.getAttribute( "maximum" ));
                
                if ( isNegative( maximum )) {
                    
                    throw new ValidatorInitializationException(
                        ResourceDictionary.getMessage( 
                            NEGATIVE_MAXIMUM_ATTRIBUTE, StringLengthValidator.class 
                        ) );
                        
                }
                
                // The test is strict, so 4 and 4 reach the IntegerRange constructor, while 5 and 3
                // are refused.
                if ( minimum > maximum ) {
                    
                    throw new ValidatorInitializationException(
                        ResourceDictionary.getMessage( 
                            MINIMUM_ATTRIBUTE_GREATER_THAN_MAXIMUM_ATTRIBUTE, StringLengthValidator.class 
                        ) );
                        
                }
                
                range = new IntegerRange( minimum, maximum );
                
            }
                    
            // Reached only after every check in the matching branch has passed.
            validator.setRange( range );
            
            return( validator );
            
        } catch ( AttributeConversionException ex ) {

            // Wraps a toInteger failure and keeps the original exception as the cause.
            throw new ValidatorInitializationException( 
                ResourceDictionary.getMessage( 
                    ATTRIBUTE_CONVERSION_ERROR, StringLengthValidator.class 
                    )
                ,
                ex
            );

        }                   
    }
    
    /**
     * Reads the attribute afresh on each call; createValidator calls these several times for each
     * element.
     */
    private boolean isMinimum( Element element ) {
        
        String minimum = element.getAttribute( "minimum" );        
        return( !AttributeConverter.isEmptyOrNull( minimum ));
        
    }
    
    private boolean isMaximum( Element element ) {
        
        String maximum = element.getAttribute( "maximum" );        
        return( !AttributeConverter.isEmptyOrNull( maximum ));
        
    }

    private boolean isNegative( int anInteger ) {
        
        return( anInteger < 0 );
        
    }
    
}
