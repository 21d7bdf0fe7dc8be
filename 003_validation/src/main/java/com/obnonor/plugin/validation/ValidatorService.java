/*
 * Gives callers access to the container of registered validators.
 */
package com.obnonor.plugin.validation;

public interface ValidatorService {
    public ValidatorContainer getValidatorContainer();
}
