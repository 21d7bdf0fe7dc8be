package com.obnonor.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Properties;

/**
 * Stand-in for the client runtime's message lookup (not the maker's code). A message is read from
 * messages.properties in the class's package or the nearest enclosing package that has the key,
 * and formatted with MessageFormat. A missing key gives the key and its arguments.
 */
public class ResourceDictionary
{
    private static HashMap<URL, Properties> _bundles = new HashMap<URL, Properties>();

    public static String getMessage(String key, Class c)
    {
        return getMessage(key, c, new String[0]);
    }

    public static String getMessage(String key, Class c, String argument)
    {
        return getMessage(key, c, new String[] { argument });
    }

    public static String getMessage(String key, Class c, String[] arguments)
    {
        String path = c.getName();
        for (int dot = path.lastIndexOf('.'); dot > 0; dot = path.lastIndexOf('.'))
        {
            path = path.substring(0, dot);
            URL url = c.getClassLoader().getResource(path.replace('.', '/') + "/messages.properties");
            String text = url == null ? null : load(url).getProperty(key);
            if (text != null)
                return MessageFormat.format(text, (Object[]) arguments);
        }
        return arguments == null || arguments.length == 0 ? key : key + " " + String.join(", ", arguments);
    }

    private static synchronized Properties load(URL url)
    {
        Properties properties = _bundles.get(url);
        if (properties == null)
        {
            properties = new Properties();
            try (InputStream in = url.openStream())
            {
                properties.load(in);
            }
            catch (IOException e)
            {
                // an unreadable file holds no messages
            }
            _bundles.put(url, properties);
        }
        return properties;
    }
}
