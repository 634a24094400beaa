package reutil;

import java.io.Serializable;

/**
 *	An item with an id and a label (usually a name).
 */

public final class IdLabel implements Serializable {

	//====	Public Variables
	public long id;
	public String name;

	//====	Constructors
	public IdLabel() {
		reset();
		}
	
	public IdLabel(long id, String lName) {
		reset();
		this.id = id;
		this.name = lName;
		}
	
	//====	Set all attributes to #zero or "empty"
	public void reset() {
		id = 0L;
		// Reset leaves the name empty rather than null, so toString never returns null after
		// reset.
		name = "";
		}
	
	//====	Public Methods
	public String toString() { return name; }
	}
