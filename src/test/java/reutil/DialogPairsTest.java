/*
 * Drives PairsDialog through its Agregar, <, >, Eliminar, Aceptar and Cancelar buttons and answers
 * the input prompts that Agregar opens. After each step the rows are read back from the dialog's
 * one JTable. Once Gui.result sees the constructor return, the final list comes from getPairs. The
 * test also checks that the caller's Vector is left unchanged.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** PairsDialog: adding, moving and deleting pairs through its buttons and the input prompts. */
public class DialogPairsTest {

	@Test
	public void addsMovesAndDeletesPairsAndReturnsThemOnAccept() throws Exception {
		Vector original = new Vector();
		original.add(new StringPair("Banco", "Estado"));
		original.add(new StringPair("Cuenta", "123"));
		// The header titles are also the questions that Agregar asks, one after the other.
		FutureTask<PairsDialog> task = Gui.open(() -> new PairsDialog((JDialog) null, true, original,
				new String[]{"Etiqueta", "Contenido"}, new boolean[]{true, false}));
		PairsDialog d = Gui.window(PairsDialog.class);
		JTable table = Gui.find(d, JTable.class, t -> true);
		assertEquals(2, table.getRowCount());

		// a blank label is refused, then the pair goes to the end
		Gui.click(d, "Agregar");
		// An empty answer to the first prompt is refused with a message, and then the same
		// question is asked again.
		answer("Etiqueta?", "");
		assertEquals("Debe indicar Etiqueta", Gui.closeMessage());
		answer("Etiqueta?", "Tipo");
		answer("Contenido?", "Corriente");
		assertEquals(3, table.getRowCount());
		assertEquals("Tipo", table.getValueAt(2, 0));

		// the new pair moves up one place and stays selected
		Gui.onEdt(() -> table.setRowSelectionInterval(2, 2));
		// "<" moves the selected row up one place, from 2 to 1, and the selection moves with it.
		Gui.click(d, "<");
		assertEquals("Tipo", table.getValueAt(1, 0));
		assertEquals(1, table.getSelectedRow());
		Gui.onEdt(() -> table.setRowSelectionInterval(0, 0));
		// The order is Banco, Tipo, Cuenta; moving row 0 down gives Tipo, Banco, Cuenta.
		Gui.click(d, ">");
		assertEquals("Banco", table.getValueAt(1, 0));

		Gui.onEdt(() -> table.setRowSelectionInterval(2, 2));
		// Deletes Cuenta, leaving the two pairs that are checked after Aceptar.
		Gui.click(d, "Eliminar");
		assertEquals(2, table.getRowCount());

		Gui.click(d, "Aceptar");
		Vector pairs = Gui.result(task).getPairs();
		assertEquals(2, pairs.size());
		assertEquals("Tipo", ((StringPair) pairs.get(0)).key);
		assertEquals("Corriente", ((StringPair) pairs.get(0)).value);
		assertEquals("Banco", ((StringPair) pairs.get(1)).key);
		// the caller's list is left as it was
		assertEquals(2, original.size());
		// The dialog edits its own rows, so the caller's list still holds Cuenta at index 1.
		assertEquals("Cuenta", ((StringPair) original.get(1)).key);

		task = Gui.open(() -> new PairsDialog((JDialog) null, true, original));
		d = Gui.window(PairsDialog.class);
		JTable table2 = Gui.find(d, JTable.class, t -> true);
		Gui.onEdt(() -> table2.setRowSelectionInterval(0, 0));
		Gui.click(d, "Eliminar");
		Gui.click(d, "Cancelar");
		// Cancelar gives null even after a deletion.
		assertNull(Gui.result(task).getPairs());
		assertFalse(d.isShowing());
	}

	/** Types the answer into the input prompt showing that question and presses its OK. */
	private static void answer(String question, String text) {
		// Polls up to 200 times at 50 ms, about ten seconds, for an option pane with exactly this
		// question; Gui.isNotice leaves the notice out.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && !Gui.isNotice(w)) {
					JOptionPane p = Gui.find((JDialog) w, JOptionPane.class, x -> question.equals(x.getMessage()));
					if (p != null) {
						JTextField field = Gui.find(p, JTextField.class, f -> true);
						Gui.onEdt(() -> field.setText(text));
						// The first button found in the option pane is taken as its OK.
						Gui.click(p, b -> true);
						return;
					}
				}
			Gui.sleep(50);
		}
		throw new AssertionError("no prompt " + question);
	}

}
