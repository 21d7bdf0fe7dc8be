/*
 * Stores validators by string id for a client session. Each ValidatorContainer operation maps onto
 * an inherited Container method, and results are cast to Validator.
 */
package com.obnonor.plugin.validation.config;

import com.obnonor.client.ClientSession;
import com.obnonor.client.mco.Container;
import com.obnonor.plugin.validation.ValidatorContainer;
import com.obnonor.plugin.validation.validators.Validator;

public class ValidatorContainerImpl
    extends Container
    implements ValidatorContainer
{

    public ValidatorContainerImpl(ClientSession sess) {
        super(sess);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Validator Methods
    ////////////////////////////////////////////////////////////////////////////////

    public String[] getIds()
    {
        return super.getNames();
    }

    public boolean hasValidator(Validator validator)
    {
        return super.containsValue(validator);
    }

    public Validator addValidator(String id, Validator validator)
    {
        return (Validator)super.put(id, validator);
    }

    public String getId(Validator validator)
    {
        return super.getName(validator);
    }

    public Validator getValidator(String id)
    {
        return (Validator)super.get(id);
    }

    public boolean removeValidator(Validator validator)
    {
        return super.removeValue(validator);
    }

    /**
     * Removal by id returns the removed entry, while removal by instance in the overload above
     * returns only a boolean.
     */
    public Validator removeValidator(String key)
    {
        return (Validator)super.remove(key);
    }

    public Validator[] getValidators()
    {
        // getObjects returns Object[], so each entry is cast into a new Validator array of the
        // same length. An entry that is not a Validator makes the cast throw ClassCastException.
        Object[] objs = getObjects();
        Validator[] vals = new Validator[objs.length];

        for (int i = 0; i < vals.length; i++) vals[i] = (Validator)objs[i];

        return vals;
    }

} // end ValidatorContainerImpl
