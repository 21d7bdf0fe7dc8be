package com.obnonor.plugin.projectexplorer;

/**
 * Labels each tree node with its own label.
 */
public class LabelProvider extends org.eclipse.jface.viewers.LabelProvider
{
  public String getText(Object element)
  {
    return ((IContentObject) element).getLabel();
  }
}
