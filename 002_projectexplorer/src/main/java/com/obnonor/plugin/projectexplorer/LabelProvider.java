package com.obnonor.plugin.projectexplorer;

/**
 * Labels each tree node with its own label.
 */
public class LabelProvider extends org.eclipse.jface.viewers.LabelProvider
{
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
   */
  public String getText(Object element)
  {
    return ((IContentObject) element).getLabel();
  }
}
