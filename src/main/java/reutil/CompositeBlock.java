/*
 * Lays child blocks side by side in one band: every child is painted at the same vertical start,
 * and the band is as tall as its tallest child. update and setWidth are passed on to each child.
 */
package reutil;

import java.util.Iterator;
import java.util.Vector;

public class CompositeBlock extends ReportBlock {
	private Vector children = new Vector();
	
	public CompositeBlock(int xl, int xr) {
		x = xl; right=xr;
	}
	
	public void update() {
		for(int i=0; i<children.size(); i++) {
			ReportBlock rb = (ReportBlock)children.get(i);
			rb.update();
		}
	}
	
	public void add(ReportBlock b) {
		children.add(b);
	}
	
	/**
	 * lo and hi are ignored; each child is painted in full, and links is rebuilt from the
	 * children's links on every paint.
	 */
	public void paint(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		links = new Vector();
		for(int i=0; i<children.size(); i++) {
			ReportBlock r = (ReportBlock)children.get(i);
			r.paint(dev, startingAt, 0, r.getUnitCount()-1);
			links.addAll(r.links);
		}
	}
	
	public int measure(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		int height=0;
		
		for(int i=0; i<children.size(); i++) {
			ReportBlock r = (ReportBlock)children.get(i);
			int h = r.measure(dev, 0, 0, r.getUnitCount()-1);
			// On equal heights the later child is kept; only the maximum matters.
			if(h >= height) {
				height = h;
			}
		}
		return height;
	}
	
	public void setWidth(int rightMargin) {
		Iterator it = children.iterator();
		
		while(it.hasNext()) {
			ReportBlock b = (ReportBlock)it.next();
			b.setWidth(rightMargin);
		}
	}
}
