/*
 * Base class for report blocks. It holds the horizontal span x to right, page flags, tab stops and
 * link bounds, and defines paint and measure over an inclusive range of units lo to hi. By default
 * a block is one unit with a height of 1 and draws nothing; subclasses override these. The
 * Graphics overloads wrap the Graphics in a GraphicsBuffer that draws directly, then call the
 * GraphicsBuffer versions.
 */
package reutil;

import java.awt.Graphics;
import java.util.Iterator;
import java.util.Vector;

public class ReportBlock implements Cloneable {
	public static int ALIGN_LEFT = 1, ALIGN_CENTER = 2;
	private boolean bold = false, italic = false;
	private Vector tabStops = new Vector();
	/**
	 * Link areas collected during paint; the container blocks rebuild theirs from their children.
	 */
	public Vector links = new Vector();
	public boolean keepTogether = false;
	public boolean pageBreak = false;
	public int x = 0;
	public int right = 0;
	private PrinterSettings settings = new PrinterSettings();

	public void setPosition(int x, int right) {
		this.x = x;
		this.right = right;
	}

	/**
	 * A block is one unit unless a subclass counts otherwise, as StackedBlock does by summing its
	 * children.
	 */
	public int getUnitCount() {
		return 1;
	}

	public void paint(Graphics g, int startingAt, int lo, int hi) {
		GraphicsBuffer dev = new GraphicsBuffer(settings);
		dev.graphics = g;
		dev.drawDirect = true;
		paint(dev, startingAt, lo, hi);
	}

	public int measure(Graphics g, int startingAt, int lo, int hi) {
		GraphicsBuffer dev = new GraphicsBuffer(settings);
		dev.graphics = g;
		dev.drawDirect = true;
		return measure(dev, startingAt, lo, hi);
	}

	public void paint(GraphicsBuffer dev, int startingAt, int lo, int hi) {}

	public int measure(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		return 1;
	}

	/**
	 * Measures the whole block, units 0 to getUnitCount()-1.
	 */
	public int measure(GraphicsBuffer dev) {
		return measure(dev, 0, 0, getUnitCount()-1);
	}

	public void setWidth(int width) {}

	public void update() {}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean b) {
		bold = b;
	}

	public void setItalic(boolean b) {
		italic = b;
	}

	public void setKeepTogether(boolean b) {
		keepTogether = b;
	}

	public void addTabStop(int line, int posX) {
		tabStops.add(new Position(line, posX));
	}

	/**
	 * Returns the column of the first stop, in the order added, whose row lies in from to to
	 * inclusive, or -1 if none does.
	 */
	public int getTabStop(int from, int to) {
		Iterator it = tabStops.iterator();
		while(it.hasNext()) {
			Position p = (Position)it.next();
			if(p.row >= from && p.row <= to)
				return p.column;
		}
		return -1;
	}

	/**
	 * Returns null instead of throwing when cloning fails.
	 */
	public ReportBlock copy() {
		try {
			return (ReportBlock)clone();
		} catch(Exception e) {
			return null;
		}
	}

	public Object clone() throws CloneNotSupportedException {
		ReportBlock r = (ReportBlock)super.clone();
		// Tab stops are copied one by one, so changing a copy's stops leaves the original's alone.
		r.tabStops = new Vector();
		Iterator it = tabStops.iterator();
		while(it.hasNext()) {
			Position p = (Position)it.next();
			r.tabStops.add(p.copy());
		}
		// The links vector is new, but its Bounds entries are the same objects as the original's.
		r.links = new Vector();
		it = links.iterator();
		while(it.hasNext()) {
			Bounds b = (Bounds)it.next();
			r.links.add(b);
		}
		return r;
	}
}
