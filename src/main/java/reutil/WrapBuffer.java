package reutil;

import java.awt.Font;
import java.io.Serializable;
import java.util.Vector;

/**
 *	Buffer of words used while splitting a text into several lines.<p>
 *	
 *	Keeps the words of the current line with a flag for each one, and
 *	measures the width of the line built so far.
 */

public class WrapBuffer implements Serializable, Cloneable {

	//====	Variables Públicas
	public Vector items, flags;
	public int maxWidth, indent, startX, width;
	public String text;

	//====	Constructoras
	public WrapBuffer() {
		reset();
		}
		
	public WrapBuffer(int lMax, int lIndent, int lStartX) {
		reset();
		maxWidth = lMax;
		indent = lIndent;
		startX = lStartX;
		}

	//====	Anular atributos
	public void reset() {
		items = new Vector(); flags = new Vector();
		maxWidth = 0; indent = 0; startX = 0;
		width = 0; text = "";
		}
	
	//====	Agregar un objeto al arreglo
	public void add(String s, boolean b) {
		items.add(s);
		flags.add(b);
		}
		
	//====	Calcular el ancho del objeto (sin agregar dato alguno)
	public void measure(Font font) {
		// With no words the width is just the start position; the first word is measured from
		// startX, and any later word from maxWidth, so only the last word counts.
		if (items.size() == 0)
			width = startX;
		else if (items.size() == 1)
			width = startX + UtilI.measureWidth((String) items.lastElement(), font);
		else
			width = maxWidth + UtilI.measureWidth((String) items.lastElement(), font);
		}
		
	//====	Obtener el número de objetos
	public int count() {
		return items.size();
		}
		
	//====	Método obligatorio para poder clonar el ítem
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the clone shares the items and flags vectors with this buffer.
		return super.clone();
		}
	}
