/*
 * Holds the layout settings of one cell, its numeric address resolved from a "table.column"
 * string, and the conversion of a value into display text. formatValue picks a branch by value
 * type and applies signMode, which takes NEG_PARENS, ALWAYS_PARENS or 0 for none.
 */
package reutil;

import java.io.Serializable;
import java.math.BigDecimal;

public class Cell
  implements Serializable, Cloneable
{
	public static int NEG_PARENS=1;
	public static int ALWAYS_PARENS=2;
	public String name=""; // CELL ID
	public int decimals=0;
	public int maxLength=6;
	public int scale=0;
	public int offset=0;
	public int defaultLength=Util.ALIGN_LEFT;
	public boolean bold=false;
	public boolean flag=false;
	public boolean italic=false;
	public boolean numeric=false;
	public boolean underline=false;
	public int signMode=0; // 1 - paréntesis negativos, 2 - siempre paréntesis
	public boolean wrap=false;
	public boolean abbreviated=false;
	public boolean upperCase=false;
	public boolean forceRenderer=false;
	public NamedList format=null;
	public int column=-1;
	public int row=-1;
	public String alias=null;

	public Cell(String name)
	{
		this.name=name;
	}

	/**
	 * s must contain a dot, else substring throws, and it is split at the first one. column gets
	 * the table id and row the column code. If either lookup gives -1, both end as -1, alias is
	 * left untouched and false is returned.
	 */
	public boolean setAddress(String s, String alias)
 	{
		String table=s.substring(0,s.indexOf("."));
		String column=s.substring(s.indexOf(".")+1);
		this.column=TableDef.idByName(table);
		if (this.column==-1) return false;
		this.row=TableDef.columnCode(column);
		if (this.row==-1)
		{
			this.column=-1;
			return false;
		}
		this.alias=alias;
		return true;
	}

  public String formatValue(Object value)
  {
    if (value==null) return "";
    if (value instanceof BigDecimal)
    {
    	// ALWAYS_PARENS wraps the value as it is, so a negative keeps its minus inside the
    	// parentheses. NEG_PARENS wraps the absolute value only below zero, e.g. -1234 becomes "("
    	// + formatDecimalComma(1234) + ")". Any other mode falls through to plain formatting.
    	if (signMode!=0)
    	{
    		BigDecimal val=(BigDecimal)value;
      	if (signMode==ALWAYS_PARENS) 
      		return "("+Util.formatDecimalComma(val)+")";
      	else
      	if ((signMode==NEG_PARENS)&&(val.compareTo(BigDecimal.ZERO)<0)) 
      		return "("+Util.formatDecimalComma(val.abs())+")";
    	}
      return Util.formatDecimalComma((BigDecimal)value); // REVISAR NECESIDAD
    }
    if (value instanceof Integer)
    {
    	if (signMode!=0)
    	{
    		int val=((Integer)value).intValue();
      	if (signMode==ALWAYS_PARENS) return "("+Util.formatThousands(val)+")";
      	else
      	if ((signMode==NEG_PARENS)&&(val<0)) return "("+Util.formatThousands(-val)+")";
    	}
      return Util.formatThousands(((Integer)value).longValue()); // REVISAR NECESIDAD
    }
    if (value instanceof Long)
    {
    	if (signMode!=0)
    	{
    		long val=((Long)value).longValue();
      	if (signMode==ALWAYS_PARENS) return "("+Util.formatThousands(val)+")";
      	else
      	if ((signMode==NEG_PARENS)&&(val<0)) return "("+Util.formatThousands(-val)+")";
    	}
      return Util.formatThousands(((Long)value).longValue()); // REVISAR NECESIDAD
    }
    // Strings are formatted only in numeric cells and only when isLongAtLeast(value, 0) holds;
    // anything else is returned as its toString text.
    if ((numeric) && (value instanceof String) && Validators.isLongAtLeast(value+"",0L))
    {
    	if (signMode!=0)
    	{
    		long val=Long.parseLong(value+"");
      	if (signMode==ALWAYS_PARENS) return "("+Util.formatThousands(val)+")";
      	else
      	if ((signMode==NEG_PARENS)&&(val<0)) return "("+Util.formatThousands(-val)+")";
    	}
			return Util.formatThousands(Util.parseLongBeforeComma(value+"")); // REVISAR NECESIDAD
    }
    return value+"";
  }

  /**
   * Shallow copy through Object.clone, so format is shared with the original; returns null rather
   * than throwing.
   */
  public Cell copy()
  {
    try { return (Cell)this.clone(); }
    	catch (Exception e) { return null; }
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
