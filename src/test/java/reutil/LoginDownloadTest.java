/*
 * Tests a FileDownloader run by a ProgressDialog against the JDK's HttpServer on a free loopback
 * port. The first download of 300000 seeded random bytes must arrive byte for byte and report
 * success. A request for a path the server does not serve must return false and leave an error,
 * with finished false.
 */
package reutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.JDialog;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class LoginDownloadTest {

	@Test
	public void downloadsThroughProgressDialogAndReportsAMissingFile() throws Exception {
		byte[] body = new byte[300000];
		// A fixed seed gives the same content on every run.
		new Random(4).nextBytes(body);
		// Port 0 takes a free port. Only /act.zip has a handler, and HttpServer answers 404 for
		// any other path.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/act.zip", x -> {
			x.sendResponseHeaders(200, body.length);
			OutputStream out = x.getResponseBody();
			out.write(body);
			out.close();
		});
		http.start();
		// The host is given as "ip:port" with no scheme. The downloader builds the URL from it and
		// the path.
		String host = "127.0.0.1:" + http.getAddress().getPort();
		File target = Files.createTempFile("act", ".zip").toFile();
		try {
			FileDownloader ok = new FileDownloader("Actualización del Programa", true);
			ok.setTarget(host, "act.zip", target.getPath());
			// startTask's result reports whether the task succeeded.
			assertTrue(Gui.result(Gui.open(() -> new ProgressDialog((JDialog) null, true, ok).startTask())));
			assertArrayEquals(body, Files.readAllBytes(target.toPath()));
			assertTrue(ok.finished);

			FileDownloader missing = new FileDownloader("Actualización del Programa", true);
			missing.setTarget(host, "falta.zip", target.getPath());
			assertFalse(Gui.result(Gui.open(() -> new ProgressDialog((JDialog) null, true, missing).startTask())));
			assertNotNull(missing.error);
			assertFalse(missing.finished);
		} finally {
			// Stops the server and deletes the temporary file even when an assertion fails.
			http.stop(0);
			target.delete();
		}
	}
}
