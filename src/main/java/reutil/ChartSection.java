/*
 * Draws a line chart into a rectangle. Each Series holds LabeledPair points: primary is plotted on
 * the x axis against maxAmount, and secondary on the y axis against maxY. maxAmount is the largest
 * x marker plus 10 percent, and maxY is the largest point value plus 10 percent.
 * computeScaleLabels picks a y step from a descending tier table and builds the tick labels. draw
 * fills in any colours, maxima or labels still unset. It then paints the title, the key/value
 * rows, a legend laid out in 3 to 5 columns, the axis outline, the x markers, the y ticks, and
 * finally each series as squares joined by lines.
 */
package reutil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.math.BigDecimal;
import java.util.Vector;

public class ChartSection extends Section {
	/**
	 * Series objects to plot; draw looks up each one's colour by the same index.
	 */
	public Vector series;
	/**
	 * NamedAmount markers placed as labelled ticks along the x axis. The largest one sets the x
	 * scale.
	 */
	public Vector amountMarkers;
	public BigDecimal maxAmount = BigDecimal.ZERO;
	public BigDecimal maxY = BigDecimal.ZERO;
	/**
	 * NamedDecimal tick labels for the y axis, filled by computeScaleLabels.
	 */
	public Vector scaleLabels;

	public ChartSection(String title) {
		init();
		this.title = title;
	}

	public ChartSection(String title, Vector rows) {
		init();
		this.title = title;
		this.rows = rows;
	}

	/**
	 * Resets the collections and maxAmount. maxY keeps its value, and rows is set only by the
	 * second constructor.
	 */
	public void init() {
		this.title = "";
		this.maxAmount = BigDecimal.ZERO;
		this.amountMarkers = new Vector();
		this.scaleLabels = new Vector();
		this.series = new Vector();
		this.colors = new Vector();
	}
	
	public void addSeries(Series series) {
		this.series.add(series);
	}
	
	public void addMarker(NamedAmount amount) {
		this.amountMarkers.add(amount);
	}

	/**
	 * Example: markers 50 and 200 give 220. With no markers, or only values of zero or below, the
	 * result stays zero.
	 */
	public void computeMaxAmount() {
		BigDecimal maxAmount = BigDecimal.ZERO;
	
		for (int i = 0; i < this.amountMarkers.size(); i++) {
			NamedAmount _amount = (NamedAmount) this.amountMarkers.get(i);
			if (_amount.amount.compareTo(maxAmount) > 0) {
				maxAmount = _amount.amount;
			}	
		}
		this.maxAmount = maxAmount.multiply(new BigDecimal("1.1"));	
	}

	/**
	 * Scans every point of every series. Starting from zero means negative values never raise
	 * maxY. Example: a highest value of 500 gives 550.
	 */
	public void computeMaxY() {
		BigDecimal maxY = BigDecimal.ZERO;
	
		for (int i = 0; i < this.series.size(); i++) {
			Series _series = (Series) this.series.get(i);
			
			for (int i2 = 0; i2 < _series.points.size(); i2++) {
				LabeledPair _point = (LabeledPair) _series.points.get(i2);
				if (_point.secondary.compareTo(maxY) > 0) {
					maxY = _point.secondary;
				}
			}
		}
		this.maxY = maxY.multiply(new BigDecimal("1.1"));
	}
	
	/**
	 * The first tier whose threshold maxY reaches supplies the step. Example: maxY 550 passes 800
	 * but reaches 400, so the step is 50 and labels run 50, 100 … 500; the loop stops at 550
	 * because it is not below maxY. A maxY under the smallest threshold leaves the step at zero
	 * and adds no labels.
	 */
	public void computeScaleLabels() {
		this.computeMaxY();
		BigDecimal step = BigDecimal.ZERO;
		
		BigDecimal tiers[][] = {
			 {new BigDecimal(8000000000L), new BigDecimal(1000000000)},
			{new BigDecimal(4000000000L), new BigDecimal(500000000)},
			{new BigDecimal(2000000000L), new BigDecimal(250000000)},
			{new BigDecimal(800000000), new BigDecimal(100000000)},
			{new BigDecimal(400000000), new BigDecimal(50000000)},
			{new BigDecimal(200000000), new BigDecimal(25000000)},
			{new BigDecimal(80000000), new BigDecimal(10000000)},
			{new BigDecimal(40000000), new BigDecimal(5000000)},
			{new BigDecimal(20000000), new BigDecimal(2500000)},
			{new BigDecimal(8000000), new BigDecimal(1000000)},
			{new BigDecimal(4000000), new BigDecimal(500000)},
			{new BigDecimal(2000000), new BigDecimal(250000)},
			{new BigDecimal(800000), new BigDecimal(100000)},
			{new BigDecimal(400000), new BigDecimal(50000)},
			{new BigDecimal(200000), new BigDecimal(25000)},
			{new BigDecimal(80000), new BigDecimal(10000)},
			{new BigDecimal(40000), new BigDecimal(5000)},
			{new BigDecimal(20000), new BigDecimal(2500)},
			{new BigDecimal(8000), new BigDecimal(1000)},
			{new BigDecimal(4000), new BigDecimal(500)},
			{new BigDecimal(2000), new BigDecimal(250)},
			{new BigDecimal(800), new BigDecimal(100)},
			{new BigDecimal(400), new BigDecimal(50)},
			{new BigDecimal(200), new BigDecimal(25)},
			{new BigDecimal(80), new BigDecimal(10)},
			{new BigDecimal(40), new BigDecimal(5)},
			{new BigDecimal(20), new BigDecimal("2.5")},
			{new BigDecimal(8), new BigDecimal(1)},
			{new BigDecimal(4), new BigDecimal("0.5")},
			{new BigDecimal(2), new BigDecimal("0.25")},
			{new BigDecimal("0.8"), new BigDecimal("0.1")},
			{new BigDecimal("0.4"), new BigDecimal("0.05")},
			{new BigDecimal("0.2"), new BigDecimal("0.025")},
			{new BigDecimal("0.08"), new BigDecimal("0.01")},
			{new BigDecimal("0.04"), new BigDecimal("0.005")},
			{new BigDecimal("0.02"), new BigDecimal("0.0025")},
			{new BigDecimal("0.008"), new BigDecimal("0.001")},
			{new BigDecimal("0.004"), new BigDecimal("0.0005")},
		};
		for (int i = 0; i < tiers.length; i++) {
			if (this.maxY.compareTo(tiers[i][0]) >= 0) {
				step = tiers[i][1];
				break;
			}
		}
		if (step.compareTo(BigDecimal.ZERO) == 0) return;
		BigDecimal yValue = BigDecimal.ZERO;
		while (true) {
			yValue = yValue.add(step);
			if (yValue.compareTo(this.maxY) >= 0) break;
			String strLabel = Util.formatDecimalComma(yValue);
			// The suffix tests assume the formatted text groups thousands with dots. A label is
			// shortened only when the next step is also a whole million or thousand. Example: with
			// step 250000, the labels become "250 k", "500 k", "750 k" and "1.000 k", because
			// 1250000 is not a whole million.
			if (strLabel.endsWith(".000.000") && yValue.add(step).longValue() % 1000000 == 0) {
				strLabel = strLabel.substring(0, strLabel.length() - 8) + " mill";
			} else if (strLabel.endsWith(".000") && yValue.add(step).longValue() % 1000 == 0) {
				strLabel = strLabel.substring(0, strLabel.length() - 4) + " k";
			}
			NamedDecimal mark = new NamedDecimal(strLabel, yValue);
			this.scaleLabels.add(mark);
		}
		return;	
	}

	/**
	 * Lazy setup runs only when values are still unset. Colours come from the palette by series
	 * index, so the palette must hold at least as many entries as there are series. maxAmount must
	 * end up nonzero, otherwise the divisions below throw; a zero maxY (every value zero) puts the
	 * points on the x axis.
	 */
	public void draw(Graphics graphics, int x, int y, int width, int height) {
		
		if (this.colors.size() == 0) {
			for (int i = 0; i < this.series.size(); i++) {
				this.colors.add(palette[i]);
			}
		}
		
		if (this.maxAmount.compareTo(BigDecimal.ZERO) == 0) {
			this.computeMaxAmount();
		}
		
		if (this.maxY.compareTo(BigDecimal.ZERO) == 0) {
			this.computeMaxY();
		}

		if (this.scaleLabels.size() == 0) {
			this.computeScaleLabels();
		}

		Graphics2D g = (Graphics2D) graphics;

		g.setColor(new Color(0xFF, 0xFF, 0xFF));
		g.fillRect(x, y, width, height);

		
		// Layout sizes in pixels. seriesWidth is the legend width inside the left and right
		// margins.
		final int scaleWidth = 53;
		final int marginSize = 40;
		final int headerHeight = 40;
		final int footerHeight = 33;
		final int seriesWidth = width - marginSize*2;
		int headerHeightWithinfo = headerHeight;

		int legendHeight = - 1;


		g.setFont(new Font("Tahoma", Font.PLAIN, 9));
		g.setColor(new Color(0x55, 0x55, 0x55));

		int headerWidth = UtilI.measureWidth(this.title, g);
		// (x + x + width)/2 is the horizontal centre, so the title is centred on it.
		g.drawString(this.title, (x + x + width)/2 - (headerWidth/2), y + headerHeightWithinfo + 9);

		for (int i = 0; i < this.rows.size(); i++) {
			StringPair row = (StringPair) this.rows.get(i);
			int keyWidth = UtilI.measureWidth(row.key + " :", g);
			// Each key is right-aligned just left of the centre and its value starts just right of
			// it, one row every 11 pixels.
			g.drawString(row.key + " :", (x + x + width)/2 - keyWidth - 7, y + headerHeightWithinfo + 9 + 12 + i*11);
			g.drawString(row.value, (x + x + width)/2 - 3, y + headerHeightWithinfo + 9 + 12 + i*11);
		}
		// The plot area starts lower by one pixel plus 11 per row, so the rows don't overlap it.
		if (this.rows.size() > 0) headerHeightWithinfo += 1 + this.rows.size()*11;
		
		int legendColumns = 5;
		int longestSeries = 0;
		for (int i = 0; i < this.series.size(); i++) {
			Series _series = (Series) this.series.get(i);
			int thisSeries = UtilI.measureWidth(_series.name, g);
			if (thisSeries > longestSeries) longestSeries = thisSeries;
		}
		
		// Each legend cell needs the name width plus 11 pixels for the swatch and gap. Example:
		// width 480 gives 68 pixels per name at 5 columns and 88 at 4, so a 70-pixel name gives 4
		// columns and a 90-pixel name gives 3.
		if (longestSeries > ((seriesWidth - 4)/4) - 11) {
			legendColumns = 3;
		} else if (longestSeries > ((seriesWidth - 4)/5) - 11) {
			legendColumns = 4;
		}
		// The footer plus 11 pixels per legend row. Example: 7 series in 5 columns make 1 + 6/5 =
		// 2 rows, giving 33 + 22 = 55.
		legendHeight = footerHeight + 11*(1 + (this.series.size() - 1)/legendColumns);			
	
		for (int i = 0; i < this.series.size(); i++) {
			g.setColor((Color) this.colors.get(i));
			Series _series = (Series) this.series.get(i);
			// Series fill the legend row by row: column i%legendColumns, row i/legendColumns.
			int xSeries = x + marginSize - 2 + ((i%legendColumns)*(seriesWidth - 4))/legendColumns;
			int ySeries = (y + height) - legendHeight + 27 + (i/legendColumns)*11;			
			g.fillRect(xSeries, ySeries, 6, 6);
			if (UtilI.measureWidth(_series.name, g) > ((seriesWidth - 4)/legendColumns) - 11) {
				g.drawString(UtilI.truncateToWidth(_series.name, g, ((seriesWidth - 4)/legendColumns) - 11), xSeries + 9, ySeries + 6);
			} else {
				g.drawString(_series.name, xSeries + 9, ySeries + 6);
			}
		}


		// Traces a 4-pixel-wide L along the y axis and the x axis, with an arrowhead at the top of
		// the y axis and at the right end of the x axis.
		int[] xBackground = {x + scaleWidth, x + scaleWidth, x + scaleWidth - 3, x + scaleWidth + 2, x + scaleWidth + 7, x + scaleWidth + 4, x + scaleWidth + 4, x + width - marginSize - 8, x + width - marginSize - 8, x + width - marginSize, x + width - marginSize - 8, x + width - marginSize - 8, x + scaleWidth};
		int[] yBackground = {(y + height) - legendHeight, y + headerHeightWithinfo + 8, y + headerHeightWithinfo + 8, y + headerHeightWithinfo, y + headerHeightWithinfo + 8, y + headerHeightWithinfo + 8, (y + height) - legendHeight - 4, (y + height) - legendHeight - 4, (y + height) - legendHeight - 7, (y + height) - legendHeight - 2, (y + height) - legendHeight + 3, (y + height) - legendHeight, (y + height) - legendHeight};
		g.setColor(new Color(0xD7, 0xD7, 0xD7));
		g.fillPolygon(xBackground, yBackground, xBackground.length);
		g.setColor(new Color(0xAF, 0xAF, 0xAF));
		g.drawPolygon(xBackground, yBackground, xBackground.length);


		// The horizontal span that x values from 0 to maxAmount map onto.
		int xStart = x + scaleWidth + 2;
		int xEnd = (x + width) - marginSize - 10;

		g.setFont(new Font("Tahoma", Font.PLAIN, 9));
		g.setColor(new Color(0x55, 0x55, 0x55));

		for (int i = 0; i < this.amountMarkers.size(); i++) {
			NamedAmount amount = (NamedAmount) this.amountMarkers.get(i);
			// Position is span × amount / maxAmount, rounded to two decimals and then truncated by
			// intValue. Example: span 300, amount 100 and maxAmount 220 give 136.36, so 136.
			int rawX = new BigDecimal(xEnd - xStart).multiply(amount.amount).divide(this.maxAmount, 2, BigDecimal.ROUND_HALF_UP).intValue();
			int xLabel = xStart + rawX;

			// Slashes in a label break it into lines stacked 11 pixels apart below the axis.
			Vector xLines = UtilI.splitSlashes(amount.label);
			int yLine = (y + height) - legendHeight + 3 + 10;
			for (int i2 = 0; i2 < xLines.size(); i2++) {
				String line = (String) xLines.get(i2);
				g.drawString(line, xLabel - (UtilI.measureWidth(line, g)/2), yLine + i2*11);
			}
			g.drawLine(xLabel, (y + height) - legendHeight + 2, xLabel, (y + height) - legendHeight - 6);
		}


		// Screen y grows downward, so values are measured up from yEnd.
		int yStart = y + headerHeightWithinfo + 10;
		int yEnd = (y + height) - legendHeight - 2;

		for (int i = 0; i < this.scaleLabels.size(); i++) {
			NamedDecimal yAmount = (NamedDecimal) this.scaleLabels.get(i);
			// computeScaleLabels adds labels only when maxY reaches the smallest tier, so labels
			// built there come with a positive maxY.
			int rawY = new BigDecimal(yEnd - yStart).multiply(yAmount.amount).divide(this.maxY, 2, BigDecimal.ROUND_HALF_UP).intValue();
			int yLabel = yEnd - rawY;

			Vector yLines = UtilI.splitSlashes(yAmount.label);
			int yLine = yLabel + 4;
			for (int i2 = 0; i2 < yLines.size(); i2++) {
				String line = (String) yLines.get(i2);
				g.drawString(line, x + scaleWidth - 4 - UtilI.measureWidth(line, g), yLine + i2*11);
			}
			g.drawLine(x + scaleWidth - 2, yLabel, x + scaleWidth + 6, yLabel);
		}


		for (int i = 0; i < this.series.size(); i++) {
			g.setColor((Color) this.colors.get(i));
			Series _series = (Series) this.series.get(i);

			// Holds the previous point so each point after the first is joined to it by a line.
			int lastX = 0, lastY = 0;
			for (int i2 = 0; i2 < _series.points.size(); i2++) {
				LabeledPair point = (LabeledPair) _series.points.get(i2);
				int rawX = new BigDecimal(xEnd - xStart).multiply(point.primary).divide(this.maxAmount, 2, BigDecimal.ROUND_HALF_UP).intValue();
				int xLabel = xStart + rawX;
				// A zero maxY, meaning no value above zero, puts every point on the x axis instead
				// of dividing by zero.
				int rawY = this.maxY.signum() == 0 ? 0 : new BigDecimal(yEnd - yStart).multiply(point.secondary).divide(this.maxY, 2, BigDecimal.ROUND_HALF_UP).intValue();
				int yLabel = yEnd - rawY;

				g.fillRect(xLabel - 2, yLabel - 2, 6, 6);
				// An empty label draws nothing beside the point.
				if (point.label.length() != 0) g.drawString(point.label, xLabel + 3, yLabel - 3);

				if (i2 > 0) g.drawLine(lastX, lastY, xLabel, yLabel);
				lastX = xLabel;
				lastY = yLabel;
			}
		}
		
	}

}
