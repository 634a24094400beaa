/*
 * Tests a disk-backed image cache and an image block's sizing. The first test writes two images
 * and a replacement through one cache, then adds a file with another prefix. A second cache then
 * scans the same folder twice and must count only the first cache's two files and their bytes. It
 * must also read a file back by id. The second test checks that an image block measures one line
 * without an image and the fitted height once it has one.
 */
package reutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ImageCache keeps files on disk by id; ImageBlock prints the first image it was given. */
public class ImageCacheTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void putScanAgainAndReadBack() throws Exception {
		// a folder given without a trailing separator, as a caller writes it
		String dir = tmp.getRoot().getPath() + File.separator + "cache";
		// The first argument appears as the number after "arch_" in every file name the cache
		// writes, and the id follows it.
		ImageCache cache = new ImageCache(3, dir, 10);
		cache.scanDirectory();
		cache.put(5, file("foto.jpg", 1, 2, 3));
		cache.put(7, file("plano.png", 4, 5));
		// a new image under the same id replaces the old one, file and all
		cache.put(5, file("foto2.jpg", 6, 7, 8, 9));
		// This file carries the number 4 where this cache writes 3, so the scan below must pass
		// over it.
		Files.write(new File(dir, "arch_4_9_ajena_.jpg").toPath(), new byte[]{1});
		assertEquals(Arrays.asList("arch_3_5_foto2_.jpg", "arch_3_7_plano_.png", "arch_4_9_ajena_.jpg"), sorted(new File(dir).list()));

		ImageCache again = new ImageCache(3, dir, 10);
		again.scanDirectory();
		// The second scan must not add entries twice, so the counts stay the same as after one
		// scan.
		again.scanDirectory();
		assertEquals(2, again.ids.size());
		// 6 = 4 bytes of foto2 plus 2 of plano. The replaced foto's 3 bytes and the other file's
		// byte are not counted.
		assertEquals(6, again.totalBytes);
		StringPair3 ref = again.get(5);
		assertEquals("foto2", ref.first);
		assertEquals("jpg", ref.second);
		ContentFile back = again.read(5, ref);
		assertArrayEquals(new byte[]{6, 7, 8, 9}, back.bytes);
		assertEquals("arch_3_5_foto2_.jpg", back.name);
		// The results keep the order of the ids asked for, and id 9 exists only in the skipped
		// file, so its slot is null.
		Vector refs = again.getAll(new Vector(Arrays.asList(7, 9)));
		assertEquals("plano", ((StringPair3) refs.get(0)).first);
		assertNull(refs.get(1));
		assertNull(again.read(9, again.get(9)));
	}

	@Test
	public void imageBlockWithoutAnImageTakesOneLineAndPaintsNothing() {
		ImageBlock block = new ImageBlock(10, 110);
		// With no image, both measure and paint are called with a null buffer and must not fail.
		assertEquals(1, block.measure((GraphicsBuffer) null, 0, 0, 0));
		block.paint((GraphicsBuffer) null, 0, 0, 0);
		block.addImage(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB));
		// fitted into 96 x 100: 96 x 48, plus 3
		assertEquals(51, block.measure((GraphicsBuffer) null, 0, 0, 0));
	}

	/**
	 * Each int is cut to a byte, so the test lists contents as small numbers.
	 */
	private static ContentFile file(String name, int... content) {
		ContentFile f = new ContentFile();
		f.name = name;
		f.bytes = new byte[content.length];
		for (int i = 0; i < content.length; i++) f.bytes[i] = (byte) content[i];
		return f;
	}

	private static java.util.List<String> sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
