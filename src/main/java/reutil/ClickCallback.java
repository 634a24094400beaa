package reutil;

/**
 * Receives clicks from a component; action says what was clicked.
 */
public interface ClickCallback {
	public Object onClick(Object sender, int action, Object context);
}
