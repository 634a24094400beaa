package reutil;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class BarcodeBlockTest {

	@Test
	public void paintsTheBarsOfAValidEan13() {
		BarcodeBlock block = new BarcodeBlock(10, 200);
		block.setBarHeight(60);
		block.setMode("b");
		block.setBarcode(BarcodeBlock.TYPE_EAN13, "7501031311309");
		BufferedImage img = new BufferedImage(240, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 240, 100);
		block.paint(g, 0, 0, 0);
		g.dispose();

		// the bars start at the block's x, below its offset: count the dark/light changes along a row
		int y = 30, changes = 0, dark = 0;
		boolean last = false;
		for (int x = 0; x < 240; x++) {
			boolean isDark = (img.getRGB(x, y) & 0xFF) < 128;
			if (isDark) dark++;
			if (isDark != last) changes++;
			last = isDark;
			if (x < 10) assertTrue("nothing left of the block", !isDark);
		}
		// EAN-13 has 30 bars: 60 edges
		assertTrue("bars drawn: " + changes, changes >= 58);
		assertTrue(dark > 20);
	}
}
