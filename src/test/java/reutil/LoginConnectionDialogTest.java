/*
 * Tests the connection editor against config_rmi.txt in the working directory. The first line
 * holds "host:port" plus an optional ",port2", and the lines after it must survive a save. Each
 * test writes or removes the file, types into text fields by index through Gui, and reads the file
 * back. cleanUp deletes the file after each test.
 */
package reutil;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

public class LoginConnectionDialogTest {

	/**
	 * A relative path, so it is the same file in the working directory that the dialog reads.
	 */
	final File config = new File("config_rmi.txt");

	@After
	public void cleanUp() {
		config.delete();
	}

	@Test
	public void savesANewServerKeepingTheOtherLinesAndRefusesAnEmptyHost() throws Exception {
		Files.write(config.toPath(), "viejo:1099\n-\nADMIN\nPRUEBA\n".getBytes("UTF-8"));
		FutureTask<ConnectionDialog> task = Gui.open(() -> new ConnectionDialog((JDialog) null, true));
		ConnectionDialog d = Gui.window(ConnectionDialog.class);
		Gui.click(d, "Modificar");
		// Field 1 is the host, and emptying it must block the save.
		Gui.type(d, 1, "");
		Gui.click(d, "Guardar");
		assertEquals("Debe indicar el nombre o dirección IP del servidor", Gui.closeMessage());
		// A refused save leaves the file unchanged.
		assertEquals("viejo:1099", Files.readAllLines(config.toPath()).get(0));

		Gui.type(d, 1, "127.0.0.1");
		Gui.type(d, 4, "2099");
		Gui.click(d, "Guardar");
		assertEquals(Arrays.asList("127.0.0.1:1099,2099", "-", "ADMIN", "PRUEBA"), Files.readAllLines(config.toPath()));
		Gui.onEdt(() -> d.dispose());
		Gui.result(task);
	}

	@Test
	public void cancelDropsASecondPortAndProxyTheFileLacks() throws Exception {
		Files.write(config.toPath(), "srv:1099\n-\nADMIN\nPRUEBA\n".getBytes("UTF-8"));
		FutureTask<ConnectionDialog> task = Gui.open(() -> new ConnectionDialog((JDialog) null, true));
		ConnectionDialog d = Gui.window(ConnectionDialog.class);
		Gui.click(d, "Modificar");
		Gui.type(d, 4, "2099");
		Gui.type(d, 2, "proxy.local");
		Gui.type(d, 3, "3128");
		// Cancel drops the typed second port and proxy, so the next save writes back only what the
		// file held.
		Gui.click(d, "Cancelar");
		Gui.click(d, "Modificar");
		Gui.click(d, "Guardar");
		Gui.onEdt(() -> d.dispose());
		Gui.result(task);
		assertEquals(Arrays.asList("srv:1099", "-", "ADMIN", "PRUEBA"), Files.readAllLines(config.toPath()));
	}

	@Test
	public void savesFromTheEditorOpenedWithoutAFileWithEmptyExtraLines() throws Exception {
		config.delete();
		FutureTask<ConnectionDialog> task = Gui.open(() -> new ConnectionDialog((JDialog) null, true, true));
		ConnectionDialog d = Gui.window(ConnectionDialog.class);
		Gui.type(d, 1, "127.0.0.1");
		Gui.click(d, "Guardar");
		assertEquals(Arrays.asList("127.0.0.1:1099,2099", "-", "", ""), Files.readAllLines(config.toPath()));
		Gui.onEdt(() -> d.dispose());
		Gui.result(task);
	}
}
