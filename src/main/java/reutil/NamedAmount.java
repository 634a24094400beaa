/*
 * Mutable pair of a text label and a BigDecimal amount, printed as "label: amount".
 */
package reutil;

import java.io.Serializable;
import java.math.BigDecimal;

public final class NamedAmount implements Serializable, Cloneable {
	public NamedAmount() {reset();}
	public NamedAmount(String name, long amount) {
		// The long converts exactly, so 1500 becomes an amount of 1500 with scale 0.
		reset(); this.amount=new BigDecimal(amount); label=name;
	}
	public BigDecimal amount;public String label;
	public void reset() {
		amount=BigDecimal.ZERO;label="";
	}
	public String toString() {return label+": "+amount;}
	// shallow
	public Object clone() throws CloneNotSupportedException {return super.clone();}
}
