package reutil;

import java.awt.Component;
import java.awt.image.BufferedImage;

/**
 * Image panel of the image dialog; ImagePanel does all the work (fit, zoom, click callback).
 */
public class ScaledImagePanel extends ImagePanel {
	public ScaledImagePanel(Component owner, BufferedImage image) {
		super(owner, image);
	}
}
