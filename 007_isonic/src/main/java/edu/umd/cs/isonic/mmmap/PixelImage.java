package edu.umd.cs.isonic.mmmap;

/**
 * The pixels of a map image, row by row, with its size.
 */
public class PixelImage {
	private int[] pixels;
	private int width, height;

	public PixelImage(int[] pixels, int width, int height) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	public int[] getPixels() { return pixels; }

	public int getWidth() { return width; }

	public int getHeight() { return height; }
}
