/*
 * Label with a BigDecimal value, shown by toString as "label: amount".
 */
package reutil;

import java.io.Serializable;
import java.math.BigDecimal;

public final class NamedDecimal implements Serializable, Cloneable {
	public NamedDecimal() {reset();}
	public NamedDecimal(String label, BigDecimal amount) {
		// The amount is kept as passed, scale included, so 2.50 prints as 2.50; a null amount
		// prints as null.
		reset(); this.amount=amount; this.label=label;
	}
	public BigDecimal amount;public String label;
	public void reset() {
		amount=BigDecimal.ZERO;label="";
	}
	public String toString() {return label+": "+amount;}
	// shallow
	public Object clone() throws CloneNotSupportedException {return super.clone();}
}
