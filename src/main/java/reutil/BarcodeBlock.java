/*
 * Draws a barcode cell for a report: an optional centred text label built from styled tokens and,
 * in mode "b", the bars themselves, rendered by a JBarcodeBean. Callers set the bar height, the
 * barcode type and value, and the mode before painting. paint measures the label, converts its
 * height with the density, and gives what is left of barHeight, less barOffset, to the bars.
 */
package reutil;

import java.awt.Color;
import java.awt.Graphics;

import jbarcodebean.Code128;
import jbarcodebean.Code39;
import jbarcodebean.Ean13;
import jbarcodebean.Ean8;
import jbarcodebean.JBarcodeBean;

public class BarcodeBlock extends ReportBlock {
	/**
	 * Type codes accepted by setBarcode; any other value sets no code type on the new bean.
	 */
	static public int TYPE_EAN13 = 1, TYPE_EAN8 = 2, TYPE_CODE39 = 3, TYPE_CODE128 = 4;

	private JBarcodeBean	barcode;
	private boolean showText = true;
	public TextFlow label = null;
	public int labelX = 0;
	public int labelY = 0;
	public int labelWidth = 0;
	public String mode = "";
	public int barHeight;
	public int barOffset;
	/**
	 * Dots per inch used to turn the measured label height into pixels.
	 */
	private int density = 96;

	public BarcodeBlock(int x, int right) {
		this.x = x;
		this.right = right;
	}

	public void setDensity(int p) {
		density = p;
	}

	// false prints the labels alone, centred in the bar height, and no bars
	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public void setBarHeight(int m) {
		barHeight = m;
		// Fixed gap, in pixels, between the top of the block and the bars.
		barOffset = 5;
	}

	public void setBarcode(int barcodeType, String value) {
		// Each call builds a new bean but carries the old bean's height over; the first call
		// starts from 40.
		int barcodeHeight = 40;
		if(barcode != null)
			barcodeHeight = barcode.getHeight();
		barcode = new JBarcodeBean();
		if(barcodeType == TYPE_EAN13)
			barcode.setCodeType(new Ean13());
		else if(barcodeType == TYPE_EAN8)
			barcode.setCodeType(new Ean8());
		else if(barcodeType == TYPE_CODE39)
			barcode.setCodeType(new Code39());
		else if(barcodeType == TYPE_CODE128)
			barcode.setCodeType(new Code128());
		// The bean never prints its own digits; any readable text comes from label.
		barcode.setShowText(false);
		barcode.setCode(value);
		barcode.setBarcodeHeight(barcodeHeight);
	}

	public void setMode(String mode) {
		this.mode = mode;
		if(label != null) {
			label.trimContinuation();
			label.layoutCurrent();
		}
	}

	public void addLabel(
			String text, int points, int bold, int alignment) {
		if(label == null) {
			// The label is created on first use, inset 10 units from each edge, and later calls
			// append more tokens to it.
			label = new TextFlow(x+10,right-10);
			label.setTight();
		}
		TextStyle c = new TextStyle();
		c.label = text;
		c.size = points;
		c.bold = bold;
		c.alignment = Util.ALIGN_CENTER; // always centred: the label sheet passes Util.fiveCode, no alignment code
		c.family = "Tahoma";
		label.addToken(c);
	}

	public void paint(Graphics g, int startingAt, int lo, int hi) {
		// Fixed printer settings for drawing straight onto the given Graphics, with nothing
		// buffered.
		PrinterSettings ps = new PrinterSettings();
		ps.mode = 1;
		ps.keyChars = "Tahoma";
		ps.lineWidth = 15;
		GraphicsBuffer dev = new GraphicsBuffer(ps);
		dev.graphics = g;
		dev.drawDirect = true;
		paint(dev, startingAt, lo, hi);
	}
	
	public void paint(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		// A block starting within the top 10 units is moved down by 5.
		if(startingAt <= 10)
			startingAt += 5;
		int height = 0;
		if(label != null)
			height = label.measure(dev);
		// Example: a label measuring 18 at density 96 gives 24 pixels, so with barHeight 80 and
		// barOffset 5 the bars get 80 - 29 = 51.
		int hPx = (height*density)/72;
		int barsHeight = (barHeight - (hPx + barOffset));
		dev.graphics.setColor(Color.BLACK);
		if(!showText) {
			// Mode "b" suppresses the label in both branches, so in that mode only bars are drawn.
			if(label != null && !mode.equals("b")) {
				// Centres the label vertically in barHeight, then raises it 3 more.
				int labelY = startingAt + (barHeight/2) - height/2 - 3;
				label.paint(dev, labelY, 0, label.getUnitCount()-1);
			}
			return;
		}
		// Outside mode "b" the label sits at the bottom of barHeight, and the bars below are drawn
		// only in mode "b".
		if(label != null && !mode.equals("b"))
			label.paint(dev, startingAt+barHeight-height, 0,
			label.getUnitCount()-1);
		// Too little room is left for bars, so nothing more is drawn.
		if(barsHeight <= 1)
			return;
		if(mode.equals("b")) {
			barcode.setShowText(false);
			barcode.setBarcodeHeight(barsHeight);
			barcode.setBounds(0, 0, right - x + 8, barsHeight);
			barcode.setNarrowestBarWidth(1);
			// The bean prints at its own origin, so the origin is moved to the bar position and
			// moved back after, or every later block on this Graphics would be drawn offset.
			dev.graphics.translate(x, startingAt+barOffset);
			barcode.setBackground(Color.WHITE);
			barcode.print(dev.graphics);
			dev.graphics.translate(-x, -(startingAt+barOffset));
		}
	}

	/**
	 * The height is barHeight alone; the label and bars are fitted inside it rather than added to
	 * it.
	 */
	public int heightFor(int startingAt, int lo, int hi) {
		return barHeight;
	}

	public int measure(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		return heightFor(startingAt, lo, hi);
	}
}
