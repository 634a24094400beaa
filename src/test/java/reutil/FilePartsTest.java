/*
 * Tests the file helpers on real files in a JUnit temporary folder. LectorArchTab reads
 * tab-separated and separator-separated text into a Report. CompressedText makes a round trip and
 * then meets damaged data, and AsyncFileWriter writes chunks in order. FilePartReader serves a
 * file in numbered parts, and on Linux the test uses /proc/self/fd to check that the file is
 * closed after the last part.
 */
package reutil;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;
import java.util.stream.Stream;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePartsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		// ISO-8859-1 writes one byte per character.
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f;
	}

	@Test
	public void readsTabFile() throws Exception {
		File f = write("datos.txt", "12345678-5\tJuan Perez\t 100 \n9876543-3\tAna\t200\n");
		Report r = new LectorArchTab(f).readAll();
		assertEquals(2, r.getRowCount());
		assertEquals(3, r.getColumnCount());
		assertEquals("Juan Perez", r.getCell(0, 1));
		// " 100 " must come back trimmed to "100".
		assertEquals("100", r.getCell(0, 2));
		assertEquals("9876543-3", r.getCell(1, 0));
	}

	@Test
	public void readsSeparatorFileWithColumnFilterTwice() throws Exception {
		File f = write("datos.csv", "a;b;c\n1;;3\n");
		// The filter keeps columns 0 and 2 only.
		LectorArchTab l = new LectorArchTab(f, new int[] { 0, 2 });
		// The same reader is used twice, once with ';' and once through readAll, and both must
		// give the same filtered rows.
		for (Report r : new Report[] { l.readWithSeparator(';'), l.readAll() }) {
			assertEquals(2, r.getRowCount());
			assertEquals(2, r.getColumnCount());
			assertEquals("c", r.getCell(0, 1));
			assertEquals("3", r.getCell(1, 1));
		}
	}

	@Test(timeout = 10000)
	public void compressedTextRoundTripAndTruncated() throws Exception {
		CompressedText c = new CompressedText();
		// Accented letters and Ñ check that non-ASCII text survives, and the 500 repeats give the
		// compressor something to shrink.
		String text = "Razón social: Comercial Ñuñoa Ltda. " + String.join(",", java.util.Collections.nCopies(500, "abc"));
		c.compress(text);
		assertEquals(text, c.decompress());
		c.compress("");
		assertEquals("", c.decompress());
		c.compress(text);
		Field data = CompressedText.class.getDeclaredField("data");
		data.setAccessible(true);
		byte[] b = (byte[]) data.get(c);
		// Halving the stored bytes through reflection damages them; decompress must then give
		// null, and the timeout guards against a hang.
		data.set(c, Arrays.copyOf(b, b.length / 2));
		assertNull(c.decompress());
	}

	@Test(timeout = 20000)
	public void asyncFileWriterRoundTrip() throws Exception {
		File f = new File(tmp.getRoot(), "salida.bin");
		AsyncFileWriter w = new AsyncFileWriter(f);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		// The fixed seed makes the data repeatable, and chunk sizes grow by 37 from 1000, so every
		// chunk has a different length.
		Random r = new Random(3);
		for (int i = 0; i < 20; i++) {
			byte[] b = new byte[1000 + i * 37];
			r.nextBytes(b);
			all.write(b);
			w.write(b);
		}
		w.finish();
		// finish and then waitUntilDone must both run before the count and the file are read.
		w.waitUntilDone();
		assertEquals(all.size(), w.getBytesWritten());
		assertArrayEquals(all.toByteArray(), Files.readAllBytes(f.toPath()));
	}

	static boolean heldOpen(File f) throws Exception {
		// toRealPath resolves links, so it can equal the targets that the /proc/self/fd entries
		// point to.
		Path target = f.toPath().toRealPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.anyMatch(p -> {
				try {
					return Files.readSymbolicLink(p).equals(target);
				} catch (Exception e) {
					// A descriptor can close between listing and reading its link; such an entry
					// counts as no match.
					return false;
				}
			});
		}
	}

	@Test
	public void filePartsJoinBackAndFileClosedAfterLastBlock() throws Exception {
		// 4 parts of 1 MB served from blocks of 2 MB: the last block is the second one
		byte[] content = new byte[4 * 1024 * 1024];
		new Random(5).nextBytes(content);
		File f = tmp.newFile("envio.bin");
		Files.write(f.toPath(), content);
		FilePartReader reader = new FilePartReader(f, 1, 2);
		// Registering makes the parts reachable by session id through the static getParte.
		FilePartReader.registra(reader);
		assertEquals(4, reader.getTotalParts());
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		for (int i = 0; i < reader.getTotalParts(); i++)
			joined.write(FilePartReader.getParte(reader.getSessionId(), i));
		assertArrayEquals(content, joined.toByteArray());
		// Index -1 gives null rather than an exception.
		assertNull(FilePartReader.getParte(reader.getSessionId(), -1));
		// Skips the open-file check where /proc/self/fd does not exist.
		Assume.assumeTrue(new File("/proc/self/fd").isDirectory());
		assertFalse("el archivo sigue abierto", heldOpen(f));
	}
}
