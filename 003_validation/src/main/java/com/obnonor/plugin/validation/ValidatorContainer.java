/*
 * Declares a registry of validators keyed by string id, with lookup, insertion and removal by
 * either the id or the validator instance itself.
 */
package com.obnonor.plugin.validation;

import com.obnonor.plugin.validation.validators.Validator;

public interface ValidatorContainer {
    public String[] getIds();

    public boolean hasValidator(Validator v);

    public String getId(Validator v);

    public boolean removeValidator(Validator v);

    public Validator removeValidator(String id);

    public Validator[] getValidators();

    public Validator getValidator(String id);

    public Validator addValidator(String id, Validator v);
}
