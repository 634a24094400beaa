/*
 * Draws an optional title and then text lines that were already wrapped, with each line moving y
 * down by its font's line height before it is drawn. Paint records a link box around the title, or
 * around the first text line when there is no title. Measure adds up the same line heights and
 * then a trailing gap. addLine wraps immediately with the current textFont, so that font must be
 * set first.
 */
package reutil;

import java.awt.Font;
import java.util.Vector;

/**
 * Optional title with wrapped text lines; x is the left edge and right the right edge.
 */
public class TitledText extends ReportBlock {

	public String title = null;
	public Vector lines = new Vector();
	
	private Font titleFont;
	private Font textFont;
	
	private boolean underlined = false;
	private int titleAlign = Util.ALIGN_LEFT;
	private int textAlign  = Util.ALIGN_LEFT;
	
	public TitledText(int x, int right) {
		this.x = x;
		this.right = right;
	}
	
	@Override
	public void update() {
		// Each bold font is replaced by the Util.copyFontStyle result.
		if (titleFont != null) {
			if (titleFont.isBold()) {
				titleFont = Util.copyFontStyle(titleFont);
			}
		}		
		if (textFont != null) {
			if (textFont.isBold()) {
				textFont = Util.copyFontStyle(textFont);
			}
		}		
	}

	/**
	 * b turns the underline on, and a is the title alignment, where only ALIGN_CENTER moves the
	 * title.
	 */
	public void setTitleStyle(boolean b, int a) {
		underlined = b;
		titleAlign = a;
	}
	
	public void setTitleFont(Font f) {
		titleFont = f;
	}

	public void setTextAlign(int align) {
		textAlign = align;
	}
	
	public void setTextFont(Font f) {
		textFont = f;
	}
		
	public void setTitle(String s) {
		title = s;
	}
	
	public void addLine(String text) {
		// textFont must be set before adding lines; they are wrapped to width right-x at once, so
		// later font changes do not wrap them again.
		Vector vx = UtilI.wrapText(text, textFont, right-x, null);
		lines.addAll(vx);
	}
	
	@Override
	public void paint(GraphicsBuffer canvas, int y, int lo, int hi) {		

    links = new Vector();
		
		if (title != null) {
			
			canvas.setFont(titleFont);
			int fh = UtilI.lineHeight(titleFont);
			
			// y moves down by one line height before drawing, so the text sits at the bottom of
			// its line slot, as in measure.
			y+=fh;
			
			int tw = UtilI.measureWidth(title, canvas);
			int xx = x;
			
			if (titleAlign == Util.ALIGN_CENTER) {
				xx = (right+x)/2 - tw/2;
			}
			
			canvas.drawString(title, xx, y);
			
			if (underlined) {
				canvas.drawLine(xx, y+2, xx+tw, y+2);
			}
            
      // The link box reaches 2 units past the title on each side and runs from the top of the line
      // to 2 below the text.
      links.add(new Bounds(xx-2, y-fh, xx+tw+2, y+2));
			
		}
		
		if (lines.size() > 0) {
						
			canvas.setFont(textFont);			
			int fh = UtilI.lineHeight(textFont);
						
			for (int i=0; i<lines.size(); i++) {
				
        String s = (String)lines.get(i);
				y+=fh;
				
				// Only center and right are measured per line, and any other alignment is drawn at
				// x.
				if (textAlign == Util.ALIGN_CENTER) {
					int w1 = UtilI.measureWidth(s, canvas, textFont);
					canvas.drawString(s, (right+this.x)/2 - w1/2, y);					
				}
				else if (textAlign == Util.ALIGN_RIGHT) {
					int w1 = UtilI.measureWidth(s, canvas, textFont);
					canvas.drawString(s, right-w1, y);
				}
				else {
					canvas.drawString(s, x, y);
				}
				
        if ((i == 0) && (title == null)) {
          //Ensure that there is at least one entry for linking purposes.
          links.add(new Bounds(x, y-fh, right, y+2));
        }
			}			
		}
				
	}
	
	@Override
	public int measure(GraphicsBuffer canvas, int pageY, int from, int to) {
		
		int h = 0;
		
		if (title != null) {
			h+= UtilI.lineHeight(titleFont);
		}
		
		if (lines.size() == 0) {
		}
		else {			
			int fh = UtilI.lineHeight(textFont);				
			for (int i=0; i<lines.size(); i++) {
				h+=fh;
			}					
		}
		
		// A title with no lines gets its own height again as the gap, so a title 14 high measures
		// 28. Any other case adds 6, including an empty block.
		if (title != null && lines.size() == 0) {
			h+= UtilI.lineHeight(titleFont);
		}
		else {
			h+=6;
		}		
		
	  return h;
		
	}	
	
}
