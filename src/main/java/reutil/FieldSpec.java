package reutil;

import java.io.Serializable;

/**
 * Holder of a field name.
 */
public class FieldSpec implements Serializable {
	public String name = "";
}
