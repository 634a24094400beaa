/*
 * Describes an input field by type, label, hint and pattern, and checks text against one of the
 * TYPE_* formats.
 */
package reutil;

public class FieldRule {

    /**
     * Type constants are static but not final, and are compared with ==.
     */
    static public int TYPE_CODE13= 1;
    static public int TYPE_CODE8= 2;
    static public int TYPE_RUT= 3;
    static public int TYPE_NUMERIC= 4;

    public int type= TYPE_CODE13;  // uno de los TYPE_*
    public String label;
    public String hint= "";
    public String pattern= "";

    public FieldRule( int type, String label, String hint, String pattern ) {
        this.type= type;
        this.label= label;
        this.hint= hint;
        this.pattern= pattern;
    }

    /**
     * CODE8 and CODE13 require text that Validators.isLongAtLeast accepts with minimum 0 and
     * exactly 8 or 13 characters, so "12345678" passes CODE8 and "1234567" fails; an unrecognized
     * type returns true.
     */
    static public boolean isValid( String text, int type ) {
        // verifica que formato y gramática de un text sea válida según tipo de dato
        if( type == TYPE_CODE8 )
        {
            if( !Validators.isLongAtLeast( text, 0L ))  return false;
            if( text.length() != 8 )  return false;
            return true;
        }
        else if( type == TYPE_CODE13 )
        {
            if( !Validators.isLongAtLeast( text, 0L ))  return false;
            if( text.length() != 13 )  return false;
            return true;
        }
        else if( type == TYPE_NUMERIC )
        {
            return Util.isAllowedChars( text );
        }
        else if( type == TYPE_RUT )
        {
            return Util.isAscii(text);
        }

        return true;
    }

}
