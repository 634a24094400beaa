package reutil;

/**
 * Paper of an image print: leftMargin and rightMargin hold the paper width and height,
 * topMargin and bottomMargin the x and y offset of the page, and x is 1 for landscape.
 * Values are set in millimetres and convertUnits turns them into points.
 */
public class PrintLayout {
	public int leftMargin;
	public int rightMargin;
	public int topMargin;
	public int bottomMargin;
	public int x;

	public PrintLayout() {
	}

	/** Pasa milímetros a puntos, en el mismo objeto. */
	public void convertUnits() {
		leftMargin = toUnits(leftMargin);
		rightMargin = toUnits(rightMargin);
		topMargin = toUnits(topMargin);
		bottomMargin = toUnits(bottomMargin);
	}

	/** Escala milímetros a puntos (72 por 25,4 mm). */
	public static int toUnits(int mm) {
		return (mm * 720) / 254;
	}
}
