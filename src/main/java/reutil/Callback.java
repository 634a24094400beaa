package reutil;

/**
 *	Callback with a single method to execute.<p>
 */
public interface Callback {
	
	//====	Methods to implement
	public void execute();
	
	}
