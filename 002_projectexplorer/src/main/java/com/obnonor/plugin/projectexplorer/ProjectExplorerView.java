package com.obnonor.plugin.projectexplorer;

import com.obnonor.common.natures.ObnonorArexProject;
import com.obnonor.common.natures.ObnonorProject;
import com.obnonor.common.natures.PluginProject;
import com.obnonor.plugin.draganddrop.PluginExplorerDragAdapter;
import com.obnonor.plugin.draganddrop.PluginExplorerDropAdapter;
import com.obnonor.plugin.draganddrop.PluginExplorerSelectionProvider;
import com.obnonor.plugin.plugininfo.IPluginInfoListener;
import com.obnonor.plugin.plugininfo.PluginInfoChangeEvent;
import com.obnonor.plugin.plugininfo.PluginInfoChangeEventType;
import com.obnonor.plugin.plugininfo.PluginInfoManager;
import com.obnonor.plugin.properties.PluginProperties;
import com.obnonor.plugin.properties.PluginPropertyManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.w3c.dom.Element;

/**
 * Workbench view that shows Obnonor applications and plugin projects as a tree. It refreshes the
 * tree on plugin info changes and supplies the property sheet for the selected node.
 */
public class ProjectExplorerView extends ViewPart
  implements IPluginInfoListener, IPropertySourceProvider, 
  ISelectionChangedListener
{
  public static final String ID = 
    "com.obnonor.plugin.projectexplorer.ProjectExplorerView";
  
  // the tree viewer
  private TreeViewer _treeViewer;
  
  // logical content objects to display
  // these objects act as the interface between the plugins 
  // ID and the data that is displayed in the view
  private HashMap<IProject, IContentObject> _contentObjects =
    new HashMap<IProject, IContentObject>();
  
  // the root of the tree
  private RootContentObject _root;
  
  // this is the root of the Plugins node
  private PluginsRootContentObject _pluginsRoot;
  
  // this is the root of the Obnonor Apps node
  private ObnonorAppsRootContentObject _appsRoot;
  
  // the currently selected item
  private IContentObject _selection;
  
  // the application properties
  private PluginProperties _propertyPage; 
  
  /**
   * The view registers as a listener during construction, before createPartControl runs, and
   * stops listening when it is disposed. Events can therefore arrive while the tree viewer and
   * root nodes are still null.
   */
  public ProjectExplorerView()
  {
    // register as a plugin info listener
    PluginInfoManager.getInstance().addListener(this);
  
    // create the property page
    _propertyPage = new PluginProperties();
    
    // set this class as the property source provider 
    _propertyPage.setPropertySourceProvider(this);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * This is a callback that will allow us
   * to create the viewer and initialize it.
   */
  public void createPartControl(Composite parent) 
  {
    // create the layout
    parent.setLayout(new FillLayout(SWT.VERTICAL));
    
    // create the tree viewer
    _treeViewer = new TreeViewer(parent, SWT.SINGLE|SWT.BORDER);
    // The content provider gets this view's map, the same one pluginInfoChanged reads from and
    // removes from.
    _treeViewer.setContentProvider(new ContentProvider(_contentObjects));
    _treeViewer.setLabelProvider(new LabelProvider());
 
    // create the logical root
    _root = new RootContentObject("Workspace");
    
    // create the root of the Obnonor Apps node
    _appsRoot = new ObnonorAppsRootContentObject(_root, "Obnonor Apps");
    
    // add this node to the root
    _root.addChild(_appsRoot);
    
    // create the root of the Plugins node
    _pluginsRoot = new PluginsRootContentObject(_root, "Plugins");
    
    // add this node to the root
    _root.addChild(_pluginsRoot);
    
    // add the root to the tree
    _treeViewer.setInput(_root);
    // Opens the tree three levels deep from the workspace root input.
    _treeViewer.expandToLevel(3);
    
    // register as a selection listener for the tree viewer
    _treeViewer.addSelectionChangedListener(this);
    
    // create the context menu
    MenuManager menuMgr = new MenuManager("#PopupMenu");
    // The menu is emptied before each showing, so fillContextMenu rebuilds it from the current
    // selection every time.
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(new IMenuListener() 
    {
      public void menuAboutToShow(IMenuManager manager) 
      {
        fillContextMenu(manager);
      }
    });
    
    Tree tree = _treeViewer.getTree();
    Menu menu = menuMgr.createContextMenu(tree);
    tree.setMenu(menu);
    
    // Registering the menu under the view ID lets other contributions appear at the additions
    // marker.
    if (getSite() != null)
      getSite().registerContextMenu(ID, menuMgr, _treeViewer);
    getViewSite().setSelectionProvider(_treeViewer);
    
    // create the drop adapter
    PluginExplorerDropAdapter adapter =
      new PluginExplorerDropAdapter(_treeViewer);
    
    // Drag and drop both allow move and copy, and both use the local selection transfer, so data
    // moves only within this workbench.
    int dndOperations = DND.DROP_MOVE | DND.DROP_COPY;
    Transfer[] transfers = new Transfer[]
      { LocalSelectionTransfer.getTransfer() };
    
    PluginExplorerSelectionProvider provider = 
      new PluginExplorerSelectionProvider();
    
    // add drag support
    _treeViewer.addDragSupport(dndOperations, transfers,
        new PluginExplorerDragAdapter(provider));
    
    // add drop support
    _treeViewer.addDropSupport(dndOperations, transfers,
        adapter);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.IWorkbenchPart#dispose()
   */
  public void dispose()
  {
    // stop listening for plugin info changes, which would refresh the disposed tree
    PluginInfoManager.getInstance().removeListener(this);
    
    super.dispose();
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * The view does not move the focus.
   */
  public void setFocus() 
  {
    
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.part.IWorkbenchPart#getAdapter(java.lang.Class)
   */
  @Override
  public Object getAdapter(Class adapter) 
  {
    // The property sheet for this view is the page built in the constructor.
    if (adapter == IPropertySheetPage.class)
      return _propertyPage;
    
    return super.getAdapter(adapter);
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * @see com.obnonor.plugin.plugininfo.IPluginInfoListener#pluginInfoChanged(com.obnonor.plugin.plugininfo.PluginInfoChangeEvent)
   */
  public void pluginInfoChanged(PluginInfoChangeEvent event)
  {
    // get the project that caused this event
    IProject project = event.getProject();
    // Events without a project are ignored.
    if (project == null)
      return;
    
    // Reload the plugin project model before any refresh is queued, so the refresh sees current
    // data.
    PluginProject pProject = PluginProject.getInstance(project);
    if (pProject != null)
      pProject.reload();
    
    if (event.getType() == PluginInfoChangeEventType.ADDED ||
        event.getType() == PluginInfoChangeEventType.PROJECT_ADDED ||
        event.getType() == PluginInfoChangeEventType.RELOAD)
    {
      // Changes to application projects refresh the apps group, and changes to plugin projects
      // refresh the plugins group. Other projects cause no refresh.
      if (ObnonorProject.isJavaPlatformProject(project) ||
          ObnonorProject.isJavaToolkitProject(project) ||
          ObnonorArexProject.isAjaxPlatformProject(project) ||
          ObnonorArexProject.isAjaxToolkitProject(project))
      { 
        // asyncExec queues the refresh on the display thread, which is the only thread allowed to
        // touch the SWT tree.
        Display.getDefault().asyncExec(new UIRunnable(_treeViewer, _appsRoot));
      }
      else if (PluginProject.isPluginProject(project))
      {
        Display.getDefault().asyncExec(new UIRunnable(_treeViewer, _pluginsRoot));
      }
    }
    else if (event.getType() == PluginInfoChangeEventType.REMOVED ||
        event.getType() == PluginInfoChangeEventType.PROJECT_REMOVED)
    {
      // Forget the cached node, then refresh from the root, because a removed project may sit
      // under either group.
      removeProject(project);
      Display.getDefault().asyncExec(new UIRunnable(_treeViewer, _root));
    }
    else if (event.getType() == PluginInfoChangeEventType.CHANGED)
    {
      // get the logical content object
      IContentObject contentObject = _contentObjects.get(project);
 
      Enumeration keys = event.getChangeKeys();
      
      // A change is refreshed only for a project that already has a node.
      if (contentObject != null)
      {
        if (PluginProject.isPluginProject(project))
        {
          // remove each of the changed tags from their 
          // corresponding content objects
          while (keys.hasMoreElements())
          {
            Element tag = (Element) keys.nextElement();
            
            // Only mapping elements are handled, and among them only removals need work here.
            // Added tags appear on the next refresh.
            if (tag.getNodeName().equals("mapping"))
            {
              // get the name of the tag that has changed
              String tagName = tag.getAttribute("name");
  
              if (event.getChangeType(tag).equals(PluginInfoChangeEventType.REMOVED))
              {
                ((PluginContentObject) contentObject).removeChild(tagName);
              }
              else if (event.getChangeType(tag).equals(PluginInfoChangeEventType.ADDED))
              {
                // we do not need to handle this case here because when
                // a new tag is added it is detected when the tree refresh 
                // is taking place
              }
            }
          }
        }
        else if (ObnonorProject.isJavaPlatformProject(project) ||
            ObnonorProject.isJavaToolkitProject(project) ||
            ObnonorArexProject.isAjaxPlatformProject(project) ||
            ObnonorArexProject.isAjaxToolkitProject(project))
        {
          while (keys.hasMoreElements())
          {
            Object key = keys.nextElement();
            
            // Only file keys are treated as plugin jar references. Any other key is skipped.
            if (key instanceof IFile)
            {
              // remove the plugin reference if it was removed from this obnonor application
              if (event.getChangeType(key).equals(PluginInfoChangeEventType.REMOVED))
              {
                IFile pluginJar = (IFile) key;
                _contentObjects.remove(pluginJar);
              }
            }
          }
        }
                
        // Refresh just the changed node and expand everything below it.
        Display.getDefault().asyncExec(new UIRunnable(_treeViewer, contentObject));
      }
    }
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Private runnable class responsible to update the UI
   *
   */
  private class UIRunnable implements Runnable
  {
    IContentObject _contentObject;
    TreeViewer _treeViewer;
    
    UIRunnable(TreeViewer treeViewer, IContentObject contentObject)
    {
      _contentObject = contentObject;
      _treeViewer = treeViewer;
    }
    
    /**
     * Runs on the display thread. It refreshes the node and then expands all levels beneath it.
     */
    public void run()
    {
      // Before the part control exists there is no tree yet, and the tree it builds is current.
      if (_treeViewer == null)
        return;
      
      _treeViewer.refresh(_contentObject);
      _treeViewer.expandToLevel(_contentObject, TreeViewer.ALL_LEVELS);
    }
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.ui.views.properties.IPropertySourceProvider#getPropertySource(java.lang.Object)
   */
  public IPropertySource getPropertySource(Object object)
  {
    // Property sources come from the shared manager, not from the selected node itself.
    return PluginPropertyManager.getInstance().getPropertySource(object);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
   */
  public void selectionChanged(SelectionChangedEvent event)
  {
    // The tree is SWT.SINGLE, so only the first element is kept. Every tree element is cast to
    // IContentObject.
    Object[] selection = ((StructuredSelection) event.getSelection()).toArray();
    
    if (selection.length > 0)
      _selection = (IContentObject) selection[0];
    else
      _selection = null;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the currently selected item in the tree
   */
  public IContentObject getSelection()
  {
    return _selection;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Adds the context menu entries of the selected tree item
   * 
   * @param menu the menu to fill
   */
  public void fillContextMenu(IMenuManager menu)
  {
    // nothing to show when no item is selected
    TreeItem[] selectedItems = _treeViewer.getTree().getSelection();
    // With no selection, the menu gets no entries.
    if (selectedItems.length == 0)
      return;
    
    // get the currently selected item
    IContentObject contentObject = (IContentObject) 
    selectedItems[0].getData();

    // add the appropriate set of actions
    Vector v = contentObject.getContextMenu();
    for (int i=0;i<v.size();i++)
    {
      Object o = v.elementAt(i);
      
      // Entries that are neither an action nor a contribution item are skipped silently.
      if (o instanceof IAction)
        menu.add((IAction) o);
      else if (o instanceof IContributionItem)
        menu.add((IContributionItem) o);
    }
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Removes the content object corresponding to the
   * specified project from the list of available objects
   * 
   * @param project the project to be removed
   * 
   * @return true if a project was successfully removed
   */
  private boolean removeProject(IProject project)
  {
    // Returns true only if a node was cached for the project.
    boolean returnVal = false;
    
    // no recursion needs to happen since we do not 
    // display plugins as children of obnonor applications
      
    if (_contentObjects.remove(project) != null)
      returnVal = true;
      
    return returnVal;
  }

}
