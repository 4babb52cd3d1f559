package osbaldeston.image;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Stand-in for the third-party BMP reader that edu.umd.cs.isonic uses for .bmp maps (not served by any
 * repository). It reads the file with ImageIO.
 */
public class BMP {
  private Image image;

  public BMP(URL url) throws IOException {
    image = ImageIO.read(url);
  }

  public Image getImage() {
    return image;
  }
}
