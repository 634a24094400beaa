package reutil;

import java.awt.Font;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Block that shows either a checkbox line with text (kind 1) or a two-column key/value list (kind
 * 0), with optional icons stacked above and an optional image; x is the left edge and right
 * the right edge.
 */
public class SelectableItem extends ReportBlock {

	public int    kind = 0; //0 for items, 1 for text
	public String text = "";
	
	private Font font;
	private BufferedImage icons[];
	private BufferedImage image;
	private Vector items = new Vector();
	private boolean selected = false;
	private Vector iconPositions;
		
	public SelectableItem(int x, int right) {
		this.x = x;
		this.right = right;
	}
	
	@Override
	public void update() {
		if (font != null) {
			if (font.isBold()) {
				font = Util.copyFontStyle(font);
			}
		}
		this.selected = true;
	}

	public void setFont(Font f) {
		font = f;
	}

	public void setText(String text) {
		this.kind = 1;
		this.text = text;
	}
	
	
	public void setItems(Vector items) {
		this.kind = 0;
		this.items = items;
	}

	public void setIcons(BufferedImage images[]) {
		this.icons = images;
	}

	public void setImage(BufferedImage im) {
		image = im;
	}	
	
	@Override
	public void paint(GraphicsBuffer canvas, int y, int lo, int hi) {

		// The 9-pixel top margin here matches the 9 that measure adds to any non-zero height.
		y+=9;
		
		int startY = y;
		
		// lay the icons out once to measure them, then again at their final place
		int iconHeight = layoutIcons(1000);
		layoutIcons(y+iconHeight);
				
		for (int i=0; i<iconPositions.size(); i++) {
			Point pi = (Point)iconPositions.get(i);
			canvas.drawImage(icons[i], pi.x, pi.y);
		}

		y = startY + iconHeight;
		
		canvas.setFont(font);
		
		if (kind == 1 && text.length() != 0) {
			
			if (selected == true) {
				// Both branches draw the line from x+1 to the right edge; they differ only
				// in an outlined box when selected versus a filled box otherwise.
				canvas.drawLine(x+1, y, right, y);
				canvas.drawRect(x, y, 14, 14);
				canvas.drawString(text, x+21, y+12);
			}
			else {
				canvas.drawLine(x+1, y, right, y);
				canvas.fillRect(x, y, 14, 14);
				canvas.drawString(text, x+21, y+12);
			}
			
			if (image != null) {				
				int w = image.getWidth();
				int tw = UtilI.measureWidth(text, canvas, font);
				// The image goes on the text line when at least convertUnit(20) of width is left
				// after text, gaps and image; otherwise it is centred below. measure makes the
				// same choice, so the two tests must stay in step.
				if (right-x - (tw + 20 + w + 1) > Util.convertUnit(20)) {
					canvas.drawImage(image, right-w-1, y+2);
				}				
				else {
					canvas.drawImage(image, (right+x)/2 - w/2, y+12+9);
				}				
			}
			
		}
		else if (kind == 0 && items.size() != 0) {

			// separator line above the list
			canvas.drawLine(x, y, right, y);
			y+=13;
			
			int listY  = y;
			
			int numCols = 2;			
			// Rounded up so the first column takes the extra item, e.g. 5 items give 3 in the
			// first column and 2 in the second.
			int idsPerCol = (int)Math.ceil(items.size()*1.0/numCols);
			
			for (int col=0; col<numCols; col++) {
				
				int from = col*idsPerCol;
				int to = from+idsPerCol-1;
				// Clamps the last column; with 1 item the second column gets from=1, to=0 and
				// draws nothing.
				if (to > items.size() - 1) {
					to = items.size() - 1;
				}
								
				int qw = 0;
				y = listY;

				for (int i=from; i<=to; i++) {
					StringPair pp = (StringPair)items.get(i);
					// Each column starts (width-25)/2 further right; values are drawn after the
					// widest key of that column plus 10 pixels.
					canvas.drawString(pp.key, x + 9 + col*((right-x - 25)/numCols), y);
					int w1 = UtilI.measureWidth(pp.key, font);
					if (w1 > qw) {
						qw = w1;
					}
					y+=12;
				}
				
				y = listY;
				
				for (int i=from; i<=to; i++) {
					StringPair pp = (StringPair)items.get(i);
					canvas.drawString(pp.value, x + 9 + qw + 10 + col*((right-x - 25)/numCols), y);
					y+=12;
				}
				
			}
							
			if (image != null) {								
				int w = image.getWidth();
				// Places the image just below the list rows, taking roughly half of items+1 rows.
				y = (listY-11) + (items.size()+1)*12/numCols;
				canvas.drawImage(image, (right+x)/2 - w/2, y+6);
			}
		
		}		
		else if (image != null) {
			int w = image.getWidth();
			canvas.drawImage(image, (right+x)/2 - w/2, y+6);
		}
		
	}
	
	@Override
	public int measure(GraphicsBuffer canvas, int pageY, int from, int to) {
		
		int h = 0;

		h+=layoutIcons(1000); //1000 serves as a large start value
		
		if (kind == 1 && text.length() != 0) {
			h+=14;
			if (image != null) {
				int w = image.getWidth();
				int ih = image.getHeight();
				int tw = UtilI.measureWidth(text, canvas, font);
				if (right-x - (tw + 20 + w + 1) > Util.convertUnit(20)) {
					if (ih > 10) {
						h+=ih-10;
					}
				}				
				else {
					h+=ih+ 7;
				}				
			}
		}
		else if (kind == 0 && items.size() != 0) {
			h+=13;
			// Counts rows below the first one, e.g. 5 items give 12*2 = 24.
			h+=12*((items.size()-1)/2);

			if (image != null) {					
				h+=image.getHeight() + 6;
			}			
		}
		else if (image != null) {
			h+=image.getHeight() + 6;
		}		
				
		if (h == 0) {
			return 0;
		}
				
		return h + 9;

	}

	//Lays the icons out upwards from startY and returns the height they take
	private int layoutIcons(int startY) {
		int finalY = startY;
		iconPositions = new Vector();
		
		if (icons == null) {
			return 0;
		}
		else {
			
			int X = x + 7;
			int Y = finalY-5;
			int maxHeightInRow = 0;
			for (int i=0; i<icons.length && icons[i] != null; i++) {
				
				//put image in place and add to icon positions
				int w = icons[i].getWidth();
				int h = icons[i].getHeight();
				
				if ((X + w) > right - 7) {
					X = x+7;
					Y = Y - (maxHeightInRow + 3);
					maxHeightInRow = 0;
				}
				
				int paintY = Y - icons[i].getHeight();
				
				if (paintY < finalY) {
					finalY = paintY;
				}
				
				iconPositions.add(new Point(X, paintY));
				
				X = X + icons[i].getWidth()+3;
				if (h > maxHeightInRow) {
					maxHeightInRow = h;
				}
				
			}
			
			return startY - finalY;
				
		}
		
	}

	@Override
	public void setWidth(int width) {
		// Only the sign of width matters: positive marks the item selected.
		selected = (width > 0);
	}
	
}
