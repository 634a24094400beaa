/*
 * Draws word-wrapped text inside x to right with 5 units of padding on each side, optionally with
 * a bold underlined first line and a border rectangle. measure wraps the text the same way and
 * adds fixed padding, never returning less than minHeight.
 */
package reutil;

import java.awt.Font;
import java.util.Vector;

public class TextBlock extends ReportBlock {
	public String text = "";
	public int minHeight = 0;
	private Font font;
	private boolean boldTitle = false;
	private int borderWidth = 0;

	public TextBlock(int x, int right, String text) {
		this.x = x;
		this.right = right;
		this.text = text;
	}

	public void setFont(Font f) {
		font = f;
	}

	public void setBoldTitle(boolean b) {
		boldTitle = b;
	}

	public void setMinHeight(int m) {
		minHeight = m;
	}

	/**
	 * Only whether the value is above 0 matters: any positive width turns the border on.
	 */
	public void setWidth(int width) {
		borderWidth = width;
	}

	public void paint(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		int yPos = startingAt;
		dev.setFont(font);
		int interline = UtilI.lineHeightFor(dev, font);
		Vector line = UtilI.wrapTextStyled(
			text, dev, font, right-x-10, null);
		for(int j=0; j < line.size(); j++) {
			String s = (String)line.get(j);
			// The baseline advances before each line, so the first baseline sits one interline
			// below startingAt.
			yPos += interline;
			if(j==0 && boldTitle) {
				Font f2 = new Font(font.getFamily(), 
					Font.BOLD, font.getSize());
				dev.setFont(f2);
				dev.drawString(s, x+5, yPos);
				int wd = UtilI.measureWidth(s, dev);
				// The underline sits 2 below the baseline and is as wide as the bold text; the
				// plain font is then restored for the following lines.
				dev.drawLine(x+5, yPos+2, x+5+wd, yPos+2);
				dev.setFont(font);
			} else
				dev.drawString(s, x+5, yPos);
		}
		if(borderWidth > 0) {
			// The border is the larger of minHeight-9 and the text height plus 3, leaving 9 of
			// measure's 12 units of padding below it.
			if(minHeight-9 > (yPos+3-startingAt))
				dev.drawRect(x, startingAt, right - x, minHeight-9);
			else
				dev.drawRect(x, startingAt, right - x, yPos+3-startingAt);
		}
	}

	public int measure(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		int yPos = 0;
		int interline = UtilI.lineHeightFor(dev, font);
		Vector line = UtilI.wrapTextStyled(
			text, dev, font, right-x-10, null);
		for(int j=0; j < line.size(); j++) {
			yPos += interline;
		}
		// Example: 3 lines at interline 14 give 42 + 12 = 54; with minHeight 60 the result is 60.
		yPos = yPos + 3 + 9;
		if(yPos >= minHeight)
			return yPos;
		else
			return minHeight;
	}
}
