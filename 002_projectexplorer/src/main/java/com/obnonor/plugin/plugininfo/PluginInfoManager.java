package com.obnonor.plugin.plugininfo;

import com.obnonor.common.natures.ObnonorArexProject;
import com.obnonor.common.natures.ObnonorProject;
import com.obnonor.common.natures.PluginProject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

/**
 * Knows the workspace's Obnonor applications (any of the four application natures) with the plugin
 * jars each references, and its plugin projects with their tags. On each workspace change it
 * compares with what it saw before and tells its listeners what changed.
 */
public class PluginInfoManager implements IResourceChangeListener
{
  private static PluginInfoManager _instance;
  
  private Vector _listeners = new Vector();
  
  // per application seen: its change keys, the plugin jar files
  private LinkedHashMap _seenApplications;
  
  // per plugin project seen: its change keys, the mapping elements
  private LinkedHashMap _seenPlugins;
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the one manager, created on first use
   */
  public static synchronized PluginInfoManager getInstance()
  {
    if (_instance == null)
      _instance = new PluginInfoManager();
    return _instance;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor: notes what the workspace holds now and listens to its changes
   */
  private PluginInfoManager()
  {
    _seenApplications = lookAtApplications();
    _seenPlugins = lookAtPlugins();
    ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param listener the listener told of each change from now on
   */
  public void addListener(IPluginInfoListener listener)
  {
    _listeners.add(listener);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param listener the listener told of no change from now on
   */
  public void removeListener(IPluginInfoListener listener)
  {
    _listeners.remove(listener);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param project the project to check
   * 
   * @return true if the project has any of the four application natures
   */
  private static boolean isObnonorApplication(IProject project)
  {
    return ObnonorProject.isJavaPlatformProject(project) ||
      ObnonorProject.isJavaToolkitProject(project) ||
      ObnonorArexProject.isAjaxPlatformProject(project) ||
      ObnonorArexProject.isAjaxToolkitProject(project);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the Obnonor application projects of the workspace
   */
  public IProject[] getObnonorApplications()
  {
    IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    Vector apps = new Vector();
    for (int i = 0; i < projects.length; i++)
    {
      if (isObnonorApplication(projects[i]))
        apps.add(projects[i]);
    }
    return (IProject[]) apps.toArray(new IProject[apps.size()]);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the plugin projects of the workspace
   */
  public IProject[] getPlugins()
  {
    IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    Vector plugins = new Vector();
    for (int i = 0; i < projects.length; i++)
    {
      if (PluginProject.isPluginProject(projects[i]))
        plugins.add(projects[i]);
    }
    return (IProject[]) plugins.toArray(new IProject[plugins.size()]);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param app the Obnonor application project
   * 
   * @return the .jar files in the application's plugins folder, or null when it has none
   */
  public IResource[] getReferencedPlugins(IProject app)
  {
    IFolder folder = app.getFolder("plugins");
    if (!folder.exists())
      return null;
    
    Vector jars = new Vector();
    try
    {
      IResource[] members = folder.members();
      for (int i = 0; i < members.length; i++)
      {
        if (members[i].getName().endsWith(".jar"))
          jars.add(members[i]);
      }
    }
    catch (CoreException e)
    {
      return null;
    }
    return (IResource[]) jars.toArray(new IResource[jars.size()]);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param plugin the plugin project
   * 
   * @return the mapping elements of the plugin's plugin.xml
   */
  public Element[] getPluginTags(IProject plugin)
  {
    PluginProject pluginProject = PluginProject.getInstance(plugin);
    return pluginProject == null ? new Element[0] : pluginProject.getTags();
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Compares the workspace with what was seen before and fires an event for each project added,
   * removed or changed. A project that changed kind is removed, then added.
   * 
   * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
   */
  public void resourceChanged(IResourceChangeEvent event)
  {
    LinkedHashMap applications = lookAtApplications();
    LinkedHashMap plugins = lookAtPlugins();
    Vector events = new Vector();
    
    addRemovedProjects(_seenApplications, applications, events);
    addRemovedProjects(_seenPlugins, plugins, events);
    addAddedAndChangedProjects(_seenApplications, applications, events);
    addAddedAndChangedProjects(_seenPlugins, plugins, events);
    _seenApplications = applications;
    _seenPlugins = plugins;
    
    for (int i = 0; i < events.size(); i++)
    {
      Vector listeners = new Vector(_listeners);
      for (int j = 0; j < listeners.size(); j++)
        ((IPluginInfoListener) listeners.elementAt(j)).pluginInfoChanged((PluginInfoChangeEvent) events.elementAt(i));
    }
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Adds a PROJECT_REMOVED event for each project seen before that is not seen now
   * 
   * @param before the projects seen before, with their change keys
   * @param now the projects seen now, with their change keys
   * @param events the events to add to
   */
  private static void addRemovedProjects(LinkedHashMap before, LinkedHashMap now, Vector events)
  {
    Iterator projects = before.keySet().iterator();
    while (projects.hasNext())
    {
      IProject project = (IProject) projects.next();
      if (!now.containsKey(project))
        events.add(new PluginInfoChangeEvent(project, PluginInfoChangeEventType.PROJECT_REMOVED));
    }
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Adds a PROJECT_ADDED event for each project seen now and not before, and a CHANGED event for
   * each project whose change keys were added or removed
   * 
   * @param before the projects seen before, with their change keys
   * @param now the projects seen now, with their change keys
   * @param events the events to add to
   */
  private static void addAddedAndChangedProjects(LinkedHashMap before, LinkedHashMap now, Vector events)
  {
    Iterator projects = now.keySet().iterator();
    while (projects.hasNext())
    {
      IProject project = (IProject) projects.next();
      Vector keysBefore = (Vector) before.get(project);
      Vector keysNow = (Vector) now.get(project);
      if (keysBefore == null)
      {
        events.add(new PluginInfoChangeEvent(project, PluginInfoChangeEventType.PROJECT_ADDED));
        continue;
      }
      
      PluginInfoChangeEvent changed = new PluginInfoChangeEvent(project, PluginInfoChangeEventType.CHANGED);
      for (int i = 0; i < keysNow.size(); i++)
      {
        if (!keysBefore.contains(keysNow.elementAt(i)))
          changed.addChange(keysNow.elementAt(i), PluginInfoChangeEventType.ADDED);
      }
      for (int i = 0; i < keysBefore.size(); i++)
      {
        if (!keysNow.contains(keysBefore.elementAt(i)))
          changed.addChange(keysBefore.elementAt(i), PluginInfoChangeEventType.REMOVED);
      }
      if (changed.getChangeKeys().hasMoreElements())
        events.add(changed);
    }
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return each application now in the workspace with its change keys, the plugin jar files
   */
  private LinkedHashMap lookAtApplications()
  {
    LinkedHashMap seen = new LinkedHashMap();
    IProject[] apps = getObnonorApplications();
    for (int i = 0; i < apps.length; i++)
    {
      Vector jars = new Vector();
      IResource[] plugins = getReferencedPlugins(apps[i]);
      for (int j = 0; plugins != null && j < plugins.length; j++)
        jars.add(plugins[j]);
      seen.put(apps[i], jars);
    }
    return seen;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Reads each plugin project's plugin.xml again first. A mapping element is told apart from
   * another by its identity, so a mapping re-read from a changed file is a new change key.
   * 
   * @return each plugin project now in the workspace with its change keys, the mapping elements
   */
  private LinkedHashMap lookAtPlugins()
  {
    LinkedHashMap seen = new LinkedHashMap();
    IProject[] plugins = getPlugins();
    for (int i = 0; i < plugins.length; i++)
    {
      PluginProject.getInstance(plugins[i]).reload();
      Element[] tags = getPluginTags(plugins[i]);
      Vector keys = new Vector();
      for (int j = 0; j < tags.length; j++)
        keys.add(tags[j]);
      seen.put(plugins[i], keys);
    }
    return seen;
  }
}
