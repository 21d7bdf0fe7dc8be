/*
 * Holds the fixed top of the tree: a label plus an ordered list of child nodes given through
 * addChild, which it returns as they are and never builds from the map.
 */
package com.obnonor.plugin.projectexplorer;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.ui.IWorkbenchActionConstants;

public class RootContentObject implements IContentObject 
{
  private Vector _children;
  private String _label;
  
  public RootContentObject(String name) 
  {
    _label = name;
    _children = new Vector();
  }
  
  public String getLabel()
  {
    return _label;
  }
  
  public Object[] getChildren(HashMap map)
  {
    // Copies the children into a fresh array in insertion order, so changing the returned array
    // leaves the children unchanged. The map argument is ignored.
    Object[] children = new Object[_children.size()];
    for (int i=0;i<_children.size();i++)
      children[i] = _children.elementAt(i);
    
    return children;
  }
  
  public Object getParent()
  {
    // A null parent marks this node as the top of the tree.
    return null;
  }
  
  public boolean hasChildren()
  {
    if (_children.size() > 0)
      return true;
    else
      return false;
  }
  
  public Object[] getElements(HashMap map)
  {
    return getChildren(null);
  }
  
  public void addChild(Object child)
  {
    _children.add(child);
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.projectexplorer.IContentObject#getContextMenu()
   */
  public Vector getContextMenu()
  {
    Vector v = new Vector();
 
    // add a marker for the separator
    v.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
    
    return v;
  }
  
}
