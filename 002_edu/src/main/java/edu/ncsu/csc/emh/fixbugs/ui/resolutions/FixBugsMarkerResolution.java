/*
 * Base for marker resolutions with an empty description and a shared FIX image.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions;

import edu.ncsu.csc.emh.fixbugs.ui.Images;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMarkerResolution2;

public abstract class FixBugsMarkerResolution implements IMarkerResolution2
{
	private static Image fixImage;
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IMarkerResolution2#getDescription()
	 */
	@Override
	public final String getDescription()
	{
		return "";
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IMarkerResolution2#getImage()
	 */
	@Override
	public final Image getImage()
	{
		// The image is shared by all subclasses, created on first use and re-created whenever it
		// has been disposed.
		if (fixImage == null || fixImage.isDisposed())
		{
			fixImage = Images.FIX.createImage();
		}
		return fixImage;
	}
}
