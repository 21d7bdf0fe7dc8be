package org.eclipse.ui;

/**
 * Stand-in for the Eclipse page layout constants (not Eclipse's code).
 */
public interface IPageLayout
{
    /** The property sheet: showing it shows the properties of the active view's selection. */
    public static final String ID_PROP_SHEET = "org.eclipse.ui.views.PropertySheet";
}
