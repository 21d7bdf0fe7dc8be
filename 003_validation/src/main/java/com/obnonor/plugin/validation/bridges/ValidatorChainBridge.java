/*
 * Connects a ValidatorChain to its markup element. validateAttributes checks the failFast
 * attribute, and createValidator builds the chain, sets fail-fast from that attribute and adds the
 * peer validator of each child element. Children inserted later reach the chain through
 * onChildAdded. The chain is held in _validatorChain, which only createValidator assigns, so
 * onChildAdded and both onFailure methods rely on it having run first.
 */
package com.obnonor.plugin.validation.bridges;

import com.obnonor.client.ClientEvent;
import com.obnonor.client.tags.AbstractTagImpl;
import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.client.tags.PluginDocumentHandler;
import com.obnonor.plugin.validation.exceptions.ValidatorInitializationException;
import com.obnonor.plugin.validation.validators.Validator;
import com.obnonor.plugin.validation.validators.ValidatorChain;
import com.obnonor.util.ResourceDictionary;
import com.obnonor.xml.Element;
import com.obnonor.xml.events.StructureChangeEvent;

import java.util.Vector;

/**
 * Bridge to <code>com.obnonor.plugin.validation.validators.ValidatorChain</code> instances.
 */
public class ValidatorChainBridge
    extends ValidationFrameworkBridge
{

    /**
     * Key for the error raised when failFast cannot be converted; validateAttributes and
     * createValidator both use it.
     */
    private static final String FAILFAST_ATTRIBUTE_NOT_BOOLEAN = "failFastAttributeNotBoolean";
    /**
     * Key used when resolving a child's handler or peer throws a NullPointerException during
     * createValidator.
     */
    private static final String CHILD_ELEMENT_NEEDS_NAMESPACE = "childElementNeedsNamespace";

    ////////////////////////////////////////////////////////////////////////////////
    // Instance Data Members
    ////////////////////////////////////////////////////////////////////////////////

    private ValidatorChain _validatorChain;

    ////////////////////////////////////////////////////////////////////////////////
    // Overridden Methods
    ////////////////////////////////////////////////////////////////////////////////

    protected void validateAttributes()
        throws ValidatorInitializationException
    {
        try {
            String failFast = getElement().getAttribute("failFast");
            // The converted value is discarded: only whether conversion throws matters here.
            // createValidator passes the same arguments, so both methods accept the same input.
            AttributeConverter.toBooleanFromTriState(failFast, true);
        }
        catch (AttributeConversionException ex) {
            // The message key is resolved against the ValidatorChain class.
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(FAILFAST_ATTRIBUTE_NOT_BOOLEAN, ValidatorChain.class), ex);
        }
    }

    protected Validator createValidator()
        throws ValidatorInitializationException
    {
        Element element = getElement();

        // Each call builds a fresh chain and replaces any earlier one, so later child additions
        // and failure events refer to the latest chain.
        _validatorChain = new ValidatorChain();

        try {
            String failFast = element.getAttribute("failFast");
            _validatorChain.setFailFast(AttributeConverter.toBooleanFromTriState(failFast, true));
        }
        catch (AttributeConversionException ex) {
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(FAILFAST_ATTRIBUTE_NOT_BOOLEAN, ValidatorChain.class), ex);
        }

        try {
            // A NullPointerException raised while looking up child handlers or peers is reported
            // as a child element lacking a namespace, with the original exception kept as the
            // cause.
            parseInitialChildren(element); // elements or references
        } catch (NullPointerException ex) {
            throw new ValidatorInitializationException(ResourceDictionary.getMessage(CHILD_ELEMENT_NEEDS_NAMESPACE, ValidatorChain.class), ex);
        }

        return _validatorChain;
    }

    public void onChildAdded(StructureChangeEvent event)
    {
        // The change is cast to Element, so this method expects structure events that carry
        // elements. The new child's peer is found through the same handler lookup that
        // parseInitialChildren uses.
        Element elt = (Element)event.getChange();
        PluginDocumentHandler handler = getPluginDocumentHandler();
        AbstractTagImpl childHandler = handler.getHandlerForElement(elt);
        Validator childValidator = (Validator)childHandler.getPeer();

        _validatorChain.addValidator(childValidator);
    }

    /**
     * The chain's failure, as its listener hears it, is fired with the failed validators.
     */
    public void onFailure(Object value)
    {
        // Fills in this bridge's own element as the target, and the event currently held by the
        // session's event handler as the original event.
        onFailure(getElement(), value, getSession().getEventHandler().getClientEvent());
    }

    public void onFailure(Element target, Object data, ClientEvent origFailEvent)
    {
        // If the onFailure attribute is empty or missing, no event is built or fired.
        if (!AttributeConverter.isEmptyOrNull(target.getAttribute("onFailure"))) {
            ClientEvent failEvent = new ClientEvent(target);
        
            failEvent.setAttribute("element", target);
            failEvent.setAttribute("value", data);
            failEvent.setAttribute("originalEvent", origFailEvent);
            // The failed validators are read from the chain when the event is built.
            failEvent.setAttribute("failedValidators", _validatorChain.getFailedValidators());
        
            // now fire the event
            fireEvent("onFailure", target.getAttribute("onFailure"), target, failEvent);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Adds the peer validator of each child element to the chain, in document order. The child
     * tags are initialized before this one, so their peers already exist.
     */
    private void parseInitialChildren(Element element)
    {
        PluginDocumentHandler handler = getPluginDocumentHandler();
        Vector children = element.getChildren();

        for (int i = 0; i < children.size(); i++) {
            // Entries of the child list that are not Elements are skipped, so they add no
            // validator to the chain.
            if (children.elementAt(i) instanceof Element) {
                Element elt = (Element)children.elementAt(i);
                AbstractTagImpl childHandler = handler.getHandlerForElement(elt);
                Validator childValidator = (Validator)childHandler.getPeer();

                _validatorChain.addValidator(childValidator);
            }
        }
    }

} // end ValidatorChainBridge
