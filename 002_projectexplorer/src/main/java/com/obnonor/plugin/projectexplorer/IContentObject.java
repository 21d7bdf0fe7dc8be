package com.obnonor.plugin.projectexplorer;

import java.util.HashMap;
import java.util.Vector;

/**
 * A node of the explorer tree. The map passed to getChildren and getElements is the view's map of
 * project nodes, so a project keeps the same node across refreshes.
 */
public interface IContentObject
{
  /**
   * @return the text shown for this node
   */
  public String getLabel();
  
  /**
   * @param map the view's map of project nodes
   * @return the child nodes, or null when there are none
   */
  public Object[] getChildren(HashMap map);
  
  /**
   * @return the parent node, or null for the root
   */
  public Object getParent();
  
  public boolean hasChildren();
  
  /**
   * @param map the view's map of project nodes
   * @return the top-level nodes when this node is the tree's input
   */
  public Object[] getElements(HashMap map);
  
  /**
   * @return the actions and contribution items of this node's context menu
   */
  public Vector getContextMenu();
}
