/*
 * Serializable rectangle given by corner coordinates, all zero by default, with inclusive point
 * tests.
 */
package reutil;

import java.io.Serializable;

public class Bounds implements Serializable, Cloneable {
	public int x1,y1,x2,y2;
	public Bounds() {reset();}
	public Bounds(int x1,int y1,int x2,int y2) {
		reset();
		this.x1=x1;this.y1=y1;this.x2=x2;this.y2=y2;
	}
	public void reset() {
		x1=y1=x2=y2=0;
	}
	public boolean contains(int x,int y) {
		// Both edges count: (0,0,10,5) contains (10,5) but not (11,5).
		return x>=x1 && x<=x2 && y>=y1 && y<=y2;
	}
	// shallow
	public Object clone() throws CloneNotSupportedException {return super.clone();}
}
