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
import java.util.Arrays;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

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
  /**
   * Shows the property sheet of the selected node
   */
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
  
  /**
   * Asks the name of a new tag and adds its mapping to the selected plugin
   */
  public static final IAction _addTagAction = new Action("Add Tag")
  {
    public void run()
    {
      IContentObject selection = getSelection();
      PluginProject pluginProject = selection instanceof PluginContentObject ?
        PluginProject.getInstance(((PluginContentObject) selection).getPlugin()) : null;
      if (pluginProject == null || pluginProject.getDescriptor() == null)
        return;
      
      String name = ask(getText(), "Name of the new tag:", new IInputValidator()
      {
        public String isValid(String newText)
        {
          return newText.trim().length() == 0 ? "The tag needs a name." : null;
        }
      });
      if (name == null)
        return;
      
      Document descriptor = pluginProject.getDescriptor();
      Element mapping = descriptor.createElementNS(null, "mapping");
      mapping.setAttribute("name", name.trim());
      descriptor.getDocumentElement().appendChild(mapping);
      save(getText(), pluginProject);
    }
  };
  
  /**
   * Removes the mapping of the selected tag from its plugin
   */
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
  
  /**
   * Asks the name of a plugin project and adds its reference to the selected application
   */
  public static final IAction _addPluginReferenceAction = new Action("Add Plugin Reference")
  {
    public void run()
    {
      IContentObject selection = getSelection();
      if (!(selection instanceof ObnonorAppContentObject))
        return;
      
      String name = ask(getText(), "Name of the plugin project:", new IInputValidator()
      {
        public String isValid(String newText)
        {
          return findPlugin(newText) == null ? "No plugin project is named \"" + newText + "\"." : null;
        }
      });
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
    catch (CoreException e)
    {
      showError("Add Plugin Reference", e);
    }
    catch (IOException e)
    {
      showError("Add Plugin Reference", e);
    }
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param folder the folder of a plugin project
   * 
   * @return the bytes of a jar holding the files of the folder
   */
  private static byte[] toJar(File folder) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    Vector files = new Vector();
    addFiles(folder, files);
    
    JarOutputStream jar = new JarOutputStream(bytes);
    try
    {
      for (int i = 0; i < files.size(); i++)
      {
        File file = (File) files.elementAt(i);
        jar.putNextEntry(new JarEntry(folder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/')));
        jar.write(Files.readAllBytes(file.toPath()));
        jar.closeEntry();
      }
    }
    finally
    {
      jar.close();
    }
    return bytes.toByteArray();
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Adds the files in the folder and in its sub-folders, in name order
   * 
   * @param folder the folder
   * @param files the files to add to
   */
  private static void addFiles(File folder, Vector files)
  {
    File[] children = folder.listFiles();
    Arrays.sort(children);
    for (int i = 0; i < children.length; i++)
    {
      if (children[i].isDirectory())
        addFiles(children[i], files);
      else
        files.add(children[i]);
    }
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param name the name of a plugin project
   * 
   * @return the plugin project of that name, or null when there is none
   */
  private static IProject findPlugin(String name)
  {
    IProject[] plugins = PluginInfoManager.getInstance().getPlugins();
    for (int i = 0; i < plugins.length; i++)
    {
      if (plugins[i].getName().equals(name.trim()))
        return plugins[i];
    }
    return null;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the active workbench page
   */
  private static IWorkbenchPage getPage()
  {
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the shell of the active workbench window
   */
  private static Shell getShell()
  {
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the node selected in the explorer view, or null when the view is not open
   */
  private static IContentObject getSelection()
  {
    ProjectExplorerView view = (ProjectExplorerView) getPage().findView(ProjectExplorerView.ID);
    return view == null ? null : view.getSelection();
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Asks for a text in a dialog whose OK button the validator enables
   * 
   * @param title the title of the dialog
   * @param message the question
   * @param validator gives the reason a text is refused, or null when it is accepted
   * 
   * @return the text entered, or null when the dialog was cancelled
   */
  private static String ask(String title, String message, IInputValidator validator)
  {
    InputDialog dialog = new InputDialog(getShell(), title, message, "", validator);
    return dialog.open() == Window.OK ? dialog.getValue() : null;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Saves the plugin's plugin.xml, showing an error when it fails
   * 
   * @param title the title of the error dialog
   * @param pluginProject the plugin project to save
   */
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
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Shows the message of the exception in an error dialog
   * 
   * @param title the title of the dialog
   * @param e the exception
   */
  private static void showError(String title, Exception e)
  {
    MessageDialog.openError(getShell(), title, e.getMessage());
  }
}
