package edu.umd.cs.isonic.widget;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Canvas that draws one image at its top left corner, as on the launch window.
 */
public class ImageCanvas extends Canvas {
	private Image image;

	public ImageCanvas(Image image) {
		this.image = image;
	}

	public void paint(Graphics g) {
		if (image != null)
			g.drawImage(image, 0, 0, this);
	}
}
