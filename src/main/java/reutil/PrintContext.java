package reutil;

/**
 * Print context of a tributary document: landscape orientation or not.
 */
public class PrintContext {
	public boolean landscape;
}
