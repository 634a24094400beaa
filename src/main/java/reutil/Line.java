package reutil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 *	Word-wrapped line made of text segments.
 */

public class Line implements Serializable, Cloneable {

	//====	Variables Públicas
	public Vector segments;

	//====	Constructora
	public Line() {
		reset();
		}

	//====	Anular atributos
	public void reset() {
		segments = new Vector();
		}
		
	//====	Agregar una nueva sección a la unidad de línea
	public void add(TextStyle style) {
		segments.add(style);
		}
	
	//====	Obtener el valor máximo de grupo de las secciones de la línea
	public int maxGroup() {
		int pGroup = 0;
		TextStyle style;
		for (int i = 0; i < segments.size(); i++) {
			style = (TextStyle) segments.get(i);
			// The result is the largest group among the segments, 0 when the line is empty;
			// measureHeight reads it as a percentage increase.
			if (style.group > pGroup) pGroup = style.group;
			}
		return pGroup;
		}
		
	//====	Cambiar el alineamiento de todos los componentes de esta línea
	public void setAlignment(int i) {
		Iterator segs = segments.iterator();
		while (segs.hasNext()) ((TextStyle) segs.next()).alignment = i;
		}
		
	//====	Calcular la altura de esta línea
	public int measureHeight(GraphicsBuffer buff) {
		// A spacer line adds no height, whatever its font.
		if (isSpacer()) return 0;
		
		int w = 0, srcHeight, h = maxGroup();
		for (Iterator segs = segments.iterator(); segs.hasNext(); ) {
			
			//altura de la tipografía, aumentada en el porcentaje del grupo
			srcHeight = UtilI.lineHeightFor(buff, ((TextStyle) segs.next()).toFont());
			// Example: a 20-unit font with group 15 gives 20 * 115 / 100 = 23; the multiply comes
			// first so integer division keeps the fraction.
			if (h > 0) srcHeight = srcHeight * (100 + h) / 100;
			if (srcHeight > w) w = srcHeight; //obtener el maximo
			}
		
		return w;
		}
	
	//====	Calcular el ancho de esta línea
	public int totalWidth(GraphicsBuffer buff) {
		int w = 0;
		TextStyle temp;
		Iterator segs = segments.iterator(); 
		while (segs.hasNext()) {
			temp = (TextStyle) segs.next();
			w += UtilI.measureWidth(temp.label, buff, temp.toFont());
			}
		return w;
		}
	
	//====	Determinar si esta línea es sólo un separador
	public boolean isSpacer() {
		// A spacer is exactly one segment whose flags equal 1.
		return (segments.size() == 1 &&
				((TextStyle) segments.get(0)).flags == 1);
		}
	
	//====	Obtener el alineamiento de esta línea
	public int getAlignment() {
		// An empty line has no first segment, so Util.ALIGN_LEFT stands in for its alignment.
		if (segments.size() == 0) return Util.ALIGN_LEFT;
		return ((TextStyle) segments.get(0)).alignment;
		}
		
	//====	Convertir la línea a texto
	public String toString() {
		TextStyle temp;
		String text = "Linea de " + segments.size() + ", y align=" + getAlignment() + ":";
		
		for (Iterator segs = segments.iterator(); segs.hasNext(); ) {
			temp = (TextStyle) segs.next();
			text += temp.label;
			}
		
		return text;
		}
	
	//====	Método obligatorio para poder clonar el ítem
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the clone shares the segments vector.
		return super.clone();
		}
	}
