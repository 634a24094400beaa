/*
 * A named list of LabeledPair points that ChartSection draws as one line. clone copies every
 * point, so a copy can be changed without touching this one.
 */
package reutil;

import java.io.Serializable;
import java.util.Vector;

public final class Series implements Serializable, Cloneable {
  public String name;
  public Vector points;

  public Series() {
    this.reset();
  }

  public Series(String name) {
    this.reset();
    this.name = name;
  }

  /**
   * Empties the point list but keeps the name.
   */
  public void reset() {
    this.points = new Vector();
  }

  public void addPoint(LabeledPair point) {
    this.points.add(point);
  }

  public Object clone() throws CloneNotSupportedException {
    Series ret = (Series) super.clone(); 
    ret.points = new Vector();
            
    for(int i = 0; i < this.points.size(); i++){
      ret.points.add(((LabeledPair) this.points.get(i)).copy());
    }
    
    return ret;
  }

}
