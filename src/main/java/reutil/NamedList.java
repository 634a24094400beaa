/*
 * Pairs a name with a Vector of items; both fields start null.
 */
package reutil;

import java.io.Serializable;
import java.util.Vector;

/**
 *	Named Vector.
 */

public class NamedList implements Serializable {

	//====	Variables Públicas
	public String name;
	public Vector items;
	
	}
