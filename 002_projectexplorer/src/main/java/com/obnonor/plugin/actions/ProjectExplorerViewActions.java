package com.obnonor.plugin.actions;

import com.obnonor.common.natures.PluginProject;
import com.obnonor.plugin.plugininfo.PluginInfoManager;
import com.obnonor.plugin.projectexplorer.IContentObject;
import com.obnonor.plugin.projectexplorer.ObnonorAppContentObject;
import com.obnonor.plugin.projectexplorer.PluginContentObject;
import com.obnonor.plugin.projectexplorer.ProjectExplorerView;
import com.obnonor.plugin.projectexplorer.TagContentObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The context menu actions of the explorer view. Each acts on the view's current selection.
 */
public class ProjectExplorerViewActions
{
  public static final IAction _propertiesAction = new Action("Properties")
  {
    public void run()
    {
      try
      {
        getPage().showView(IPageLayout.ID_PROP_SHEET);
      }
      catch (CoreException e)
      {
        showError(getText(), e);
      }
    }
  };
  
  public static final IAction _addTagAction = new Action("Add Tag")
  {
    public void run()
    {
      IContentObject selection = getSelection();
      PluginProject pluginProject = selection instanceof PluginContentObject ?
        PluginProject.getInstance(((PluginContentObject) selection).getPlugin()) : null;
      if (pluginProject == null || pluginProject.getDescriptor() == null)
        return;
      
      String name = ask(getText(), "Name of the new tag:", newText ->
        newText.trim().length() == 0 ? "The tag needs a name." : null);
      if (name == null)
        return;
      
      Document descriptor = pluginProject.getDescriptor();
      Element mapping = descriptor.createElementNS(null, "mapping");
      mapping.setAttribute("name", name.trim());
      descriptor.getDocumentElement().appendChild(mapping);
      save(getText(), pluginProject);
    }
  };
  
  public static final IAction _removeTagAction = new Action("Remove Tag")
  {
    public void run()
    {
      IContentObject selection = getSelection();
      if (!(selection instanceof TagContentObject))
        return;
      
      Element tag = ((TagContentObject) selection).getTagElement();
      PluginProject pluginProject =
        PluginProject.getInstance(((PluginContentObject) selection.getParent()).getPlugin());
      tag.getParentNode().removeChild(tag);
      save(getText(), pluginProject);
    }
  };
  
  public static final IAction _addPluginReferenceAction = new Action("Add Plugin Reference")
  {
    public void run()
    {
      IContentObject selection = getSelection();
      if (!(selection instanceof ObnonorAppContentObject))
        return;
      
      String name = ask(getText(), "Name of the plugin project:", newText ->
        findPlugin(newText) == null ? "No plugin project is named \"" + newText + "\"." : null);
      if (name != null)
        addPluginReference(((ObnonorAppContentObject) selection).getProject(), findPlugin(name));
    }
  };
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Writes the plugin project's files as <plugin name>.jar into the application's plugins folder,
   * creating the folder when it is missing.
   * 
   * @param app the Obnonor application project
   * @param plugin the plugin project it references
   */
  public static void addPluginReference(IProject app, IProject plugin)
  {
    try
    {
      IFolder folder = app.getFolder("plugins");
      if (!folder.exists())
        folder.create(true, true, null);
      
      IFile jar = folder.getFile(plugin.getName() + ".jar");
      ByteArrayInputStream contents = new ByteArrayInputStream(toJar(plugin.getLocation().toFile()));
      if (jar.exists())
        jar.setContents(contents, true, true, null);
      else
        jar.create(contents, true, null);
    }
    catch (CoreException | IOException e)
    {
      showError("Add Plugin Reference", e);
    }
  }
  
  private static byte[] toJar(File folder) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    List<Path> files;
    try (Stream<Path> walk = Files.walk(folder.toPath()))
    {
      files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
    }
    try (JarOutputStream jar = new JarOutputStream(bytes))
    {
      for (Path file : files)
      {
        jar.putNextEntry(new JarEntry(folder.toPath().relativize(file).toString().replace(File.separatorChar, '/')));
        jar.write(Files.readAllBytes(file));
        jar.closeEntry();
      }
    }
    return bytes.toByteArray();
  }
  
  private static IProject findPlugin(String name)
  {
    for (IProject plugin : PluginInfoManager.getInstance().getPlugins())
    {
      if (plugin.getName().equals(name.trim()))
        return plugin;
    }
    return null;
  }
  
  private static IWorkbenchPage getPage()
  {
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
  }
  
  private static Shell getShell()
  {
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
  }
  
  private static IContentObject getSelection()
  {
    ProjectExplorerView view = (ProjectExplorerView) getPage().findView(ProjectExplorerView.ID);
    return view == null ? null : view.getSelection();
  }
  
  /**
   * @return the text entered, or null when the dialog was cancelled
   */
  private static String ask(String title, String message, IInputValidator validator)
  {
    InputDialog dialog = new InputDialog(getShell(), title, message, "", validator);
    return dialog.open() == Window.OK ? dialog.getValue() : null;
  }
  
  private static void save(String title, PluginProject pluginProject)
  {
    try
    {
      pluginProject.save();
    }
    catch (CoreException e)
    {
      showError(title, e);
    }
  }
  
  private static void showError(String title, Exception e)
  {
    MessageDialog.openError(getShell(), title, e.getMessage());
  }
}
