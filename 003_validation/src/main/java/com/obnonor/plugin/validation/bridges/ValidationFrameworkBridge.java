package com.obnonor.plugin.validation.bridges;

import com.obnonor.client.ClientEvent;
import com.obnonor.client.tags.AbstractTagImpl;
import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.validation.ValidatorContainer;
import com.obnonor.plugin.validation.events.ValidationListener;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.util.LogFactory;

/**
 * Base tag for validators. Subclasses check attributes and build the validator; this class wires
 * it into the session and relays its results as tag events.
 */
abstract public class ValidationFrameworkBridge extends AbstractTagImpl implements ValidationListener {
    
    /**
     * Order matters here. Attributes are checked before createValidator reads them, and the
     * validator joins the container only after it is configured, initialized and listening. Any
     * failure is only logged, and the tag is left with no peer and no container entry.
     */
    public void init() {
        
        try {
            
            // validate attributes
            validateAttributes();
            
            // create and configure validator
            _validator = createValidator();            
            // trim defaults to false when the attribute is absent.
            _validator.setIsWhitespaceTrimmed( AttributeConverter.toBooleanFromTriState( getElement().getAttribute( "trim" ), false ));
            
            // initialize the validator with the session and element
            _validator.initialize( getSession(), getElement() );

            // add listener
            _validator.addValidationListener( this );
            
            // set validator as tag implementation peer
            setPeer( _validator );
            
            // add validator to validator container
            addToValidatorContainer();
            
        } catch ( AttributeConversionException ex ) {
            
            LogFactory.getLog( "Validation" ).log( ( short ) 3, ex );
            
        } catch ( ValidatorInitializationException ex ) {
            
            LogFactory.getLog( "Validation" ).log( ( short ) 3, ex );
            
        }

    }
    
    /**
     * Each tag validates only the attributes it is 
     * interested in and throws a ValidatorInitializationException 
     * if the attributes are not valid.
     */
    protected  abstract void validateAttributes() throws ValidatorInitializationException;
    
    /**
     * Each tag creates its own validator instance 
     * and sets the relevant properties.
     */
    protected  abstract Validator createValidator() throws ValidatorInitializationException; 

    /**
     * The session's "validator" container is cast to ValidatorContainer, and the validator is
     * keyed by the element's id.
     */
    private void addToValidatorContainer() {
     
        // get container
        ValidatorContainer validatorContainer = ( ValidatorContainer ) getSession().getContainer( "validator" );
        
        // add validator w/ its id
        validatorContainer.addValidator( getElement().getAttribute( "id" ), _validator );
        
    }

    // ValidationListener implementation
    public void onSuccess( Object value ) {
        
        // The client event that is current when the result arrives is passed on as originalEvent.
        ClientEvent originalEvent = getSession().getEventHandler().getClientEvent();
        
        fireEventIfHandlerExists( "onSuccess", value, originalEvent );
        
    }
        
    public void onFailure( Object value ) {
        
        ClientEvent originalEvent = getSession().getEventHandler().getClientEvent();
        
        fireEventIfHandlerExists( "onFailure", value, originalEvent );
        
    }
    
    private void fireEventIfHandlerExists( String eventName, Object value, ClientEvent originalEvent ) {
        
        ClientEvent clientEvent = null;
        
        // The event fires only if the element declares a non-empty handler attribute named after
        // it, such as onFailure.
        if ( !AttributeConverter.isEmptyOrNull( getElement().getAttribute( eventName ))) {
            
            clientEvent = new ClientEvent( getElement());
            clientEvent.setAttribute( "value", value );
            clientEvent.setAttribute( "originalEvent", originalEvent );
            
            fireEvent( eventName, clientEvent );
            
        }        
        
    }
    
    /**
     * Framework-specific validator 
     */
    private Validator _validator;
    
}
