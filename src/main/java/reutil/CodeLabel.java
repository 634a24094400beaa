/*
 * Serializable code/label pair for drop-down lists: reset gives code 0 and an empty label,
 * toString renders e.g. "7 - Box", and sanitizeLabel replaces the label with Util.sanitizeText's
 * result.
 */
package reutil;

import java.io.Serializable;

/** Elemento de una lista desplegable con código y etiqueta.
*/
public class CodeLabel implements Serializable {

    public int code;
    public String label;

    public CodeLabel() {
        reset();
    }

    public void reset() {
        code= 0;
        label= "";
    }

    public String toString() {
        return code+" - "+label;
    }

    public void sanitizeLabel() throws AppException {
        label= Util.sanitizeText( label );
    }


}
