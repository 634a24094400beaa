/*
 * Stacks child blocks vertically and treats their units as one sequence: the first child's units
 * come first, then the next child's, and so on. paint and measure map the global range lo to hi
 * onto each child's local range, skip children outside it, and advance by each painted child's
 * measured height. The class name and position are printed to standard output for each child
 * painted or measured.
 */
package reutil;

import java.util.Iterator;
import java.util.Vector;

public class StackedBlock extends ReportBlock {
	private Vector children = new Vector();
	
	public StackedBlock() {
	}
	
	public StackedBlock(int xl, int xr) {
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
	
	public void paint(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		int height=0;
		int llo, lhi;
		
		links = new Vector();
		for(int i=0; i<children.size(); i++) {
			ReportBlock r = (ReportBlock)children.get(i);
			
			llo = -1;
			lhi = -1;
			// Example: children of 3 and 4 units with lo 2 and hi 5; the first gets 2 to 2, and
			// the second, which starts at 3, gets 0 to 2.
			if(lo >= height && lo <= height+r.getUnitCount()-1) {
				llo = lo - height;
			}
			if(hi >= height && hi <= height+r.getUnitCount()-1) {
				lhi = r.getUnitCount()-1 - (height+r.getUnitCount()-1 - hi);
			}
			// A child lying wholly inside lo to hi is painted in full.
			if(lo < height && hi > height+r.getUnitCount()-1) {
				llo = 0;
				lhi = r.getUnitCount()-1;
			}
			// When only one end falls in this child, the other end becomes its last or first unit.
			if(llo >= 0 && lhi == -1) {
				lhi = r.getUnitCount()-1;
			} else if(lhi >= 0 && llo == -1) {
				llo = 0;
			}
			if(llo != -1) {
				r.paint(dev, startingAt, llo, lhi);
				links.addAll(r.links);
System.out.println(r.getClass().getCanonicalName()+" en "+
startingAt);
				// The next child starts below the height of the part just painted.
				startingAt += r.measure(dev, startingAt, llo, lhi);
			}
			height += r.getUnitCount();
		}
	}
	
	public int measure(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		// An empty range has a height of 0.
		if(lo > hi)
			return 0;
		int height=0;
		int posY = 0;
		int llo, lhi;
		
		for(int i=0; i<children.size(); i++) {
			ReportBlock r = (ReportBlock)children.get(i);
			llo = -1;
			lhi = -1;
			if(lo >= height && lo <= height+r.getUnitCount()-1) {
				llo = lo - height;
			}
			if(hi >= height && hi <= height+r.getUnitCount()-1) {
				lhi = r.getUnitCount()-1 - (height+r.getUnitCount()-1 - hi);
			}
			if(lo < height && hi > height+r.getUnitCount()-1) {
				llo = 0;
				lhi = r.getUnitCount()-1;
			}
			if(llo >= 0 && lhi == -1) {
				lhi = r.getUnitCount()-1;
			} else if(lhi >= 0 && llo == -1) {
				llo = 0;
			}
			if(llo != -1) {
				// Children are measured with a start of -1.
				int alto = r.measure(dev, -1, llo, lhi);
System.out.println(r.getClass().getCanonicalName()+", posY="+
posY+", alto="+alto+", quedamos en "+(posY+alto));
				posY += alto;
			}
			height += r.getUnitCount();
		}
		return posY;
	}
	
	/**
	 * Total units of all children; lo and hi index into this total.
	 */
	public int getUnitCount() {
		int height=0;
		for(int i=0; i<children.size(); i++) {
			ReportBlock r = (ReportBlock)children.get(i);
			height += r.getUnitCount();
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
