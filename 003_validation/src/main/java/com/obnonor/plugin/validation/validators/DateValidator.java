package com.obnonor.plugin.validation.validators;

import com.obnonor.plugin.validation.exceptions.ValidationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The DateValidator is used to test if a value adheres to the requested date format.  An example of this would be validating
 * a value of dd/MM/yyyy is indeed a valid date for the format.
 *
 */
public class DateValidator extends Validator {

        /** The date format to validate against. **/
        private SimpleDateFormat _simpleDateFormat;


        /** Constructor. **/
        public DateValidator() {

        }


        /**
         * Sets the date format that needs to be valid to pass the value being validated
         * against it.
         *
         * @param simpleDateFormat The date format that needs to be valid to validate.
         */
        public void setSimpleDateFormat(SimpleDateFormat simpleDateFormat) {

                _simpleDateFormat = simpleDateFormat;

        }


        /**
         * Ensures the value the validator uses is a valid, parsable date based on the date 
         * format that has been set.
         */
        protected boolean validate(Object value) throws ValidationException {

                try {

                        // setSimpleDateFormat must be called first, or this throws
                        // NullPointerException.
                        Date date = _simpleDateFormat.parse(String.valueOf(value));

                        // Parsing alone accepts text that formats differently, such as a day
                        // without its leading zero or an out-of-range day that lenient parsing
                        // rolls over. Comparing the reformatted date with the input rejects both,
                        // so only text in the exact pattern passes.
                        return (_simpleDateFormat.format(date).equals(String.valueOf(value)));

                } catch (ParseException ex) {

                        return false;

                }

        }

}
