/*
 * Serializable holder of a code, a count and a label; both constructors call reset first, so code
 * starts at 0.
 */
package reutil;

import java.io.Serializable;

public class ValueEntry implements Serializable {

	public int code;
  public int count;
	public String label;
	
	public ValueEntry(){
		reset();
	}
	
	public ValueEntry(int count, String label){
		reset();
    this.count = count;
    this.label = label;
	}
	
	public void reset(){
		code = 0; 
		count = 0;
		label = "";
	}
	
	public void finish(){
		//no hay nada que hacer
	}
	
}
