package com.obnonor.common.natures;

import org.eclipse.core.resources.IProject;

/**
 * The natures of Ajax application projects: platform and toolkit.
 */
public class ObnonorArexProject
{
  public static final String AJAX_PLATFORM_NATURE_ID = "com.obnonor.natures.ajaxPlatformNature";
  public static final String AJAX_TOOLKIT_NATURE_ID = "com.obnonor.natures.ajaxToolkitNature";
  
  public static boolean isAjaxPlatformProject(IProject project)
  {
    return ObnonorProject.hasNature(project, AJAX_PLATFORM_NATURE_ID);
  }
  
  public static boolean isAjaxToolkitProject(IProject project)
  {
    return ObnonorProject.hasNature(project, AJAX_TOOLKIT_NATURE_ID);
  }
}
