/*
 * Shows only the first image added, scaled from the block width and centred horizontally; later
 * images are kept but not drawn.
 */
package reutil;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class ImageBlock extends ReportBlock {
	private Vector /* of BufferedImage */ tape = new Vector();
	private int imageSpacing = Util.ALIGN_LEFT;
	
	public ImageBlock(int x, int right) {
		this.x = x;
		this.right = right;
	}
	
	public void addImage(BufferedImage i) {
		tape.add(i);
	}
	
	public void paint(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		// Two units of top margin; measure adds 3, leaving one unit below.
		startingAt += 2;
		
		BufferedImage img = tape.isEmpty() ? null : (BufferedImage)tape.get(0);
		if(img == null) {
			return;
		}
		// The size comes from the block width less 4 and the full width. For centring, x 0, right
		// 200 and a scaled width of 150 put the image at 25.
		Dimension p = Util.fitDimension(img, right-x-4, right-x);
		dev.drawImageScaled(img, (right+x-p.width)/2, startingAt, p.width, p.height);
	}
	
	public int measure(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		// An empty block still reports a height of 1.
		BufferedImage img = tape.isEmpty() ? null : (BufferedImage)tape.get(0);
		if(img != null) {
			Dimension h = Util.fitDimension(img, right-x-4, 
				right - x);
			return h.height+3;
		} else
			return 1;
	}
}
