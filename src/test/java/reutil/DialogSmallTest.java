/*
 * Opens each small dialog through Gui on its own thread, types into it, clicks it, and reads the
 * result once the constructor returns. The cases cover input that is accepted, input that is
 * refused with its exact message while the dialog stays open, and cancellation, which gives null
 * or sets no flag.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.Test;

/** The small dialogs, driven as a user would: input accepted, refused with its message, cancelled. */
public class DialogSmallTest {

	@Test
	public void emailDialogRefusesAnInvalidAddressThenReturnsAValidOne() throws Exception {
		// Clicking Aceptar at once, with the dialog started from "nadie", is expected to be
		// refused.
		FutureTask<EmailDialog> task = Gui.open(() -> new EmailDialog((JDialog) null, true, "Correo del cliente", "nadie"));
		EmailDialog d = Gui.window(EmailDialog.class);
		assertEquals("Correo del cliente", d.getTitle());
		Gui.click(d, "Aceptar");
		assertEquals("El e-mail es INCORRECTO, favor revisar.", Gui.closeMessage());
		assertTrue(d.isShowing());
		Gui.type(d, 0, "juan@correo.cl");
		Gui.click(d, "Aceptar");
		assertEquals("juan@correo.cl", Gui.result(task).getEmail());

		task = Gui.open(() -> new EmailDialog((JDialog) null, true));
		d = Gui.window(EmailDialog.class);
		Gui.type(d, 0, "juan@correo.cl");
		// Cancelar gives null even after a valid address was typed.
		Gui.click(d, "Cancelar");
		assertNull(Gui.result(task).getEmail());
	}

	@Test
	public void messageDialogRefusesABlankValueUnlessBlankIsAllowed() throws Exception {
		// False forbids a blank value, and text of spaces only counts as blank.
		FutureTask<MessageDialog> task = Gui.open(() -> new MessageDialog((JDialog) null, true, "Glosa", "Texto:", "", false, "Texto libre"));
		MessageDialog d = Gui.window(MessageDialog.class);
		Gui.type(d, 0, "   ");
		Gui.click(d, "Aceptar");
		assertEquals("No puede ser vacío, favor indicar.", Gui.closeMessage());
		Gui.type(d, 0, "pago al contado");
		Gui.click(d, "Aceptar");
		assertEquals("pago al contado", Gui.result(task).getResult());

		// With true, empty text is accepted and returned as "", not null.
		task = Gui.open(() -> new MessageDialog((JDialog) null, true, "Glosa", "Texto:", "algo", true, null));
		d = Gui.window(MessageDialog.class);
		Gui.type(d, 0, "");
		Gui.click(d, "Aceptar");
		assertEquals("", Gui.result(task).getResult());

		task = Gui.open(() -> new MessageDialog((JDialog) null, true, "Glosa", "Texto:", "algo", false, null));
		// Cancelar gives null despite the prefilled "algo".
		Gui.click(Gui.window(MessageDialog.class), "Cancelar");
		assertNull(Gui.result(task).getResult());
	}

	@Test
	public void annulOrDeleteDialogSetsOnlyTheChosenFlag() throws Exception {
		FutureTask<AnnulOrDeleteDialog> task = Gui.open(() -> new AnnulOrDeleteDialog((JDialog) null, true));
		// Each button sets only its own flag, and Cancelar sets neither.
		Gui.click(Gui.window(AnnulOrDeleteDialog.class), "ANULAR");
		AnnulOrDeleteDialog d = Gui.result(task);
		assertTrue(d.isAnnulRequested());
		assertFalse(d.isDeleteRequested());

		task = Gui.open(() -> new AnnulOrDeleteDialog((JDialog) null, true));
		Gui.click(Gui.window(AnnulOrDeleteDialog.class), "ELIMINAR");
		d = Gui.result(task);
		assertFalse(d.isAnnulRequested());
		assertTrue(d.isDeleteRequested());

		task = Gui.open(() -> new AnnulOrDeleteDialog((JDialog) null, true));
		Gui.click(Gui.window(AnnulOrDeleteDialog.class), "Cancelar");
		d = Gui.result(task);
		assertFalse(d.isAnnulRequested() || d.isDeleteRequested());
	}

	@Test
	public void errorDialogShowsTheTextAfterTheMarkerAndCopiesIt() throws Exception {
		String cause = "value too large for column NOMBRE (actual: 80, maximum: 60)";
		FutureTask<Object> task = Gui.open(() -> {
			// showErrorDialog blocks in its modal dialog, so it runs on Gui.open's thread, and the
			// callable returns null only after Aceptar.
			UtilI.showErrorDialog((JDialog) null, new Exception("Es posible que haya intentado ingresar demasiado, el error es el siguiente: " + cause));
			return null;
		});
		ErrorDialog d = Gui.window(ErrorDialog.class);
		// Only the text after the marker phrase is expected in the text area.
		assertEquals(cause, Gui.find(d, JTextArea.class, a -> true).getText());
		Gui.click(d, "Copiar Mensaje al Portapapeles");
		// Reads the system clipboard, so it needs a desktop session that has one.
		assertEquals(cause, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		Gui.click(d, "Aceptar");
		Gui.result(task);
		assertFalse(d.isShowing());

		// any other message is a plain warning
		task = Gui.open(() -> {
			// Without the marker, a plain message dialog shows the whole message instead of
			// ErrorDialog.
			UtilI.showErrorDialog((JDialog) null, new Exception("sin conexión"));
			return null;
		});
		assertEquals("sin conexión", Gui.closeMessage());
		Gui.result(task);
	}

}
