package com.obnonor.plugin.validation.validators;

import com.obnonor.client.ClientEvent;
import com.obnonor.client.ClientSession;
import com.obnonor.client.EventHandler;
import com.obnonor.client.mco.McoException;
import com.obnonor.plugin.validation.events.ValidationListener;
import com.obnonor.plugin.validation.exceptions.ValidationException;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.util.EscapeSyntaxException;
import com.obnonor.util.ResourceDictionary;
import com.obnonor.xml.Element;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A validator defines a logical instance of a test.  Typically, a subclass of this class will override the <code>validate()</code> method to perform
 * this test.
 */
public abstract class Validator {

        /** The value resolution failure message. **/
        private static final String VALUE_RESOLUTION_FAILURE = "valueResolutionFailure";

        /** The Xml element. **/
        private Element _element;

        /** A reference to the session this validator is intended for. **/
        private ClientSession _clientSession;

        /** A <code>Vector</code> containing registered ValidationListener instances. **/
        private Vector _validationListeners = new Vector();

        /** Indicates if the <code>String</code> value of this validator should
           have its whitespace trimmed **/
        private boolean _isWhitespaceTrimmed;

        /** Constructor. **/
        protected Validator() {}


        /**
         * Initializes this validator instance.
         *
         * @param clientSession The clientSession.
         * @param element The Xml element.
         */
        public void initialize(ClientSession clientSession, Element element) throws ValidatorInitializationException {

                // getValue needs both the session and the element, so an override of initialize
                // must still set them.
                setSession(clientSession);

                setElement(element);

        }


        /**
         * Executes this validator.  Retrieves the value, runs the validation test, and
         * invokes either the success or failure logic.
         */
        public final boolean execute() throws ValidationException {

                // The value is resolved once per run, and the same object goes to validate and to
                // whichever callback fires. Exactly one of onSuccess or onFailure runs.
                Object value = getValue();

                boolean isValid = validate(value);

                if (isValid) {

                        onSuccess(value);

                } else {

                        onFailure(value);
                }

                return isValid;
        }


        /**
         * Retrieves the value to be evaluated.
         *
         * @return The value to be evaluated.
         */
        protected Object getValue() throws ValidationException {

                // Every path below either returns or throws, so this initial value is never
                // returned.
                Object result = "";

                try {

                        // The "value" attribute is resolved against this element through the
                        // session's event handler, with a new ClientEvent built on the same
                        // element.
                        String value = getElement().getAttribute("value");

                        EventHandler eventHandler = getSession().getEventHandler();

                        result = eventHandler.resolveMcoArgument(value, getElement(), new ClientEvent(getElement()));

                        // The result is always a String. A null resolution becomes the empty
                        // string, and trimming applies only after setIsWhitespaceTrimmed(true).
                        if (result == null) {

                                result = "";

                        }

                        return (isWhitespaceTrimmed()) ? String.valueOf(result).trim() : String.valueOf(result);

                } catch (EscapeSyntaxException ex) {

                        // Any resolution failure becomes a ValidationException whose message is
                        // looked up under VALUE_RESOLUTION_FAILURE with the unresolved attribute
                        // text.
                        throw new ValidationException(ResourceDictionary.getMessage(VALUE_RESOLUTION_FAILURE, Validator.class, getElement().getAttribute("value")));

                } catch (McoException ex) {

                        throw new ValidationException(ResourceDictionary.getMessage(VALUE_RESOLUTION_FAILURE, Validator.class, getElement().getAttribute("value")));

                } catch (Exception ex) {

                        // This also covers runtime failures such as a missing session, so callers
                        // see a single exception type.
                        throw new ValidationException(ResourceDictionary.getMessage(VALUE_RESOLUTION_FAILURE, Validator.class, getElement().getAttribute("value")));

                }

        }


        /**
         * Overridable mechanism for validation logic.
         */
        protected abstract boolean validate(Object value) throws ValidationException;


        /**
         * Invoked when validation has passed.
         *
         * @param value The value that passed this validator.
         */
        protected void onSuccess(Object value) {

                /* fire the success cases... */

                Enumeration itr = _validationListeners.elements();

                // Listeners run in the order they were added. One that throws stops the rest, and
                // the exception propagates to the caller.
                while (itr.hasMoreElements()) {

                        ValidationListener validationListener = (ValidationListener) itr.nextElement();

                        validationListener.onSuccess(value);
                }

        }


        /**
         * Invoked when validation has failed.
         *
         * @param value The value that failed this validator.
         */
        protected void onFailure(Object value) {

                /* fire the failure cases... */

                Enumeration itr = _validationListeners.elements();

                while (itr.hasMoreElements()) {

                        ValidationListener validationListener = (ValidationListener) itr.nextElement();

                        validationListener.onFailure(value);
                }

        }


        /**
         * Adds a <code>ValidationListener</code> instance to the internal storage
         * container of validation listeners.
         *
         * @param validationListener The <code>ValidationListener</code> instance to add.
         */
        public void addValidationListener(ValidationListener validationListener) {

                // Duplicates are kept, so a listener added twice is notified twice.
                // removeValidationListener drops only the first copy.
                _validationListeners.addElement(validationListener);

        }


        /**
         * Removes a <code>ValidationListener</code> from the internal storage
         * container of validation listeners.
         *
         * @param validationListener The <code>ValidationListener</code> instance to remove.
         */
        public void removeValidationListener(ValidationListener validationListener) {

                _validationListeners.removeElement(validationListener);

        }


        /**
         * Retrieves the Xml element.
         *
         * @return The Xml element.
         */
        public Element getElement() {

                return _element;

        }


        /**
         * Sets the Xml element.
         *
         * @param element The Xml element.
         */
        public void setElement(Element element) {

                _element = element;

        }


        /**
         * Retrieves the <code>ClientSession</code> this validator is intended for.
         *
         * @return The client session.
         */
        public ClientSession getSession() {

                return _clientSession;

        }


        /**
         * Sets the <code>ClientSession</code> this validator is intended for.
         *
         * @param clientSession The client session.
         */
        public void setSession(ClientSession clientSession) {

                _clientSession = clientSession;

        }


        /**
         * Retrieve if the <code>String</code> value of this validator is to have
         * its whitespace trimmed. 
         *
         * @return True if the <code>String</code> value of this validator is to have its whitespace trimmed.
         */
        public boolean isWhitespaceTrimmed() {

                return _isWhitespaceTrimmed;

        }


        /**
         * Sets if the <code>String</code> value of this validator is to have its whitespace trimmed. 
         *
         * @param isWhitespaceTrimmed True if the <code>String</code> value of this validator is to have its whitespace trimmed.
         */
        public void setIsWhitespaceTrimmed(boolean isWhitespaceTrimmed) {

                _isWhitespaceTrimmed = isWhitespaceTrimmed;

        }

}
