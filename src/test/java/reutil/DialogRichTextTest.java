/*
 * Opens VObtTextoRico on one plain Serif 12 run and makes "hola" bold, makes "mundo" size 18 and
 * sets justified alignment. It then checks the runs that getSegments returns after Guardar, and
 * that Cancelar returns null.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextPane;

import org.junit.Test;

/** VObtTextoRico: bold, a size and an alignment chosen in the editor come back as styled runs. */
public class DialogRichTextTest {

	@Test
	public void turnsBoldASizeAndAnAlignmentIntoTheRunsItReturns() throws Exception {
		Vector styles = new Vector();
		TextStyle plain = new TextStyle();
		plain.family = "Serif";
		plain.size = 12;
		plain.label = "hola mundo";
		styles.add(plain);
		FutureTask<VObtTextoRico> task = Gui.open(() -> new VObtTextoRico((JDialog) null, true, styles));
		VObtTextoRico d = Gui.window(VObtTextoRico.class);
		JTextPane pane = Gui.find(d, JTextPane.class, p -> true);
		// The second combo is taken as the list of sizes.
		JComboBox sizes = Gui.all(d, JComboBox.class).get(1);
		JButton justify = Gui.find(d, JButton.class, b -> "=".equals(b.getText()));
		Gui.onEdt(() -> pane.requestFocusInWindow());
		// The pause lets the pane take focus before the selection and toolbar actions act on it.
		Gui.sleep(300);

		Gui.onEdt(() -> pane.select(0, 4));
		// The "N" button makes characters 0 to 4, "hola", bold.
		Gui.click(d, "N");
		Gui.onEdt(() -> pane.select(5, 10));
		Gui.onEdt(() -> sizes.setSelectedItem("18"));
		// With the caret inside the one paragraph, the alignment reaches every run, as assertRun
		// expects.
		Gui.onEdt(() -> pane.setCaretPosition(2));
		Gui.click(d, "=");
		// the toolbar follows the justify button as it follows the other alignments
		assertTrue(justify.isSelected());
		Gui.click(d, "Guardar");
		Vector runs = Gui.result(task).getSegments();
		// The text is split where the style changes: "hola" bold at 12, " " plain at 12, and
		// "mundo" plain at 18; bold is 1 or 0.
		assertEquals(3, runs.size());
		assertRun((TextStyle) runs.get(0), "hola", 12, 1);
		assertRun((TextStyle) runs.get(1), " ", 12, 0);
		assertRun((TextStyle) runs.get(2), "mundo", 18, 0);

		// cancel gives no runs
		task = Gui.open(() -> new VObtTextoRico((JDialog) null, true, styles));
		Gui.click(Gui.window(VObtTextoRico.class), "Cancelar");
		assertNull(Gui.result(task).getSegments());
	}

	private static void assertRun(TextStyle run, String label, int size, int bold) {
		assertEquals(label, run.label);
		assertEquals("Serif", run.family);
		assertEquals(size, run.size);
		assertEquals(bold, run.bold);
		assertEquals(Util.ALIGN_JUSTIFIED, run.alignment);
	}

}
