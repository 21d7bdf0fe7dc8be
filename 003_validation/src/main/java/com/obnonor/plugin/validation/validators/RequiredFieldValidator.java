package com.obnonor.plugin.validation.validators;

import com.obnonor.plugin.validation.exceptions.ValidationException;

/**
 * The RequiredFieldValidator is used to check to see if a property has actually
 * been supplied a value.
 */
public class RequiredFieldValidator extends Validator {

        /** Constructor. **/
        public RequiredFieldValidator() {

        }


        /** 
         * Ensures that the value supplied contains some value within it and is not 
         * empty.  
         *
         * @param value The <code>String</code> value to check.
         */
        protected boolean validate(Object value) throws ValidationException {

                // Only the exact empty string fails. Whitespace passes unless trimming is on, and
                // a null resolution arrives as the empty string and fails.
                return (!"".equals(value));

        }

}
