/*
 * Holds a color for one table cell, or for a whole row when column is -1.
 */
package reutil;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

public final class CellColor {

    public int row;
    public int column;  // -1= toda la fila
    public Color color;

    public CellColor( int row, int column, Color color ) {
        this.row= row;
        this.column= column;
        this.color= color;
    }

    /**
     * Returns the first entry in vector order that matches the cell exactly or covers its whole
     * row, so with (3,-1) listed before (3,2), find(3,2) returns the row entry; null if none.
     */
    static public CellColor find( Vector colors, int row, int column ) {
        Iterator it= colors.iterator();
        while( it.hasNext() ) {
            CellColor color= (CellColor)it.next();
            if( color.row == row  &&  color.column == column )  return color;
            if( color.row == row  &&  color.column == -1 )  return color;
        }
        return null;
    }

}
