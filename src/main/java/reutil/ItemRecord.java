/*
 * Serializable, cloneable list record with a title, five quantities, a code and five texts, plus
 * font and spacing values used when it holds a line-printer configuration.
 */
package reutil;

import java.io.Serializable;

/** Registro de una lista con título, cantidades y textos
*
*/
public class ItemRecord implements Serializable, Cloneable {

    public int recordId;
    public String title;
    public int qty1;
    public int qty2;
    public int qty3;
    public int qty4;
    public int qty5;
    public String text1;
    public int code2;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    // line printer settings, when the record is a PrinterSettings.lineConfig
    public String fontName;
    public int fontSize, lineSpacing, lineHeight, columns, charsPerInch;

    public ItemRecord() {
        reset();
    }

    /**
     * Resets every field except fontName and the other printer settings, which keep their current
     * values.
     */
    public void reset() {
        recordId= 0;
        title= "";
        qty1= 0;
        qty2= 0;
        qty3= 0;
        qty4= 0;
        qty5= 0;
        text1= "";
        code2= 0;
        text2= "";
        text3= "";
        text4= "";
        text5= "";
    }

    public String toString() {
        return title;
    }

    /**
     * Sanitizes the title and the five texts through Util.sanitizeText; fontName is left as is.
     */
    public void decodeAll() throws AppException {
        title= Util.sanitizeText( title );
        text1= Util.sanitizeText( text1 );
        text2= Util.sanitizeText( text2 );
        text3= Util.sanitizeText( text3 );
        text4= Util.sanitizeText( text4 );
        text5= Util.sanitizeText( text5 );
    }

    /**
     * Shallow clone; all fields are primitives or immutable Strings, so changing the copy does not
     * affect the original. Returns null if cloning throws.
     */
    public ItemRecord copy() {
        try {
            return (ItemRecord) this.clone();
        }
        catch( Exception e ) {
            return null;
        }
    }

    /**
     * Made public so copy can call it; super.clone succeeds because the class implements
     * Cloneable.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
