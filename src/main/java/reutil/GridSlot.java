package reutil;

/**
 * Print context of a tributary document: selected means landscape orientation.
 */
public class GridSlot {
	public boolean selected;
}
