package reutil;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Iterator;
import java.util.Vector;

public class LabeledRowsBlock extends ReportBlock {
	private Vector /* of TextColumn */ tape = new Vector();
	private Font labelFont;
	private boolean showHeader = false;
	/**
	 * Width of each separator line and of the icon area.
	 */
	private final int columnWidth = 120;
	
	public LabeledRowsBlock(int x, int right) {
		this.x = x;
		this.right = right;
	}
	
	public void setLabelFont(Font f) {
		labelFont = f;
	}
	
	public void addRow(TextColumn p) {
		tape.add(p);
	}
	
	public void paint(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		startingAt += 30;
		dev.setFont(labelFont);
		int interline = UtilI.lineHeight(labelFont);
		
		for(int i=0; i<tape.size(); i++) {
			int labelSeparator = -1;
			TextColumn s = (TextColumn)tape.get(i);
			int yPos;
			
			if(s.text.length() != 0) {
				if(s.bold) {
					yPos = startingAt + interline;
					dev.drawString(s.text, s.x, yPos);
					// Integer arithmetic: with interline 12, 11*12/3 = 44, so the line sits 44
					// below a bold title.
					yPos += 11*interline/3;
					dev.drawLine(s.x, yPos, s.x+columnWidth, yPos);
					labelSeparator = yPos;
				} else {
					yPos = startingAt + interline;
					dev.drawString(s.text, s.x, yPos);
					yPos += interline;
				}
			} else if(s.bold) {
				yPos = startingAt + 11*interline/3;
				dev.drawLine(s.x, yPos, s.x+columnWidth, yPos);
				labelSeparator = yPos;
			} else {
				yPos = startingAt + 7*interline/3;
				dev.drawLine(s.x, yPos, s.x+columnWidth, yPos);
				labelSeparator = yPos;
			}
			for(int j=0; j<s.lines.size(); j++) {
				String line = (String)s.lines.get(j);
				// Extra lines continue under the title or separator, one interline apart.
				yPos += interline;
				dev.drawString(line, s.x, yPos);
			}
			// An icon is drawn only when a separator exists, so a plain titled column gets none.
			// It is fitted from 120 and 36 and centred just above the separator with a 2-unit gap.
			if(s.icon != null && labelSeparator != -1) {
				int w = columnWidth;
				Dimension p = Util.fitDimension(s.icon, w, 36);
				dev.drawImageScaled(s.icon, 
					s.x + w/2 - p.width/2, labelSeparator - 2 - p.height, p.width, p.height);
			}
		}
	}
	
	public int measure(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		int maxHeight=0;
		int interline = UtilI.lineHeight(labelFont);
		
		Iterator it = tape.iterator();
		while(it.hasNext()) {
			TextColumn s = (TextColumn)it.next();
			int yPos = 0;
			if(s.text.length() != 0) {
				if(s.bold) {
					// Must stay in step with paint: with interline 12 a bold title gives 56 and a
					// plain one 24.
					yPos += interline + 11*interline/3;
				} else
					yPos += 2*interline;
			} else if(s.bold) {
				yPos += 11*interline/3;
			} else
				yPos += 7*interline/3;
			yPos += s.lines.size() * UtilI.lineHeight(labelFont);
			if(yPos > maxHeight)
				maxHeight = yPos;
		}
		// 30 matches paint's top offset, and 11 is bottom padding.
		return maxHeight+11+30;
	}
}
