/*
 * Adapts IContentObject nodes to the JFace tree viewer: each call casts the element to
 * IContentObject and forwards to it, and getElements and getChildren also pass along the one map
 * of project nodes this provider was built with. Because every node receives that same map, nodes
 * can reuse the node already made for a project instead of building a new one on each refresh.
 * dispose and inputChanged do nothing, so a changed input needs no setup here.
 */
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
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param contentObjects the view's map of project nodes
   */
  public ContentProvider(HashMap contentObjects)
  {
    // The map is kept by reference, not copied, so entries the view or the nodes put into it are
    // seen on later calls.
    _contentObjects = contentObjects;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.Object)
   */
  public Object[] getElements(Object inputElement)
  {
    // The viewer's input must be an IContentObject; any other input fails here with a
    // ClassCastException.
    return ((IContentObject) inputElement).getElements(_contentObjects);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
   */
  public Object[] getChildren(Object parentElement)
  {
    // A node may return null for no children, as the interface allows; that value is handed to the
    // viewer unchanged.
    return ((IContentObject) parentElement).getChildren(_contentObjects);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
   */
  public Object getParent(Object element)
  {
    return ((IContentObject) element).getParent();
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
   */
  public boolean hasChildren(Object element)
  {
    return ((IContentObject) element).hasChildren();
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.IContentProvider#dispose()
   */
  public void dispose()
  {
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
   */
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
  }
}
