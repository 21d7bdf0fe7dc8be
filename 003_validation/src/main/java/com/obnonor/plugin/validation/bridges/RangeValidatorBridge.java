/*
 * Turns a range-validation tag element into a configured RangeValidator. The inherited init calls
 * validateAttributes first. That step rejects a missing value attribute, the absence of both
 * bounds, a bound that Double cannot parse, or a locale that ValidatorAttributeConverter refuses,
 * each as a ValidatorInitializationException carrying a message looked up by key. createValidator
 * then reads the same attributes again, builds a DoubleRange from whichever bounds are present,
 * and hands it to the validator. Because init logs these exceptions instead of rethrowing them, a
 * rejected element gets no validator as peer and nothing is added to the validator container.
 */
package com.obnonor.plugin.validation.bridges;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.plugin.validation.utils.DoubleRange;
import com.obnonor.plugin.validation.utils.ValidatorAttributeConverter;
import com.obnonor.plugin.validation.validators.RangeValidator;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.util.ResourceDictionary;
import com.obnonor.xml.Element;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class RangeValidatorBridge extends ValidationFrameworkBridge {
    
    /**
     * Keys into the resource dictionary, all resolved against RangeValidator; the string-length
     * bridge uses several of the same key names but looks them up against StringLengthValidator
     * instead.
     */
    private static final String VALUE_ATTRIBUTE_REQUIRED                      = "valueAttributeRequired";
    private static final String MINIMUM_OR_MAXIMUM_ATTRIBUTES_REQUIRED        = "minimumOrMaximumAttributesRequired";
    private static final String MINIMUM_ATTRIBUTE_NOT_DOUBLE                  = "minimumAttributeNotDouble";
    private static final String MAXIMUM_ATTRIBUTE_NOT_DOUBLE                  = "maximumAttributeNotDouble";    
    private static final String MINIMUM_ATTRIBUTE_GREATER_THAN_MAXIMUM_ATTRIBUTE = "minimumAttributeGreaterThanMaximumAttribute";
    /**
     * Used only when a bound fails to parse inside createValidator, which the parse checks in
     * validateAttributes normally rule out beforehand.
     */
    private static final String ATTRIBUTE_CONVERSION_ERROR                    = "attributeConversionError";
    private static final String INVALID_LOCALE                                = "invalidLocale";    
    
    protected void validateAttributes() throws ValidatorInitializationException {
        
        Element element = getElement();
        
        // value is required
        String value = element.getAttribute( "value" );
        
        if ( AttributeConverter.isEmptyOrNull( value )) {
            
            // Message keys are looked up against the RangeValidator class.
            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    VALUE_ATTRIBUTE_REQUIRED, RangeValidator.class 
                )
            );             
            
        }
        
        // must specify minimum OR maximum        
        String minimum = element.getAttribute( "minimum" );
        String maximum = element.getAttribute( "maximum" );
        
        // Refused only when neither bound is present; minimum="0" alone is enough to move on to
        // the parse checks.
        if ( AttributeConverter.isEmptyOrNull( minimum ) && AttributeConverter.isEmptyOrNull( maximum )) {

            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    MINIMUM_OR_MAXIMUM_ATTRIBUTES_REQUIRED, RangeValidator.class
                )
            );
            
        }
        
        // minimum must be a valid double, if specified
        try {
            
            if ( !AttributeConverter.isEmptyOrNull( minimum )) {
                
                // The Double is built only to see whether the text parses and is then dropped:
                // "abc" throws NumberFormatException, while "1e3" and " 2.5 " parse, because
                // Double(String) accepts exponents and surrounding whitespace.
                new Double( minimum );
                
            }
            
        } catch ( NumberFormatException ex ) {

            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    MINIMUM_ATTRIBUTE_NOT_DOUBLE, RangeValidator.class
                ),
                ex
            );                        
            
        }

        // maximum must be a valid double, if specified
        try {
            
            if ( !AttributeConverter.isEmptyOrNull( maximum )) {

                // Kept in its own try block so that a bad maximum is reported with the maximum's
                // message rather than the minimum's.
                new Double( maximum );
                
            }
            
        } catch ( NumberFormatException ex ) {
            
            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    MAXIMUM_ATTRIBUTE_NOT_DOUBLE, RangeValidator.class             
                ),
                ex
            );                       
            
        }

        // locale must be valid if specified
        try {
            
            // toLocale is called even when the locale attribute is absent, so its handling of a
            // missing spec decides whether such elements pass; the Locale it returns is discarded
            // here and converted again in createValidator.
            String spec = element.getAttribute( "locale" );
            ValidatorAttributeConverter.toLocale( spec );
            
        } catch ( AttributeConversionException ex ) {
            
            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    INVALID_LOCALE, RangeValidator.class )
                , ex
            );
            
        }
        
    }

    /**
     * Relies on validateAttributes having run first, since it re-reads the attributes without
     * checking them again; if neither bound is present, no branch below assigns a range and
     * setRange receives null.
     */
    protected Validator createValidator() throws ValidatorInitializationException {
        
        Element element = getElement();

        DecimalFormat decimalFormat = null;
        
        // create the validator 
        RangeValidator validator = new RangeValidator();

        // configure the validator        
        try {

            // create the number format for the locale
            Locale locale = ValidatorAttributeConverter.toLocale( element.getAttribute( "locale" ));
            // The cast requires NumberFormat to return a DecimalFormat for this locale, because
            // applyLocalizedPattern exists only on DecimalFormat.
            decimalFormat = ( DecimalFormat ) NumberFormat.getNumberInstance( locale );
            
            String format = element.getAttribute( "format" );

            // A localized pattern is written with the locale's own symbols, so for a German locale
            // the grouping and decimal marks in the pattern are "." and "," rather than "," and
            // ".".
            if ( !AttributeConverter.isEmptyOrNull( format )) {

                // apply the format pattern
                decimalFormat.applyLocalizedPattern( format );
                
            }
            
        } catch ( AttributeConversionException ex ) {
            
            throw new ValidatorInitializationException(
                ResourceDictionary.getMessage( 
                    INVALID_LOCALE, RangeValidator.class )
                , ex 
            );
                    
        }
        
        try {
        
            // The three branches test different combinations of isMinimum and isMaximum, so at
            // most one of them assigns range.
            DoubleRange range = null;
            
            // minimum specified, maximum not
            if ( isMinimum( element ) && !isMaximum( element )) {
                
                // minimum="5" with no maximum reaches this branch and passes 5.0 to
                // DoubleRange.startingOn.
                double minimum = new Double( element.getAttribute( "minimum" )).doubleValue();
                // The bound is kept as given, not rounded to the locale format: the value it is
                // checked against is read with Double too.
                range = DoubleRange.startingOn( minimum );
                
            }
            
            // maximum specified, minimum not
            if ( !isMinimum( element ) && isMaximum( element )) {
                
                double maximum = new Double( element.getAttribute( "maximum" )).doubleValue();
                // Kept as given, as the minimum is.
                range = DoubleRange.upTo( maximum );
                
            }
            
            // both minimum and maximum specified
            if ( isMinimum( element ) && isMaximum( element )) {
                
                double minimum = new Double( element.getAttribute( "minimum" )).doubleValue();
                double maximum = new Double( element.getAttribute( "maximum" )).doubleValue();
                
                // The test is strict, so equal bounds such as 3 and 3 are accepted, while
                // minimum="10" with maximum="2" is refused here; validateAttributes does not check
                // the ordering.
                if ( minimum > maximum ) {
                    
                    throw new ValidatorInitializationException(
                        ResourceDictionary.getMessage( 
                            MINIMUM_ATTRIBUTE_GREATER_THAN_MAXIMUM_ATTRIBUTE, RangeValidator.class )
                    );
                    
                }
                
                // Both bounds are kept as given, so close bounds such as 0.0001 and 0.0004 stay
                // apart.
                range = new DoubleRange( minimum, maximum );
                
            }
            
            // Reached only if no branch threw; when the ordering check fails, the validator is
            // never given a range or returned.
            validator.setRange( range );
            
        } catch ( NumberFormatException ex ) {
            
            // validateAttributes has already checked that each given bound parses.
            throw new ValidatorInitializationException( 
                ResourceDictionary.getMessage( 
                    ATTRIBUTE_CONVERSION_ERROR, RangeValidator.class )
                , ex
            );

        }                   
        
        return( validator );
        
    }

    /**
     * Reads the attribute afresh on each call, so the branch tests always agree with the values
     * parsed inside them.
     */
    private boolean isMinimum( Element element ) {
        
        String minimum = element.getAttribute( "minimum" );        
        return( !AttributeConverter.isEmptyOrNull( minimum ));
        
    }
    
    private boolean isMaximum( Element element ) {
        
        String maximum = element.getAttribute( "maximum" );        
        return( !AttributeConverter.isEmptyOrNull( maximum ));
        
    }
    
}
