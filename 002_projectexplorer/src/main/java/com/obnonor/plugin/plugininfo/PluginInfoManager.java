package com.obnonor.plugin.plugininfo;

import com.obnonor.common.natures.ObnonorArexProject;
import com.obnonor.common.natures.ObnonorProject;
import com.obnonor.common.natures.PluginProject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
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
  
  // per project seen: its change keys (tag name to mapping element, or jar file to itself)
  private LinkedHashMap<IProject, HashMap<Object, Object>> _seen;
  
  public static synchronized PluginInfoManager getInstance()
  {
    if (_instance == null)
      _instance = new PluginInfoManager();
    return _instance;
  }
  
  private PluginInfoManager()
  {
    _seen = look();
    ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
  }
  
  public void addListener(IPluginInfoListener listener)
  {
    _listeners.add(listener);
  }
  
  private static boolean isObnonorApplication(IProject project)
  {
    return ObnonorProject.isJavaPlatformProject(project) ||
      ObnonorProject.isJavaToolkitProject(project) ||
      ObnonorArexProject.isAjaxPlatformProject(project) ||
      ObnonorArexProject.isAjaxToolkitProject(project);
  }
  
  public IProject[] getObnonorApplications()
  {
    Vector apps = new Vector();
    for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
    {
      if (isObnonorApplication(project))
        apps.add(project);
    }
    return (IProject[]) apps.toArray(new IProject[apps.size()]);
  }
  
  public IProject[] getPlugins()
  {
    Vector plugins = new Vector();
    for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
    {
      if (PluginProject.isPluginProject(project))
        plugins.add(project);
    }
    return (IProject[]) plugins.toArray(new IProject[plugins.size()]);
  }
  
  /**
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
      for (IResource member : folder.members())
      {
        if (member.getName().endsWith(".jar"))
          jars.add(member);
      }
    }
    catch (CoreException e)
    {
      return null;
    }
    return (IResource[]) jars.toArray(new IResource[jars.size()]);
  }
  
  /**
   * @return the mapping elements of the plugin's plugin.xml
   */
  public Element[] getPluginTags(IProject plugin)
  {
    PluginProject pluginProject = PluginProject.getInstance(plugin);
    return pluginProject == null ? new Element[0] : pluginProject.getTags();
  }
  
  /**
   * Compares the workspace with what was seen before and fires an event for each project added,
   * removed or changed.
   */
  public void resourceChanged(IResourceChangeEvent event)
  {
    LinkedHashMap<IProject, HashMap<Object, Object>> seen = look();
    Vector events = new Vector();
    
    for (Map.Entry<IProject, HashMap<Object, Object>> entry : seen.entrySet())
    {
      HashMap<Object, Object> before = _seen.get(entry.getKey());
      if (before == null)
      {
        events.add(new PluginInfoChangeEvent(entry.getKey(), PluginInfoChangeEventType.PROJECT_ADDED));
        continue;
      }
      PluginInfoChangeEvent changed = new PluginInfoChangeEvent(entry.getKey(), PluginInfoChangeEventType.CHANGED);
      for (Map.Entry<Object, Object> key : entry.getValue().entrySet())
      {
        if (!before.containsKey(key.getKey()))
          changed.addChange(key.getValue(), PluginInfoChangeEventType.ADDED);
      }
      for (Map.Entry<Object, Object> key : before.entrySet())
      {
        if (!entry.getValue().containsKey(key.getKey()))
          changed.addChange(key.getValue(), PluginInfoChangeEventType.REMOVED);
      }
      if (changed.getChangeKeys().hasMoreElements())
        events.add(changed);
    }
    for (IProject project : _seen.keySet())
    {
      if (!seen.containsKey(project))
        events.add(new PluginInfoChangeEvent(project, PluginInfoChangeEventType.PROJECT_REMOVED));
    }
    _seen = seen;
    
    for (Object e : events)
    {
      for (Object listener : new Vector(_listeners))
        ((IPluginInfoListener) listener).pluginInfoChanged((PluginInfoChangeEvent) e);
    }
  }
  
  /**
   * @return the change keys of each application and plugin project now in the workspace
   */
  private LinkedHashMap<IProject, HashMap<Object, Object>> look()
  {
    LinkedHashMap<IProject, HashMap<Object, Object>> seen = new LinkedHashMap<IProject, HashMap<Object, Object>>();
    for (IProject app : getObnonorApplications())
    {
      HashMap<Object, Object> jars = new HashMap<Object, Object>();
      IResource[] plugins = getReferencedPlugins(app);
      for (int i = 0; plugins != null && i < plugins.length; i++)
        jars.put(plugins[i], plugins[i]);
      seen.put(app, jars);
    }
    for (IProject plugin : getPlugins())
    {
      PluginProject.getInstance(plugin).reload();
      HashMap<Object, Object> tags = new HashMap<Object, Object>();
      for (Element tag : getPluginTags(plugin))
        tags.put(tag.getAttribute("name"), tag);
      seen.put(plugin, tags);
    }
    return seen;
  }
}
