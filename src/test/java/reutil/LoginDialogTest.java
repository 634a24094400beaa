/*
 * Runs the three login dialogs against a UserServer started once on a free loopback port. Every
 * test writes config_rmi.txt in the working directory to point at that server. The dialogs work
 * asynchronously, so the tests poll their flags and the file. After each test the config is
 * deleted, and so is the rejected-connections log unless it was there before the run.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import rmiserver.UserServer;

/** The login dialogs against the stand-in server on a test database (user ADMIN, password 1234). */
public class LoginDialogTest {

	static int port;
	static final File config = new File("config_rmi.txt");
	static final File rejected = new File("conexiones_rechazadas.log");
	static boolean hadRejected;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes a free port. The socket is closed at once so that the server can bind it.
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		port = s.getLocalPort();
		s.close();
		// Records whether the log predates the run, so that cleanUp deletes only a log the tests
		// created.
		hadRejected = rejected.exists();
		// Each run gets its database in a fresh temporary directory.
		UserServer.start(port, Files.createTempDirectory("login").resolve("empresa").toString(), "PRUEBA");
	}

	@After
	public void cleanUp() {
		config.delete();
		if (!hadRejected) rejected.delete();
	}

	static void writeConfig(String text) throws Exception {
		Files.write(config.toPath(), text.getBytes("UTF-8"));
	}

	static List<String> readConfig() throws Exception {
		return Files.readAllLines(config.toPath());
	}

	@Test
	public void loginDialogShowsTheServersMessageThenOpensTheSessionAndSavesTheConfig() throws Exception {
		writeConfig("127.0.0.1:" + port + "\n-\n");
		LoginDialog d = Gui.result(Gui.open(() -> new LoginDialog(null, false)));
		// Waits up to ten seconds for "Iniciar", which appears only after the dialog has reached
		// the server.
		for (int i = 0; i < 100 && Gui.find(d, JButton.class, b -> "Iniciar".equals(b.getText())) == null; i++)
			Gui.sleep(100);
		Gui.sleep(500); // the list is filled before the user field is
		// The user is typed in lower case, yet the session below reports ADMIN.
		Gui.type(d, 0, "admin");
		Gui.type(d, 1, "9999");
		Gui.click(d, "Iniciar");
		assertEquals("La contraseña es incorrecta.", Gui.closeMessage());
		// A wrong password leaves the dialog open and done false.
		assertFalse(d.done);

		Gui.type(d, 1, "1234");
		Gui.click(d, "Iniciar");
		for (int i = 0; i < 100 && !d.done; i++) Gui.sleep(100);
		assertTrue(d.loggedIn);
		assertEquals("ADMIN", d.getSession().name);
		assertEquals("PRUEBA", d.getSession().phone);
		// The config is rewritten after login without the test waiting on it, so this polls until
		// it has four lines.
		for (int i = 0; i < 50 && readConfig().size() < 4; i++) Gui.sleep(100);
		assertEquals(java.util.Arrays.asList("127.0.0.1:" + port, "-", "ADMIN", "PRUEBA"), readConfig());
	}

	@Test
	public void loginDialog2TakesItsServerFromTheConfig() throws Exception {
		// The line carries a second port, and getServerAddress must return only host and first
		// port.
		writeConfig("127.0.0.1:" + port + ",2099\n-\nADMIN\nPRUEBA\n");
		FutureTask<LoginDialog2> task = Gui.open(() -> new LoginDialog2(null));
		LoginDialog2 d = Gui.window(LoginDialog2.class);
		assertEquals("ADMIN", Gui.all(d, javax.swing.JTextField.class).get(0).getText());
		Gui.type(d, 1, "1234");
		Gui.click(d, "Iniciar");
		Gui.result(task);
		assertTrue(d.accepted);
		assertEquals("ADMIN", d.getSession().name);
		assertEquals("127.0.0.1:" + port, d.getServerAddress());
	}

	@Test
	public void reconnectDialogKeepsIndirectModeAndStopsWhenTheConfigIsMissing() throws Exception {
		// The "I" suffix after the port is the mode this test expects to be written back
		// unchanged.
		writeConfig("127.0.0.1:" + port + "I\n-\n");
		FutureTask<ReconnectDialog> task = Gui.open(() -> new ReconnectDialog(null, "ADMIN", "PRUEBA", ""));
		ReconnectDialog d = Gui.window(ReconnectDialog.class);
		Gui.type(d, 1, "1234");
		Gui.click(d, "Iniciar");
		Gui.result(task);
		assertTrue(d.connected);
		assertEquals("127.0.0.1:" + port + "I", readConfig().get(0));

		config.delete();
		Throwable[] uncaught = new Throwable[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Swaps the default handler to catch exceptions on other threads, and restores it in
		// finally whatever happens.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
		try {
			task = Gui.open(() -> new ReconnectDialog(null, "ADMIN", "PRUEBA", ""));
			d = Gui.window(ReconnectDialog.class);
			Gui.click(d, "Iniciar");
			assertEquals("No se pudo leer el archivo config_rmi.txt", Gui.closeMessage());
			Gui.result(task);
			Gui.sleep(300);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// A missing config must be reported by a message, with no exception escaping on any
		// thread.
		assertNull(uncaught[0]);
		assertFalse(d.connected);
	}
}
