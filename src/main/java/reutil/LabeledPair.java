package reutil;

import java.io.Serializable;
import java.math.BigDecimal;

/**
    Contiene una etiqueta y un par de valores.
*/
public final class LabeledPair implements Serializable, Cloneable {

	/**
	 * kind is only zeroed by reset and carried along by clone; this class does not read it.
	 */
	public int kind;	

		/** primer valor */
	public BigDecimal primary;

		/** segundo valor */
	public BigDecimal secondary;

		/** etiqueta */
	public String label;

	
		/** Inicializa con nulos. */
	public LabeledPair() {
		// Initializes primary and secondary to zero and the label to an empty string, so toString
		// never prints null here.
		reset();
	}

		/** Inicializa con valores. */
	public LabeledPair(String label, long left, long right) {
		reset();
		this.primary= new BigDecimal(left);
		this.secondary= new BigDecimal(right);
		this.label= label;
	}

		/** Inicializa con valores. */
	public LabeledPair(long left, long right) {
		// label stays "" from reset, so toString prints ": (left,right)".
		reset();
		this.primary= new BigDecimal(left);
		this.secondary= new BigDecimal(right);
	}


		/** Inicializa todos los campos a su valor nulo */
	public void reset() {
		kind= 0;
		primary= BigDecimal.ZERO;
		secondary= BigDecimal.ZERO;
		label= "";
	}

		/**
			Regresa la etiqueta y los valores.
		 */
	public String toString() {
		return label + ": (" + primary + "," + secondary + ")";
	}	

		/**
			Regresa una copia, o null si no pudo clonarse.
		*/
	public LabeledPair copy() {
		try {
			// Shallow clone; the BigDecimal and String fields are immutable and can be shared.
			return (LabeledPair) clone();
		}
		catch (Exception e) {
		}
		return null;
	}

		/**
			Regresa un clon de tipo object.
		*/
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	
}
