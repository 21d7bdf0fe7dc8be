package com.obnonor.plugin.validation.validators;

import com.obnonor.plugin.validation.exceptions.ValidationException;

/**
 * The IntegerValidator is used to test if a value can be treated as Integer object.  An example of this
 * would be validating a value of 12 is indeed a valid Integer.
 */
public class IntegerValidator extends Validator {

        /** Constructor. **/
        public IntegerValidator() {

        }


        /**
         * Ensures the value the validator uses can be wrapped in 
         * an Integer object.
         *
         * @param value The value to check.
         */
        protected boolean validate(Object value) throws ValidationException {

                try {

                        // Decimal points, whitespace and numbers outside the int range fail here.
                        // For example, "2147483648" is one past Integer.MAX_VALUE and returns
                        // false.
                        return (Integer.valueOf(String.valueOf(value)) != null);

                } catch (NumberFormatException ex) {

                        return false;

                }

        }

}
