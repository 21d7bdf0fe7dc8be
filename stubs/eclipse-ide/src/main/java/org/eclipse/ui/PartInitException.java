package org.eclipse.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for the Eclipse error of a view that cannot be shown (not Eclipse's code).
 */
public class PartInitException extends CoreException
{
    public PartInitException(String message, Throwable cause)
    {
        super(new Status(IStatus.ERROR, "org.eclipse.ui", message, cause));
    }
}
