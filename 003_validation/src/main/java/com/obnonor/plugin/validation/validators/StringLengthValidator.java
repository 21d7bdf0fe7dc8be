package com.obnonor.plugin.validation.validators;

import com.obnonor.plugin.validation.exceptions.ValidationException;
import com.obnonor.plugin.validation.utils.IntegerRange;

/**
 * The StringLengthValidator is used to test if a value adheres to the length supplied.  An example
 * of this would be validating a values length is between 1-10.
 */
public class StringLengthValidator extends Validator {

        /** The range the value must fall within. **/
        private IntegerRange _range;


        /** Constructor. **/
        public StringLengthValidator() {

        }


        /**
         * Sets the string length range that needs to be valid to validate the value.
         *
         * @param range The string length range that needs to be valid to validate.
         */
        public void setRange(IntegerRange range) {

                _range = range;

        }


        /**
         * Ensures the value the validator uses is within the set range.
         */
        protected boolean validate(Object value) throws ValidationException {

                // Length counts UTF-16 chars after any trimming done in getValue, so surrounding
                // spaces count only when trimming is off. setRange must be called first, or this
                // throws NullPointerException.
                return _range.includes(String.valueOf(value).length());

        }

}
