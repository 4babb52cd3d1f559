package edu.ncsu.csc.emh.fixbugs.ui;

import edu.ncsu.csc.emh.fixbugs.Activator;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Bundle of all images used by the UI plugin
 */
public final class Images
{

  /**
   * Not instantiable; it only holds static image descriptors.
   */
  private Images() { }
  
  /**
   * An absolute path to the icons directory in the plugin jar
   */
  public static final String BASE_PATH= "/icons/full"; //$NON-NLS-1$
  
  /**
   * TOOL and VIEW are subdirectory names under BASE_PATH that group icons by where they are used.
   */
  public static final String TOOL = "etool16"; //$NON-NLS-1$
  public static final String VIEW = "eview16"; //$NON-NLS-1$
  
  /** Common icon images */
  public static final ImageDescriptor BUG             = create(TOOL, "bug.png");
  /**
   * Each descriptor is created once, when the class is first loaded, and then shared.
   */
  public static final ImageDescriptor FIX             = create(TOOL, "fix.gif");
  public static final ImageDescriptor CLOSE           = create(VIEW, "close.gif");
  public static final ImageDescriptor CLOSE_ACTIVE    = create(VIEW, "close-active.gif");
  public static final ImageDescriptor VIEW_MENU       = create(VIEW, "view_menu.gif");
  
  
  /**
   * Creates an ImageDescriptor from given parameters
   * 
   * @param prefix icon type prefix
   * @param name relative name of icon appended after prefix
   * @return ImageDescriptor created from given arguments
   */
  public static ImageDescriptor create(final String prefix, final String name)
  {
    // For example, create(TOOL, "bug.png") builds "/icons/full/etool16/bug.png", which Activator
    // then resolves inside the plugin.
    final StringBuffer buffer = new StringBuffer(BASE_PATH);
    buffer.append('/').append(prefix).append('/').append(name);
    return Activator.getImageDescriptor(buffer.toString());
  }
  
}
