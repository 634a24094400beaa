/*
 * Network helpers: a local IP lookup cached in static fields for one minute, and an HTTP download
 * that streams a remote file into a local file with connect and read timeouts.
 */
package reutil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkUtil {

	private static String localIp = "";
	private static long localIpCachedAt = -1;

	public static String getLocalIp() {
		// Refreshes on first use or after 60 seconds. If the lookup fails, the previous value
		// (initially empty) is returned and the timestamp stays unchanged, so the next call
		// retries.
		if (System.currentTimeMillis() > localIpCachedAt + 60000
				|| localIpCachedAt == -1) {
			try {
				localIp = InetAddress.getLocalHost().getHostAddress();
				localIpCachedAt = System.currentTimeMillis();
			} catch (Exception e) {
				// can't determine local ip address
				System.out
						.println("Error interno del servidor: no se pudo determinar la IP local.");
			}
		}

		return localIp;
	}

	public static void downloadFile(String host, String fileName,
			String destFileName) throws Exception {
		URL url = buildUrl(host, fileName);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(30000);
		InputStream stream = conn.getInputStream();

		FileOutputStream output = null;
		try {
			// If the destination file cannot be opened, the input stream is closed before the
			// error is rethrown.
			output = new FileOutputStream(destFileName);
		} catch (Exception e) {
			try {
				stream.close();
			} catch (Exception e2) {
			}
			throw e;
		}
		copyStream(stream, output);
		try {
			conn.disconnect();
		} catch (Exception e) {
		}
	}

	public static URL buildUrl(String host, String fileName)
			throws MalformedURLException {
		return new URL("http://" + host + "/" + fileName);
	}

	private static void copyStream(InputStream stream, FileOutputStream output)
			throws Exception {
		try {
			int i;
			byte[] bytes = new byte[16384];

			// Copies in 16 KB chunks until read returns 0 or -1. Output and input are closed
			// whether or not the copy fails, and any copy failure is rethrown.
			while ((i = stream.read(bytes)) > 0) {
				output.write(bytes, 0, i);
			}
		} catch (Exception e) {
			try {
				output.close();
			} catch (Exception e2) {
			}
			try {
				stream.close();
			} catch (Exception e2) {
			}
			throw e;
		}
		try {
			output.close();
		} catch (Exception e2) {
		}
		try {
			stream.close();
		} catch (Exception e2) {
		}
	}
}
