/*
 * Mutable holder for two strings, compared by identity only.
 */
package reutil;

public class StringPair3 {
	public String first, second;
	public StringPair3(String f, String s) {
		first=f;
		second=s;
	}
}
