package reutil;

import java.io.Serializable;

/** Elemento de una lista desplegable con id y nombre.
*/
public class NamedItem implements Serializable {

    public int id;
    public String name;
    public int code;

    public NamedItem() {
        reset();
    }

    public void reset() {
        id= 0;
        name= "";
        code= 0;
    }

    public String toString() {
        return name;
    }

    /**
     * Replaces name with its sanitized form in place.
     */
    public void decodeName( ) {
        name= Util.sanitizeText( name );
    }

}
