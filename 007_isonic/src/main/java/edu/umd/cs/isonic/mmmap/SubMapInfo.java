package edu.umd.cs.isonic.mmmap;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.net.URL;

import osbaldeston.image.BMP;

/**
 * Internal representation of geographical information about the map.
 * This class is an aggregate class, which combines normal-map and mosaic-map information together,
 * along with the display (enlarged) size of the map.
 */
public class SubMapInfo
{
     private MMMap mmMap;
   private int mapDisplayWidth, mapDisplayHeight;

   private SubMapInfoNormal normalMap;
   private SubMapInfoMosaic mosaicMap;

//////////////////////////////Constructor to load the base image//////////////////////////////
   public SubMapInfo(MMMap mmMap, String absMapFileName, int mapDisplayWidth, int mapDisplayHeight) 
   {
	  this.mmMap = mmMap;
      this.mapDisplayWidth = mapDisplayWidth;
      this.mapDisplayHeight = mapDisplayHeight;
    
		//try to load the map.
		try { mmMap.getMMStatCore().getTrace().recordln("***Try to load map file: "+absMapFileName); } catch (Exception e) {};
		mmMap.getMMStatCore().setLaunchProgress(mmMap.getMMStatCore().getLaunchProgressBarValue(), "try to load map file: "+absMapFileName);
      // Map file names are parsed as URLs, so local files need a file: style URL.
      PixelImage baseMap = loadImage(absMapFileName);
                if (baseMap==null) {
				try { mmMap.getMMStatCore().getTrace().recordln("ERROR: cannot load map. Program exited."); } catch (Exception e) {};
                        // Without a base map nothing else can be built, so startup stops here.
                        System.exit(-1);
                }
		mmMap.getMMStatCore().setLaunchProgress(mmMap.getMMStatCore().getLaunchProgressBarValue()+10,"map file loaded");
      
      //initialize the data members
		normalMap = new SubMapInfoNormal(this, baseMap);
		mosaicMap = new SubMapInfoMosaic(this);

		mmMap.getMMStatCore().setLaunchProgress(mmMap.getMMStatCore().getLaunchProgressBarValue()+10,"map file processed");
		try { mmMap.getMMStatCore().getTrace().recordln("INFO: successfully digitize map."); } catch (Exception e) {};
   }

   //////////////////////////////////////////////////////////////////////////////////
   /*
    * Return the size of  original map
    */
   public int getOriginalMapWidth() {
   	return normalMap.getMapWidth();
   }

   public int getOriginalMapHeight() {
   	return normalMap.getMapHeight();
   }

   public int getEnlargedMapWidth() {
   	return mapDisplayWidth;
   }

   public int getEnlargedMapHeight() {
   	return mapDisplayHeight;
   }

   public SubMapInfoNormal getMapInfoNormal() {
   	return normalMap;
   }

   public SubMapInfoMosaic getMapInfoMosaic() {
   	return mosaicMap;
   }

   public MMMap getMMMap() {
   	return mmMap;
   }
   

   
////////////////////////Methods to Load in Images /////  
  
  /**
   * Load images from URL.
   * Creates a PixelImage object and keeps the pixel values in an array.
   */
  private PixelImage loadImage(String absMapFileName) {
		Image img;

		// BMP files go through the BMP reader; other formats use the AWT toolkit and must be
		// waited on until fully loaded.
		if (absMapFileName.endsWith(".bmp") || absMapFileName.endsWith(".BMP")) {
			try {
				img = (new BMP(new URL(absMapFileName))).getImage();
			} catch (Exception e) {
				return null;
			}
		} else { // it's not a .bmp file
			Panel p = new Panel();
			MediaTracker tracker = new MediaTracker(p);
			try {
				img = Toolkit.getDefaultToolkit().getImage(new URL(absMapFileName));
			} catch (Exception e) {
				return null;
			}

			tracker.addImage(img, 1);
			try {
				tracker.waitForAll();
			} catch (InterruptedException e) {
				return null;
			}
			if (tracker.isErrorAny()) {
				return null;
			}
		}

		// Width and height are only valid after loading has finished; for an image that failed to
		// load they can be -1.
		int imageWidth = img.getWidth(null);
		int imageHeight = img.getHeight(null);
		
		int pixels[] = new int[imageWidth*imageHeight];
    	PixelGrabber pg;
    	try {
      		// Pixels are packed row by row with scan width equal to image width, so pixel (x, y)
      		// is at y * width + x.
      		pg = new PixelGrabber(img, 0, 0, imageWidth, imageHeight, pixels, 0, imageWidth);	
      		pg.grabPixels();
    	} catch (InterruptedException ex) {
      		return null;
    	}
		return new PixelImage(pixels, imageWidth, imageHeight);
	}
}
