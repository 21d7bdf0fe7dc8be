package com.obnonor.client;

import com.obnonor.client.mco.Container;
import com.obnonor.client.mco.McoException;
import com.obnonor.util.EscapeSyntaxException;
import com.obnonor.xml.Element;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Stand-in for the client runtime's event handler (not the maker's code). It resolves ${...}
 * expressions: ${id.attr} is an attribute of the element with that id, and
 * ${mco:name.call(args).call(args)} calls public methods on a container or a system object.
 */
public class EventHandler
{
    private ClientSession _session;
    private ThreadLocal<ClientEvent> _clientEvent = new ThreadLocal<ClientEvent>();

    EventHandler(ClientSession session)
    {
        _session = session;
    }

    /** @return the event being handled now, else null. */
    public ClientEvent getClientEvent()
    {
        return _clientEvent.get();
    }

    /**
     * @return the text as it is when it holds no ${; the value of the expression when the text is one;
     * else the text with each expression replaced by its value.
     */
    public Object resolveMcoArgument(String text, Element element, ClientEvent event)
        throws EscapeSyntaxException, McoException
    {
        if (text == null || text.indexOf("${") == -1)
            return text;
        StringBuilder result = new StringBuilder();
        int from = 0;
        for (int start = text.indexOf("${"); start != -1; start = text.indexOf("${", from))
        {
            int end = text.indexOf('}', start);
            if (end == -1)
                throw new EscapeSyntaxException(text);
            Object value = evaluate(text.substring(start + 2, end).trim(), element);
            if (start == 0 && end == text.length() - 1)
                return value;
            result.append(text, from, start).append(value);
            from = end + 1;
        }
        return result.append(text.substring(from)).toString();
    }

    /** @return the text when it is a ${...} expression, null when it holds none. */
    public String qualifyObjectUrl(String text) throws EscapeSyntaxException
    {
        String trimmed = text.trim();
        if (trimmed.indexOf("${") == -1)
            return null;
        if (trimmed.indexOf('}') == -1)
            throw new EscapeSyntaxException(text);
        return trimmed;
    }

    /** Evaluates an "mco:" event handler with the event current. */
    public Object handleEvent(String handler, Element target, ClientEvent event)
        throws EscapeSyntaxException, McoException
    {
        ClientEvent former = _clientEvent.get();
        _clientEvent.set(event);
        try
        {
            return resolveMcoArgument("${" + handler + "}", target, event);
        }
        finally
        {
            _clientEvent.set(former);
        }
    }

    private Object evaluate(String expression, Element element) throws McoException
    {
        if (!expression.startsWith("mco:"))
        {
            int dot = expression.indexOf('.');
            Element target = dot == -1 || element == null || element.getOwnerDocument() == null ? null
                : element.getOwnerDocument().getElementById(expression.substring(0, dot));
            if (target == null)
                throw new McoException("no element for ${" + expression + "}", null);
            return target.getAttribute(expression.substring(dot + 1));
        }
        String path = expression.substring(4);
        int next = nextCall(path, 0);
        String name = path.substring(0, next);
        Container container = _session.getContainer(name);
        Object target = container != null ? container : _session.getSystemContainer().get(name);
        if (target == null)
            throw new McoException("unknown name: " + name, null);
        while (next < path.length())
        {
            int open = path.indexOf('(', next);
            int close = closing(path, open);
            if (path.charAt(next) != '.' || open == -1 || close == -1)
                throw new McoException("bad call in: " + expression, null);
            target = call(target, path.substring(next + 1, open).trim(), arguments(path.substring(open + 1, close)));
            next = close + 1;
        }
        return target;
    }

    private static int nextCall(String path, int from)
    {
        int dot = path.indexOf('.', from);
        return dot == -1 ? path.length() : dot;
    }

    private static int closing(String path, int open)
    {
        boolean quoted = false;
        for (int i = open + 1; open != -1 && i < path.length(); i++)
        {
            if (path.charAt(i) == '\'')
                quoted = !quoted;
            else if (path.charAt(i) == ')' && !quoted)
                return i;
        }
        return -1;
    }

    private static Object[] arguments(String text) throws McoException
    {
        ArrayList<Object> arguments = new ArrayList<Object>();
        if (text.trim().length() == 0)
            return arguments.toArray();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i <= text.length(); i++)
        {
            if (i < text.length() && text.charAt(i) == '\'')
                quoted = !quoted;
            else if (i == text.length() || (text.charAt(i) == ',' && !quoted))
            {
                arguments.add(argument(text.substring(start, i).trim()));
                start = i + 1;
            }
        }
        return arguments.toArray();
    }

    private static Object argument(String text) throws McoException
    {
        if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'"))
            return text.substring(1, text.length() - 1);
        if (text.equals("true") || text.equals("false"))
            return Boolean.valueOf(text);
        if (text.equals("null"))
            return null;
        try
        {
            return Integer.valueOf(text);
        }
        catch (NumberFormatException e)
        {
            throw new McoException("bad argument: " + text, e);
        }
    }

    private static Object call(Object target, String name, Object[] arguments) throws McoException
    {
        for (Method method : target.getClass().getMethods())
        {
            if (!method.getName().equals(name) || !fits(method.getParameterTypes(), arguments))
                continue;
            try
            {
                method.setAccessible(true);
                return method.invoke(target, arguments);
            }
            catch (InvocationTargetException e)
            {
                throw new McoException(name + " failed: " + e.getCause(), e.getCause());
            }
            catch (Exception e)
            {
                throw new McoException(name + " failed: " + e, e);
            }
        }
        throw new McoException("no method " + name + " with " + arguments.length + " arguments on " + target.getClass().getName(), null);
    }

    private static boolean fits(Class[] types, Object[] arguments)
    {
        if (types.length != arguments.length)
            return false;
        for (int i = 0; i < types.length; i++)
        {
            Class type = types[i] == int.class ? Integer.class : types[i] == boolean.class ? Boolean.class : types[i];
            if (arguments[i] == null ? types[i].isPrimitive() : !type.isInstance(arguments[i]))
                return false;
        }
        return true;
    }
}
