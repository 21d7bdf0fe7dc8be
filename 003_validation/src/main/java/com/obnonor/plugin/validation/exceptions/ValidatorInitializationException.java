/*
 * Reports that a validator could not be set up, as the bridges do when an attribute fails to
 * convert or a required attribute is missing. Every instance uses one fixed message key, and the
 * caller's text is its only argument.
 */
package com.obnonor.plugin.validation.exceptions;

import com.obnonor.exceptions.ObnonorException;

/**
 * Thrown when a <code>Validator</code> fails to initialize for some reason.
 */
public class ValidatorInitializationException
    extends ObnonorException
{

    private static final String VALIDATOR_INITIALIZATION_EXCEPTION = "validatorInitializationException";
    
    ////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////
    
    public ValidatorInitializationException(String message)
    {
        super(VALIDATOR_INITIALIZATION_EXCEPTION, new String[] { message });
    }
    
    public ValidatorInitializationException(String message, Throwable cause)
    {
        // Used when another exception led to the failure, so that exception stays attached as the
        // cause.
        super(VALIDATOR_INITIALIZATION_EXCEPTION, new String[] { message }, cause);
    }
    

} // end ValidatorInitializationException
