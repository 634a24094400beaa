package reutil;

import java.io.Serializable;

/**
 * Range of consecutive long values, from first to last inclusive.
 */
public class LongPair implements Serializable {
	public long first;
	public long last;

	public LongPair(long first, long last) {
		this.first = first;
		this.last = last;
	}
}
