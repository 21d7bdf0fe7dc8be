package com.obnonor.plugin.projectexplorer;

import java.util.HashMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content over IContentObject nodes, handing each node the view's map of project nodes.
 */
public class ContentProvider implements ITreeContentProvider
{
  // the view's map of project nodes
  private HashMap _contentObjects;
  
  public ContentProvider(HashMap contentObjects)
  {
    _contentObjects = contentObjects;
  }
  
  public Object[] getElements(Object inputElement)
  {
    return ((IContentObject) inputElement).getElements(_contentObjects);
  }
  
  public Object[] getChildren(Object parentElement)
  {
    return ((IContentObject) parentElement).getChildren(_contentObjects);
  }
  
  public Object getParent(Object element)
  {
    return ((IContentObject) element).getParent();
  }
  
  public boolean hasChildren(Object element)
  {
    return ((IContentObject) element).hasChildren();
  }
  
  public void dispose()
  {
  }
  
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
  }
}
