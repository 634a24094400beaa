/*
 * Draws a pie chart into a rectangle. Each LabeledPair slice has a label and its amount in
 * secondary. Angles are measured against the total passed to the constructor rather than the sum
 * of the slices, so a smaller sum leaves part of the circle empty. draw tops up colours from the
 * palette, paints the title and key/value rows, lays out the legend as ChartSection does, sizes
 * the pie to the height that remains, then fills the arcs in order starting at 330 degrees.
 */
package reutil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Vector;

public class PieSection extends Section {
	private Vector slices;
	/**
	 * Amount that stands for the full circle. It may differ from the sum of the slices.
	 */
	private BigDecimal total = BigDecimal.ZERO;

	public void init() {
		this.title = "";
		this.slices = new Vector();
	}

	public PieSection(String title, Vector rows, BigDecimal total) {
		init();
		this.title = title;
		this.rows = rows;
		this.total = total;
	}

	public void addSlice(LabeledPair slice) {
		this.slices.add(slice);
	}

	public void draw(Graphics graphics, int x, int y, int width, int height) {
		
		// Only slices that lack a colour get one, so colours already assigned keep their
		// positions.
		if (this.colors.size() < this.slices.size()) {
			for (int i = this.colors.size(); i < this.slices.size(); i++) {
				this.colors.add(palette[i]);
			}
		}
		
		Graphics2D g = (Graphics2D) graphics;

		g.setColor(new Color(0xFF, 0xFF, 0xFF));
		g.fillRect(x, y, width, height);

		
		final int scaleWidth = 40;
		final int marginSize = 40;
		final int headerHeight = 40;
		final int footerHeight = 33;
		final int seriesWidth = width - marginSize*2;
		int headerHeightWithinfo = headerHeight;

		int legendHeight = - 1;


		g.setFont(new Font("Tahoma", Font.PLAIN, 9));
		g.setColor(new Color(0x46, 0x46, 0x46));
		
		int headerWidth = UtilI.measureWidth(this.title, g);
		g.drawString(this.title, (x + x + width)/2 - (headerWidth/2), y + headerHeightWithinfo + 9);

		for (int i = 0; i < this.rows.size(); i++) {
			StringPair row = (StringPair) this.rows.get(i);
			int keyWidth = UtilI.measureWidth(row.key + " :", g);
			g.drawString(row.key + " :", (x + x + width)/2 - keyWidth - 7, y + headerHeightWithinfo + 9 + 12 + i*11);
			g.drawString(row.value, (x + x + width)/2 - 3, y + headerHeightWithinfo + 9 + 12 + i*11);
		}
		if (this.rows.size() > 0) headerHeightWithinfo += 1 + this.rows.size()*11;
		
		// Sum of the slice amounts. The last slice fills out the circle only when this equals
		// total.
		BigDecimal realTotal = BigDecimal.ZERO;
		for (int i = 0; i < this.slices.size(); i++) {
			LabeledPair slice = (LabeledPair) this.slices.get(i);
			realTotal = realTotal.add(slice.secondary);
		}
		int longestSeries = 0;
		for (int i = 0; i < this.slices.size(); i++) {
			int thisSeries = UtilI.measureWidth(((LabeledPair) this.slices.get(i)).label, g);
			if (thisSeries > longestSeries) longestSeries = thisSeries;
		}

		int legendColumns = 5;
		if (longestSeries > ((seriesWidth - 4)/4) - 11) {
			legendColumns = 3;
		} else if (longestSeries > ((seriesWidth - 4)/5) - 11) {
			legendColumns = 4;
		}
		legendHeight = footerHeight + 11*(1 + (this.slices.size() - 1)/legendColumns);			
	
		for (int i = 0; i < this.slices.size(); i++) {
			LabeledPair slice = (LabeledPair) this.slices.get(i);
			g.setColor((Color) this.colors.get(i));
			int xSeries = x + marginSize - 2 + ((i%legendColumns)*(seriesWidth - 4))/legendColumns;
			int ySeries = (y + height) - legendHeight + 27 + (i/legendColumns)*11;			
			g.fillRect(xSeries, ySeries, 6, 6);
			if (UtilI.measureWidth(slice.label, g) > ((seriesWidth - 4)/legendColumns) - 11) {
				g.drawString(UtilI.truncateToWidth(slice.label, g, ((seriesWidth - 4)/legendColumns) - 11), xSeries + 9, ySeries + 6);
			} else {				
				g.drawString(slice.label, xSeries + 9, ySeries + 6);
			}
		}

		// Example: height 400, no rows (header 40), and 5 slices in one legend row (legendHeight
		// 44) give 400 − 40 − 44 − 40 = 276 pixels.
		int pieSize = height - headerHeightWithinfo - legendHeight - (marginSize);
		int pieX = (x + x + width)/2 - pieSize/2; 
		int pieY = (y + y + height)/2 - pieSize/2 + 7; 
		
		int drawnDegrees = 0;
		// Graphics.fillArc measures angles counterclockwise from three o'clock, so the first slice
		// begins at 330 degrees and the rest follow counterclockwise.
		int pieStart = 330;

	    int sliceDegrees = 0;
	    BigDecimal drawnAmount = BigDecimal.ZERO;
		for (int i = 0; i < this.slices.size(); i++) {
			LabeledPair slice = (LabeledPair) this.slices.get(i);
			g.setColor((Color) this.colors.get(i));
			
			// Each angle is taken from the degrees still remaining over the total still remaining,
			// rounded down. This keeps floor losses from piling up. For example, slices 1,1,1 out
			// of 3 give 120, then 240*1/2 = 120, then 120. When nothing of the total remains, the slice
			// gets no degrees.
			sliceDegrees = total.compareTo(drawnAmount) == 0 ? 0 : slice.secondary.multiply(new BigDecimal(360 - drawnDegrees)).divide(total.subtract(drawnAmount), 0, RoundingMode.FLOOR).intValue();
			// When the slices add up exactly to a total above zero, the last slice absorbs any
			// leftover degrees so that the circle closes. Otherwise a gap is left for the missing share.
			if (i == (this.slices.size() - 1) && (drawnDegrees + sliceDegrees) < 360 && realTotal.compareTo(total) == 0 && total.signum() > 0) {
				sliceDegrees = 360 - drawnDegrees;
			}

			g.fillArc(pieX, pieY, pieSize, pieSize, drawnDegrees + pieStart, sliceDegrees);

		    
		    drawnDegrees += sliceDegrees;
		    // Running amount already drawn. The next slice divides its share by what is left of
		    // total.
		    drawnAmount =  slice.secondary.add(drawnAmount);

		}

	}

}
