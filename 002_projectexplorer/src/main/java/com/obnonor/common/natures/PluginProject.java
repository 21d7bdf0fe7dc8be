package com.obnonor.common.natures;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A client plugin project (plugin nature) and its plugin.xml descriptor: the root names the
 * plugin's namespace and class, and each mapping child is a tag.
 */
public class PluginProject
{
  public static final String NATURE_ID = "com.obnonor.natures.pluginNature";
  
  public static final String DESCRIPTOR = "plugin.xml";
  
  // one instance per project, so every caller sees the same descriptor
  private static HashMap _instances = new HashMap();
  
  private IProject _project;
  
  // the descriptor as last read or saved, and its bytes
  private Document _descriptor;
  private byte[] _descriptorBytes;
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param project the project to check
   * 
   * @return true if the project has the plugin nature
   */
  public static boolean isPluginProject(IProject project)
  {
    return ObnonorProject.hasNature(project, NATURE_ID);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param project the project
   * 
   * @return the plugin project for the project, or null when it is no plugin project
   */
  public static synchronized PluginProject getInstance(IProject project)
  {
    if (!isPluginProject(project))
      return null;
    
    PluginProject pluginProject = (PluginProject) _instances.get(project);
    if (pluginProject == null)
    {
      pluginProject = new PluginProject(project);
      pluginProject.reload();
      _instances.put(project, pluginProject);
    }
    return pluginProject;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param project the plugin project
   */
  private PluginProject(IProject project)
  {
    _project = project;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Reads plugin.xml again. The descriptor is parsed anew only when the file changed since it was
   * last read or saved, so its tag elements stay the same objects otherwise. A missing or
   * unreadable file leaves no descriptor.
   */
  public synchronized void reload()
  {
    IFile file = _project.getFile(DESCRIPTOR);
    try
    {
      InputStream in = file.getContents();
      byte[] bytes;
      try
      {
        bytes = in.readAllBytes();
      }
      finally
      {
        in.close();
      }
      if (_descriptor == null || !Arrays.equals(bytes, _descriptorBytes))
      {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        _descriptor = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
        _descriptorBytes = bytes;
      }
    }
    catch (Exception e)
    {
      _descriptor = null;
      _descriptorBytes = null;
    }
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the descriptor document, or null when the project has no readable plugin.xml
   */
  public synchronized Document getDescriptor()
  {
    return _descriptor;
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @return the mapping elements of the descriptor, in document order
   */
  public synchronized Element[] getTags()
  {
    Vector tags = new Vector();
    if (_descriptor != null)
    {
      for (Node n = _descriptor.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
      {
        if (n instanceof Element && n.getLocalName().equals("mapping"))
          tags.add(n);
      }
    }
    return (Element[]) tags.toArray(new Element[tags.size()]);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * Writes the descriptor back into plugin.xml.
   */
  public void save() throws CoreException
  {
    byte[] bytes;
    synchronized (this)
    {
      try
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(_descriptor), new StreamResult(out));
        bytes = out.toByteArray();
      }
      catch (Exception e)
      {
        throw new IllegalStateException("cannot write " + DESCRIPTOR + " of " + _project.getName(), e);
      }
      _descriptorBytes = bytes;
    }
    _project.getFile(DESCRIPTOR).setContents(new ByteArrayInputStream(bytes), true, true, null);
  }
}
