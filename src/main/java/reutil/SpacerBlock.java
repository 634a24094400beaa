/*
 * Reserves a fixed vertical gap of size units and draws nothing; it can also carry any object for
 * callers, read back through getContent.
 */
package reutil;

public class SpacerBlock extends ReportBlock {
	private int size=0;
	private Object content=null;

	public SpacerBlock() {
	}
	/**
	 * Size stays 0 here. An int argument picks the int constructor instead, because an exact match
	 * wins over boxing.
	 */
	public SpacerBlock(Object s) {
		content=s;
	}

	public Object getContent() {
		return content;
	}
	
	public void reset() {
	}
	
	public SpacerBlock(int size) {
		this.size=size;
	}

	public int getUnitCount() {
		return 1;
	}

	public void paint(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		paint(dev, startingAt);
	}
	public void paint(GraphicsBuffer dev, int startingAt) {

	}

	public int measure(GraphicsBuffer dev, int startingAt, int lo, int hi) {
		return measure(dev, startingAt);
	}

	public int measure(GraphicsBuffer dev, int startingAt) {
		return size;
	}
}
