package org.eclipse.ui;

/**
 * Stand-in for the Eclipse workbench action constants (not Eclipse's code).
 */
public interface IWorkbenchActionConstants
{
    /** The marker where other contributions join a menu. */
    public static final String MB_ADDITIONS = "additions";
}
