/*
 * Serializable drop-down entry with id, name and level.
 */
package reutil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/** Elemento obtenido de una fuente con desplegables
*
*/
public class LookupItem implements Serializable {

    public int id;
    public String name;
    public int level;

    public LookupItem() {
        reset();
    }

    public void reset() {
        id= 0;
        name= "";
        level= 0;
    }

    /**
     * Returns the first item in iteration order whose id matches, or null if none does.
     */
    public static LookupItem findById( Vector items, int id ) {
        Iterator it= items.iterator();
        while( it.hasNext() ) {
            LookupItem li= (LookupItem)it.next();
            if( li.id == id )  return li;
        }
        return null;
    }

    /**
     * Lists show the name.
     */
    public String toString() {
        return name;
    }

    public void decodeName() throws AppException {
        name= Util.sanitizeText(name);
    }
}
