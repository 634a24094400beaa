/*
 * Builds a 100 by 60 mm sheet with four label slots and has BarcodePrinter paint one page of
 * EAN-13 labels into an in-memory image. It then checks pixel bands in each slot for bars and for
 * the printed code. Building the printer, opening its preview and opening its print dialog each
 * raise an evaluation message, which the tests close and compare. The image-printing dialog is
 * checked for the message it shows when the new-size fields are left blank.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;

import org.junit.Test;

/** Barcode label sheets: BarcodePrinter lays labels out in the slots of a PageFormat2. */
public class PrintLabelsTest {

	static PageFormat2 sheet() {
		// 100 x 60 mm, 2 x 2 slots of 45 x 25 mm from (5, 5) mm, printer at 72 dpi
		PageFormat2 f = new PageFormat2();
		f.width = 100;
		f.height = 60;
		f.rows = 2;
		f.columns = 2;
		// Both bases share one BigDecimal. At 72 points per inch, 5 mm is 14.17 points, which the
		// slot table below truncates to 14.
		f.xBase = f.yBase = new BigDecimal(5);
		f.xStepA = new BigDecimal(45);
		f.yStepA = new BigDecimal(25);
		f.priority = 72;
		f.copies = 1;
		f.orientation = 8; // points of the code under the bars
		return f;
	}

	static BarcodePrinter printer() throws Exception {
		java.util.concurrent.FutureTask<BarcodePrinter> task = Gui.open(() -> new BarcodePrinter(null, null, sheet()));
		assertEquals("La versión de evaluación no imprime etiqueta de código barras.", Gui.closeMessage());
		return Gui.result(task);
	}

	/**
	 * Walks 110 pixels along one row and counts dark/light changes, reading only the blue byte,
	 * which is enough on a black-and-white image. Thirty bars give up to 60 edges, so a threshold
	 * of 58 lets two edges be missed where the window cuts a bar.
	 */
	static boolean hasBars(BufferedImage img, int x0, int y) {
		int changes = 0;
		boolean last = false;
		for (int x = x0; x < x0 + 110; x++) {
			boolean dark = (img.getRGB(x, y) & 0xFF) < 128;
			if (dark != last) changes++;
			last = dark;
		}
		return changes >= 58; // the 30 bars of an EAN-13
	}

	/**
	 * Returns true at the first dark pixel in the w by h box, and false for an all-white box.
	 */
	static boolean hasInk(BufferedImage img, int x0, int y0, int w, int h) {
		for (int y = y0; y < y0 + h; y++)
			for (int x = x0; x < x0 + w; x++)
				if ((img.getRGB(x, y) & 0xFF) < 128) return true;
		return false;
	}

	@Test
	public void printsALabelSheetWithBarsInTheSlots() throws Exception {
		BarcodePrinter printer = printer();
		FieldRule label = new FieldRule(FieldRule.TYPE_CODE13, "7501031311309", "", "");
		printer.setLabels(new Vector(Arrays.asList(3)), new Vector(Arrays.asList(label)), sheet());
		printer.setOffset(1); // the first slot stays empty
		// Three copies of the one label start after the empty first slot and fill slots 1 to 3, so
		// everything fits on page 0 and page 1 reports NO_SUCH_PAGE.
		assertEquals(1, printer.getPageCount());

		BufferedImage img = new BufferedImage(300, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 300, 180);
		assertEquals(Printable.PAGE_EXISTS, printer.print(g, new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, new PageFormat(), 1));
		g.dispose();

		// slot i, j at (14 + 127 i, 14 + 70 j) points; slots run down the first column, then the next
		int[][] slots = { { 14, 14 }, { 141, 14 }, { 14, 85 }, { 141, 85 } };
		// The corners come from absolute millimetres: 50 mm is 141.7 points and 30 mm is 85.04
		// points. That is why the table holds 141 and 85 rather than 14 + 127 and 14 + 70. Slot 0
		// must stay blank in both bands.
		for (int s = 0; s < 4; s++) {
			int x = slots[s][0], y = slots[s][1];
			assertEquals("bars in slot " + s, s > 0, hasBars(img, x, y + 15));
			// the code printed under its bars
			assertEquals("code under the bars of slot " + s, s > 0, hasInk(img, x, y + 58, 127, 10));
		}
	}

	@Test
	public void previewAndPrintRefuseInEvaluation() throws Exception {
		BarcodePrinter printer = printer();
		java.util.concurrent.FutureTask<Object> preview = Gui.open(() -> printer.showPreview(false));
		assertEquals("La versión de evaluación no imprime códigos de barra.", Gui.closeMessage());
		assertNull(Gui.result(preview));
		java.util.concurrent.FutureTask<Boolean> print = Gui.open(() -> printer.showPrintDialog());
		assertEquals("La versión de evaluación no imprime códigos de barra.", Gui.closeMessage());
		assertFalse(Gui.result(print));
	}

	@Test
	public void imagePrintingAsksForTheNewSizeWhenItIsBlank() throws Exception {
		VImpresionImagen d = Gui.result(Gui.open(() -> new VImpresionImagen(null, false)));
		// The dialog is disposed in finally, so a failed assertion does not leave it open for the
		// next test.
		try {
			Gui.click(d, b -> b instanceof JCheckBox); // "Nuevas Dimensiones", its fields left empty
			Gui.click(d, "Act.Preview");
			assertEquals("Ingrese un correcto porte", Gui.closeMessage());
		} finally {
			Gui.onEdt(d::dispose);
		}
	}
}
