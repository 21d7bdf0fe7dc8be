package com.obnonor.plugin.validation.validators;

import com.obnonor.plugin.validation.exceptions.ValidationException;
import com.obnonor.plugin.validation.utils.DoubleRange;

/**
 * The RangeValidator is used to test if a value can be treated as a Number and fit within a certain range.
 * An example of this would be validating a value of 7 is indeed between the range of 1-10.
 */
public class RangeValidator extends Validator {

        /** The range to test within. **/
        private DoubleRange _range;


        /** Constructor. **/
        public RangeValidator() {

        }


        /**
         * Sets the range the <code>Validator</code> should test against.
         *
         * @param range The <code>DoubleRange</code> to test against.
         */
        public void setRange(DoubleRange range) {

                _range = range;

        }


        /**
         * Ensures the value the validator uses is a valid <code>Number</code> and can
         * fit within the range that has been set.
         *
         * @param value The <code>String</code> value to check.
         */
        protected boolean validate(Object value) throws ValidationException {

                try {

                        // A null value becomes "null" and fails to parse.
                        String aString = String.valueOf(value);

                        // setRange must be called first. A missing range throws
                        // NullPointerException, which the catch below does not handle. Text such
                        // as "NaN" parses and is left for the range to judge.
                        return _range.includes(Double.valueOf(aString));

                } catch (NumberFormatException ex) {

                        return false;

                }

        }

}
