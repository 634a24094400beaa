package reutil;

import java.io.Serializable;
import java.util.Vector;

/**
 *	An item with date and id.
 */

public final class KeyedItem implements Serializable, Comparable {

	//====	Public Variables
	public long id;
	public SimpleDate payload;

	//====	Constructors
	public KeyedItem() {
		reset();
		}
	
	public KeyedItem(long id, SimpleDate d) {
		reset();
		this.id = id;
		this.payload = d;
		}
	
	//====	Set all attributes to #zero or "empty"
	public void reset() {
		id = 0L;
		payload = null;
		}
	
	//====	Determine whether the Vector includes a certain id.
	public static boolean containsId(long id, Vector list) {
		for (int i = 0; i < list.size(); i++)
			if (((KeyedItem) list.get(i)).id == id) return true;
		return false;
		}
		
	//====	Public Methods
	public String toString() { return payload + ""; }

	//====	Compare with other date
	public int compareTo(Object other) {
		KeyedItem item2 = (KeyedItem) other;
		// Ordering uses only the date; payload must not be null on either side.
		return payload.compareDates(item2.payload);
		}
	}
