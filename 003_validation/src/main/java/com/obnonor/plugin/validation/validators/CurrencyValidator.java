package com.obnonor.plugin.validation.validators;

import com.obnonor.plugin.validation.exceptions.ValidationException;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * The CurrencyValidator is used when a value is required to be in currency format.  An example of this would 
 * validating a value of $400.90 for a 3 decimal places currency formatter.
 *
 */
public class CurrencyValidator extends Validator {

        /** The decimal format currency to validate against. **/
        private DecimalFormat _decimalFormat;


        /** Constructor. **/
        public CurrencyValidator() {

        }


        /**
         * Set the DecimalFormat currency to validate against.
         *
         * @param decimalFormat The DecimalFormat currency to be set.
         */
        public void setDecimalFormat(DecimalFormat decimalFormat) {

                _decimalFormat = decimalFormat;

        }


        /**
         * Ensures the value the validator uses can be brought into currency format.
         *
         * @param value The value to check.
         */
        protected boolean validate(Object value) throws ValidationException {

                try {

                        // setDecimalFormat must be called first, or this throws
                        // NullPointerException. Success means parse did not throw. Parse may stop
                        // before the end of the text, so trailing text after a leading number is
                        // not rejected.
                        return (_decimalFormat.parse(String.valueOf(value)) != null);

                } catch (ParseException ex) {

                        // A value with no leading number fails here instead of raising
                        // ValidationException.
                        return false;

                }

        }

}
