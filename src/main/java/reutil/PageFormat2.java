package reutil;

import java.io.Serializable;
import java.math.BigDecimal;

/**
    Especificaciones del tamaño de la hoja. Escala a
	puntos logicos .
*/
public class PageFormat2 implements Serializable, Cloneable {

	/**
	 * kind, like the other plain int fields, is only zeroed and copied here; this class gives it
	 * no meaning.
	 */
	public int kind;

		/** nombre de este detalle */
	public String name;

		/** ancho de la página */
	public int width;

		/** alto de la página */
	public int height;

		/** esquina superior izquierda, X */
	public BigDecimal xBase;

		/** esquina superior izquierda, Y */
	public BigDecimal yBase;

		/** primer incremento, X */
	public BigDecimal xStepA;

		/** primer incremento, Y */
	public BigDecimal yStepA;

		/** segundo incremento, X */
	public BigDecimal xStepB;

		/** segundo incremento, Y */
	public BigDecimal yStepB;

		/** número de columnas */
	public int columns;

		/** número de filas */
	public int rows;

		/** número de copias */
	public int copies;

		/** datos del documento*/
	public String title;

		/** datos del documento*/
	public String subject;

		/** datos del documento*/
	public String author;

	public int pageCount;

	public int orientation;
	public int paperSize;

	public int leftMargin;
	public int rightMargin;
	public int topMargin;
	public int bottomMargin;
	public int headerHeight;
	public int footerHeight;

	public int gap;
	public int dpi;

	public int scale;
	public int priority;
	public int flags;
	public int options;

		/** Inicializa todos los campos a su valor nulo. */
	public PageFormat2() {
		reset();
	}

		/** Inicializa todos los campos a su valor nulo */
	private void reset() {
		kind= 0;
		name= "";
		height= 0;
		width= 0;

		xBase= yBase= BigDecimal.ZERO;
		xStepA= yStepA= BigDecimal.ZERO;
		xStepB= yStepB= BigDecimal.ZERO;
		rows= 0;
		columns= 0;

		pageCount= 0;
		copies= 0;
		title= "";
		subject= "";
		author= "";

		orientation= 0;
		paperSize= 0;

		leftMargin= 0;
		rightMargin= 0;
		topMargin= 0;
		bottomMargin= 0;
		headerHeight= 0;
		footerHeight= 0;

		gap= 0;
		dpi= 0;

		scale= 0;
		priority= 0;
		flags= 0;
		options= 0;
	}

		/**
			Pasa milímetros a puntos.
		*/
	public void convertUnits() {

		// pasa cosas básicas
		width= toPoints(width);
		height= toPoints(height);

		// convierte a puntos todos los BigDecimal
		xBase= scaleToPoints(xBase);
		yBase= scaleToPoints(yBase);
		xStepA= scaleToPoints(xStepA);
		yStepA= scaleToPoints(yStepA);
		xStepB= scaleToPoints(xStepB);
		yStepB= scaleToPoints(yStepB);
	}

		/** Regresa columns * rows. */
	public int getCellCount() {
		return columns * rows;
	}

		/**
			Regresa la Y para el número dado: yBase + (yStepA + yStepB) * number.
		*/
	public int getYAt(int number) {
		// Both steps are multiplied by the same number, so yStepA and yStepB simply add up. With
		// yBase 10, yStepA 5, yStepB 2 and number 3, the result is 10 + 15 + 6 = 31, truncated to
		// int.
		return (yBase.add( yStepA.multiply( new BigDecimal(number) )).add( yStepB.multiply( new BigDecimal(number) ))).intValue();
	}

		/**
			Regresa la X para el número dado: xBase + (xStepA + xStepB) * number.
		*/
	public int getXAt(int number) {
		return (xBase.add( xStepA.multiply( new BigDecimal(number) ) ).add( xStepB.multiply( new BigDecimal(number) ))).intValue();
	}

		/** Escala milímetros a puntos */
	public int toPoints(int value) {
		// 720/254 is 72 points per 25.4 mm. Integer division truncates, so 210 mm gives 151200/254
		// = 595. Values above about 2.98 million overflow the int product.
		return (value * 720) / 254;
	}

		/** Escala milímetros a puntos */
	public BigDecimal scaleToPoints(BigDecimal value) {
		// The result keeps two decimals, rounded half up: 10 mm gives 7200/254 = 28.35.
		return value.multiply(new BigDecimal(720)).divide(new BigDecimal(254), 2, java.math.BigDecimal.ROUND_HALF_UP);
	}

		/**
			Regresa una copia, o null si no pudo clonarse.
		*/
	public PageFormat2 copy() {
		try {
			// The clone is shallow; String and BigDecimal fields are immutable, so sharing them is
			// harmless.
			return (PageFormat2) clone();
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

		/**
			Regresa el nombre.
		*/
	public String toString() {
		return name;
	}

}
