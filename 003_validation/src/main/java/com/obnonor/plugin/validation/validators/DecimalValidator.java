package com.obnonor.plugin.validation.validators;

import com.obnonor.plugin.validation.exceptions.ValidationException;

public class DecimalValidator extends Validator {


        /**
         * Basic constructor.
         */
        public DecimalValidator() {

        }


        /**
         * Tests to see if the value set to be validated against can indeed be
         * wrapped in a <code>Double</code> value.
         *
         * @param value The value to be validated against.
         */
        protected boolean validate(Object value) throws ValidationException {

                try {

                        // Double.valueOf also accepts exponents, "NaN", "Infinity" and surrounding
                        // whitespace, so these pass. A null value arrives as "null" and fails.
                        return (Double.valueOf(String.valueOf(value)) != null);

                } catch (NumberFormatException ex) {

                        return false;

                }

        }

}
