package com.obnonor.plugin.data.bridge;

import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.xal.XalAttributeConverter;
import com.obnonor.plugin.data.InitializationException;
import com.obnonor.plugin.data.formatter.Formatter;
import com.obnonor.plugin.data.formatter.FormatterChain;
import com.obnonor.plugin.data.formatter.FormatterInitializationException;
import com.obnonor.xml.Element;

import java.util.Vector;

/**
 * This class executes the task of mapping a FormatterChain internal implementation class
 * to corresponding xml XAL tag called <code>formatterChain</code>.
 * <br>
 * This bridge class overwrites FormatterBridge implementation and constructs a bridge between
 * <code>formatterChain</code> xml XAL tag and corresponding FormatterChain implementation instance.
 */
public class FormatterChainBridge extends FormatterBridge
{
    private static final String FORMATTER_REFERENCE_ELEMENT_NAME = "formatterReference";
    private static final String FORMATTER_ID_ATTRIBUTE = "formatter";

    /**
     * A blank or absent 'class' attribute gives a plain FormatterChain. On conversion failure the
     * error is reported and null is returned.
     */
    protected Formatter createFormatter()
    {
        String className = getElement().getAttribute("class");
        FormatterChain formatter = null; 
        
        try
        {
            if(className == null || className.trim().length() == 0)
            {
                formatter = new FormatterChain();
            }
            else
            {
                formatter = (FormatterChain) XalAttributeConverter.toClassInstance(className, 
                        FormatterChain.class, getClassLoader());
            }
        }        
        catch(AttributeConversionException e)
        {
            reportInvalidXmlException("class", className, getElement(), e);
        }
        return formatter;
    }
    
    protected void initializeFormatter() throws InitializationException
    {
        // The superclass initializes the chain and registers it under its id before any references
        // are resolved.
        super.initializeFormatter();
        
        FormatterChain chain = (FormatterChain) getFormatter();
        
        // Every child must be an Element, and the first non-element child aborts initialization.
        // The order of the children is the order in which formatters are appended to the chain.
        Vector children = getElement().getChildren();
        
        //iterating over the children of <formatterChain> tag in the search space
        //of <formatterReference> tags
        for(int i = 0; i < children.size(); i++)
        {
            Object child = children.elementAt(i);
            //this row throws corresponding exception if invalid tag is found
            if(!(child instanceof Element))
            {
                throw new FormatterInitializationException("illegalFormatterChainChildType", 
                        new String[] {child.toString(), FORMATTER_REFERENCE_ELEMENT_NAME + " element"});
            }
            Element formatterRef = (Element) child;
            appendFormatter(chain, formatterRef);
        }
    }
    
    /**
     * Each child must be named formatterReference and carry a 'formatter' attribute. The
     * referenced formatter is looked up now, so it must already be known to the data service when
     * this chain initializes.
     */
    private void appendFormatter(FormatterChain chain, Element formatterRef) throws InitializationException
    {
        //this row throws corresponding exception if invalid tag is found
        if(!formatterRef.getLocalName().equals(FORMATTER_REFERENCE_ELEMENT_NAME))
        {
            throw new FormatterInitializationException("illegalFormatterChainChildTag", 
                    new String[] {formatterRef.getLocalName(), FORMATTER_REFERENCE_ELEMENT_NAME});
        }
        String formatterId = formatterRef.getAttribute(FORMATTER_ID_ATTRIBUTE);
        // Only a missing attribute is rejected here; an empty id goes on to the lookup.
        if(formatterId == null)
        {
            throw new FormatterInitializationException("nullFormatterId", formatterRef.toXml(true));
        }
        
        Formatter f = getDataService().getFormatter(formatterId);
        
        if(f == null)
        {
            throw new FormatterInitializationException("formatterIsNotDefined", formatterId);
        }
        
        chain.appendFormatter(f);
    }
}
