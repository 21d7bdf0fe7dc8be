package com.obnonor.plugin.properties;

import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * The explorer view's property sheet page: it shows the properties of the selected plugin or tag,
 * from the property sources the view provides.
 */
public class PluginProperties extends PropertySheetPage
{
}
