package com.obnonor.plugin.validation.events;

/**
 * Listener interface used to receive event at validation's completion.
 */
public interface ValidationListener
{

    /**
     * Called when a validator successfully validates.
     * @param value The validated value.
     */
    public void onSuccess(Object value);
    
    /**
     * Called when a validator fails to validate.
     * @param value The invalid value.
     */
    public void onFailure(Object value);

} // end interface ValidationListener
