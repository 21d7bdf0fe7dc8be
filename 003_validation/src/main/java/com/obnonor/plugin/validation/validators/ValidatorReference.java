package com.obnonor.plugin.validation.validators;

import com.obnonor.plugin.validation.events.ValidationListener;
import com.obnonor.plugin.validation.exceptions.ValidationException;

/**
 * A concrete instance of a <code>Validator</code> that exists for the purpose of delegating all its
 * operations to a referenced validator.
 *
 */
public class ValidatorReference extends Validator {

        /** The validator being referenced. **/
        private Validator _validator;


        /** 
         * Constructor.
         *
         * @param validator The validator being referenced.
         */
        public ValidatorReference(Validator validator) {

                // No null check is done here. A null reference fails with NullPointerException on
                // the first delegated call.
                _validator = validator;

        }


        /**
         * Overridable mechanism for validation logic.  This method will delegate to
         * the reference's method.
         */
        protected boolean validate(Object value) throws ValidationException {

                // execute is final in Validator and calls these overrides, so executing the
                // reference runs the referenced validator's test on that validator's own value.
                return _validator.validate(value);

        }


        /**
         * Retrieves the value to be evaluated.  This method will delegate to the
         * reference's method.
         * 
         * @return The value to be evaluated.
         */
        protected Object getValue() throws ValidationException {

                // The value comes from the referenced validator's element and session. Those set
                // on this reference are not used here.
                return _validator.getValue();

        }


        /**
         * Invoked when validation has passed.  This method will delegate to the 
         * reference's method.
         *
         * @param value The value that passed this validator.
         */
        protected void onSuccess(Object value) {

                // This notifies the referenced validator's listeners. The reference's own list
                // stays empty, since adding or removing a listener on it does nothing.
                _validator.onSuccess(value);

        }


        /**
         * Invoked when validation has failed.  This method will delegate to the 
         * reference's method.
         *
         * @param value The value that failed this validator.
         */
        protected void onFailure(Object value) {

                _validator.onFailure(value);

        }


        /**
         * Each referenced validator must know if it has an event or not.  For convenience,
         * this implementation does nothing for this specific operation.
         *
         * @param validationListener The <code>ValidationListener</code> instance to add.
         */
        public void addValidationListener(ValidationListener validationListener) {

        }


        /**
         * Each referenced validator must know if it has an event or not.  For convenience,
         * this implementation does nothing for this specific operation.
         *
         * @param validationListener The <code>ValidationListener</code> instance to remove.
         */
        public void removeValidationListener(ValidationListener validationListener) {

        }

}
