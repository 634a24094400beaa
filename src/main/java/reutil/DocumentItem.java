/*
 * Serializable list item with id, code, description, amount and status; reset zeroes the numbers
 * and empties the strings, toString shows only the code, and sanitizeFields passes both texts
 * through Util.sanitizeText.
 */
package reutil;

import java.io.Serializable;

/** Elemento de una lista con código y descripción
*
*/
public class DocumentItem implements Serializable {

    public int itemId;
    public String code;
    public String description;
    public int amount;
    public int status;

    public DocumentItem() {
        reset();
    }

    public void reset() {
        itemId= 0;
        code= "";
        description= "";
        amount= 0;
        status= 0;
    }

    public String toString() {
        return code;
    }

    public void sanitizeFields() throws AppException {
        code= Util.sanitizeText(code);
        description= Util.sanitizeText( description );
    }

}
