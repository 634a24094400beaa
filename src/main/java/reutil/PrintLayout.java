package reutil;

/**
 * Paper of an image print: the paper width and height, the x and y offset of the page, and
 * landscape 1 for landscape.
 * Values are set in millimetres and convertUnits turns them into points.
 */
public class PrintLayout {
	public int paperWidth;
	public int paperHeight;
	public int offsetX;
	public int offsetY;
	public int landscape;

	public PrintLayout() {
	}

	/** Pasa milímetros a puntos, en el mismo objeto. */
	public void convertUnits() {
		paperWidth = toUnits(paperWidth);
		paperHeight = toUnits(paperHeight);
		offsetX = toUnits(offsetX);
		offsetY = toUnits(offsetY);
	}

	/** Escala milímetros a puntos (72 por 25,4 mm). */
	public static int toUnits(int mm) {
		return (mm * 720) / 254;
	}
}
