/*
 * Declares one hook taking an account, SQL text and a report code and returning a string.
 */
package reutil;

public interface ParamResolver {
	public String resolve(Account acc, String sql, int reportCode);
}
