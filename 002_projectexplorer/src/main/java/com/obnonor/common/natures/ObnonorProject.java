package com.obnonor.common.natures;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The natures of Java application projects: platform and toolkit.
 */
public class ObnonorProject
{
  public static final String JAVA_PLATFORM_NATURE_ID = "com.obnonor.natures.javaPlatformNature";
  public static final String JAVA_TOOLKIT_NATURE_ID = "com.obnonor.natures.javaToolkitNature";
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param project the project to check
   * 
   * @return true if the project has the Java platform nature
   */
  public static boolean isJavaPlatformProject(IProject project)
  {
    return hasNature(project, JAVA_PLATFORM_NATURE_ID);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param project the project to check
   * 
   * @return true if the project has the Java toolkit nature
   */
  public static boolean isJavaToolkitProject(IProject project)
  {
    return hasNature(project, JAVA_TOOLKIT_NATURE_ID);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param project the project to check
   * @param natureId the id of the nature
   * 
   * @return false also when the project's natures cannot be read, as for a removed project
   */
  static boolean hasNature(IProject project, String natureId)
  {
    try
    {
      return project.hasNature(natureId);
    }
    catch (CoreException e)
    {
      return false;
    }
  }
}
