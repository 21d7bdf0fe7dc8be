package com.obnonor.common.natures;

import org.eclipse.core.resources.IProject;

/**
 * The natures of Ajax application projects: platform and toolkit.
 */
public class ObnonorArexProject
{
  public static final String AJAX_PLATFORM_NATURE_ID = "com.obnonor.natures.ajaxPlatformNature";
  public static final String AJAX_TOOLKIT_NATURE_ID = "com.obnonor.natures.ajaxToolkitNature";
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param project the project to check
   * 
   * @return true if the project has the Ajax platform nature
   */
  public static boolean isAjaxPlatformProject(IProject project)
  {
    return ObnonorProject.hasNature(project, AJAX_PLATFORM_NATURE_ID);
  }
  
  // ---------------------------------------------------------------------------------------------
  /**
   * @param project the project to check
   * 
   * @return true if the project has the Ajax toolkit nature
   */
  public static boolean isAjaxToolkitProject(IProject project)
  {
    return ObnonorProject.hasNature(project, AJAX_TOOLKIT_NATURE_ID);
  }
}
