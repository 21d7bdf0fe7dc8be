/*
 * Wraps a validation failure in the framework's ObnonorException. Every instance uses one fixed
 * message key, and the caller's text is its only argument.
 */
package com.obnonor.plugin.validation.exceptions;

import com.obnonor.exceptions.ObnonorException;

/**
 * Represents a general failure during the validation process
 */
public class ValidationException
    extends ObnonorException
{
    private static final String VALIDATION_EXCEPTION = "validationException";
    
    ////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////

    public ValidationException(String message)
    {
        super(VALIDATION_EXCEPTION, new String[] { message });
    }
    
    public ValidationException(String message, Throwable cause)
    {
        // Uses the same key and argument array as the one-argument constructor, and keeps the
        // underlying failure as the cause.
        super(VALIDATION_EXCEPTION, new String[] {message}, cause);
    }
    

} // end ValidationException
