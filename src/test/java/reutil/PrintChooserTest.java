/*
 * Opens the printer chooser over three names with row 1 preselected, presses one of its buttons
 * and reads the dialog back through the FutureTask. Accepting returns the preselected name and its
 * index, and cancelling leaves the selection null.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import org.junit.Test;

/** PrinterChooserDialog: the printer list of PrintHelper. */
public class PrintChooserTest {

	static FutureTask<PrinterChooserDialog> choose() {
		Vector names = new Vector(Arrays.asList("Oficina", "Bodega", "Caja"));
		return Gui.open(() -> new PrinterChooserDialog(null, true, "Seleccione IMPRESORA", names, 1));
	}

	@Test
	public void returnsTheChosenRowOrNullOnCancel() throws Exception {
		FutureTask<PrinterChooserDialog> open = choose();
		// No row is clicked, so the accepted value can only come from the index 1 that choose
		// passes in.
		Gui.click(Gui.window(PrinterChooserDialog.class), "Aceptar");
		PrinterChooserDialog dlg = Gui.result(open);
		assertEquals("Bodega", dlg.getSelection());
		assertEquals(1, dlg.getSelectedIndex());

		open = choose();
		Gui.click(Gui.window(PrinterChooserDialog.class), "Cancelar");
		assertNull(Gui.result(open).getSelection());
	}
}
