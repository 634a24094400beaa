/*
 * Row and column location with a span, copied shallowly through clone.
 */
package reutil;

public class Position
  implements Cloneable
{
	public int row=0;
	public int column=0;
	public int span=0;

  public Position(int row, int column)
  {
  	this.row=row;
  	this.column=column;
  }

  /**
   * Returns null if cloning fails.
   */
  public Position copy()
  {
    try { return (Position)this.clone(); }
    	catch (Exception e) { return null; }
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
