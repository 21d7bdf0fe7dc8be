package com.obnonor.plugin.validation.validators;

import com.obnonor.plugin.validation.exceptions.ValidationException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A ValidatorChain is used when more than one validation is desired for a single property.  An example of
 * this would be checking if a value is both required and within range.
 */
public class ValidatorChain extends Validator {

        /** The collection of validators to check. **/
        private Vector _validators = new Vector();

        /** Contains any validators that have failed. **/
        private Vector _failedValidators;

        /** Indicates if this chain of validators is flagged to fail fast. **/
        private boolean _isFailFast;


        /** Constructor. **/
        public ValidatorChain() {

        }


        /**
         * Sets if this chain of validators should fail fast.
         *
         * @param isFailFast Boolean indicating if this chain should fail fast.
         */
        public void setFailFast(boolean isFailFast) {

                _isFailFast = isFailFast;

        }


        /**
         * Executes this validator chain.  Loops through all the underlying validators
         * and ensures they pass as well.
         */
        protected boolean validate(Object value) throws ValidationException {

                // An empty chain returns true, and execute then fires the chain's own onSuccess
                // with an empty string.
                boolean isValid = true;

                // A fresh Vector each run means getFailedValidators reports only the latest run. A
                // Vector obtained earlier keeps its old contents.
                _failedValidators = new Vector();

                /* executes all the validators within the chain */

                Enumeration itr = _validators.elements();

                // Nested validators run in the order added, bypassing their execute. A
                // ValidationException from any of them ends the whole chain.
                while (itr.hasMoreElements()) {

                        /* execution the current validation in the chain */

                        Validator validator = (Validator) itr.nextElement();

                        /* see before hand if this validator passed...  */
                        /* we need the value the nested validator will  */
                        /* check, not the value this composite will     */
                        /* check, thus the call to getValue() again.    */

                        if (validator.validate(validator.getValue())) {

                                // The value is resolved again for the callback, so each nested
                                // validator resolves it twice per run.
                                validator.onSuccess(validator.getValue());

                        } else {

                                validator.onFailure(validator.getValue());

                                _failedValidators.addElement(validator);

                                isValid = false;

                                /* if fail fast has been set, do not process the */
                                /* rest of the validations, instead just exit.   */

                                if (isFailFast()) {

                                        // The remaining validators are neither run nor notified,
                                        // and only this first failure is recorded.
                                        return isValid;
                                }
                        }

                }

                return isValid;
        }


        /**
         * This is a <code>ValidatorChain</code> that serves the purpose of chaining together
         * a series of validators.  Because of this, there is no need for a value.  This method
         * overrides the behavior required to get a value and simply returns an empty string.
         *
         * @return Always an empty string as this validator does not retrieve values to be checked.
         */
        protected Object getValue() {

                // No "value" attribute is read, so a chain needs none, and its own listeners
                // always receive this empty string.
                return "";

        }


        /**
         * Adds a validator to the chain to be executed.
         *
         * @param validator The validator to be added.
         */
        public void addValidator(Validator validator) {

                // Duplicates are kept and run twice. A null entry fails with NullPointerException
                // when the chain runs.
                _validators.addElement(validator);

        }


        /**
         * Retrieves any validators that failed.  Note that this <code>Vector</code> will
         * be null until <code>execute()</code> has been invoked.
         *
         * @return Any validators that failed (empty if none failed), null if the chain has not been executed.
         */
        public Vector getFailedValidators() {

                return _failedValidators;

        }


        /**
         * Determines if this chain of validators is flagged for fail fast behavior.
         *
         * @return True if this chain is flagged for fail fast, false otherwise.
         */
        private boolean isFailFast() {

                return _isFailFast;

        }

}
