/*
 * Checks Util and Validators rules on fixed inputs. These cover Chilean RUT formatting and its
 * check digit, Spanish number words up to billones, splitting on separators several characters
 * long, shrinking an image under a size limit, reading numeric columns as long, private IP ranges,
 * and parsing decimals written with a comma.
 */
package reutil;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;

public class UtilRulesTest {

	@Test
	public void rutFormatAndCheckDigit() {
		// The leading zero is dropped, and the last digit becomes the verifier after the dash.
		assertEquals("12.345.678-5", Util.formatRut("0123456785"));
		assertEquals("1.234.567-4", Util.formatRut("1234567-4"));
		// The expected 5 follows modulo 11: 8·2+7·3+6·4+5·5+4·6+3·7+2·2+1·3 = 138, 138 mod 11 = 6,
		// and 11 − 6 = 5.
		assertEquals("5", Util.computeRutVerifier("12345678"));
		assertTrue(Validators.isValidRutFormatted("12.345.678-5"));
		assertFalse(Validators.isValidRutFormatted("12.345.678-4"));
	}

	@Test
	public void moneyInWordsUpToBillions() {
		assertEquals("dos millones quinientos mil", Util.numberToWords(2500000L));
		// Long scale: 10^9 is mil millones and 10^12 is un billón. So 3 500 000 000 100 reads as
		// three billones, quinientos mil millones and cien.
		assertEquals("mil millones", Util.numberToWords(1000000000L));
		assertEquals("dos mil millones", Util.numberToWords(2000000000L));
		assertEquals("tres mil doscientos millones", Util.numberToWords(3200000000L));
		assertEquals("un billón", Util.numberToWords(1000000000000L));
		assertEquals("tres billones quinientos mil millones cien", Util.numberToWords(3500000000100L));
	}

	@Test
	public void splitStringWithLongSeparator() {
		// Four colons hold two separators back to back, which leaves an empty piece between a and
		// b.
		assertEquals(Arrays.asList("a", "", "b"), Util.splitString("a::::b", "::"));
		assertEquals(Arrays.asList("uno", "dos"), Util.splitString("uno<sep>dos", "<sep>"));
	}

	@Test
	public void shrinkToMaxKbFits() throws Exception {
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		// Seeded random pixels barely compress, so the PNG starts above every limit tried (20 to
		// 200 KB in steps of 30). Each limit must be met in the same format.
		Random r = new Random(7);
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 300; y++)
				img.setRGB(x, y, r.nextInt());
		for (int kb = 20; kb <= 200; kb += 30) {
			BufferedImage small = Util.shrinkToMaxKb(img, kb, 0.9f, "png");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "png", out);
			assertTrue(kb + " KB: " + out.size(), out.size() <= kb * 1024);
		}
	}

	@Test
	public void longColumnOfAnyNumber() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:mem:utilrules");
		try {
			ResultSet rs = c.createStatement().executeQuery(
				"SELECT CAST(7 AS INT), CAST(8 AS BIGINT), CAST(9 AS SMALLINT), CAST(10.7 AS DECIMAL(5,1)), NULL");
			rs.next();
			assertEquals(7L, Util.getLongColumn(rs, 1));
			assertEquals(8L, Util.getLongColumn(rs, 2));
			assertEquals(9L, Util.getLongColumn(rs, 3));
			// DECIMAL 10.7 must come back as 10, truncated rather than rounded, and SQL NULL as 0.
			assertEquals(10L, Util.getLongColumn(rs, 4));
			assertEquals(0L, Util.getLongColumn(rs, 5));
		} finally {
			c.close();
		}
	}

	@Test
	public void privateIpRanges() {
		assertTrue(Validators.isPrivateIp("172.16.0.1"));
		assertTrue(Validators.isPrivateIp("172.31.255.1"));
		// Only 172.16 to 172.31 are private within 172.x.x.x.
		assertFalse(Validators.isPrivateIp("172.32.0.1"));
		assertFalse(Validators.isPrivateIp("172.217.1.1"));
		assertTrue(Validators.isPrivateIp("10.1.2.3"));
		assertFalse(Validators.isPrivateIp("8.8.8.8"));
		assertTrue(Validators.isIpAddress("192.168.1.10"));
		assertTrue(Validators.isIpAddress("::1"));
		assertFalse(Validators.isIpAddress("mail.example.com"));
	}

	@Test
	public void percentageRejectsWhatBigDecimalCannotRead() {
		assertTrue(Validators.isValidPercentage("12,5", 2, true, true));
		// Double.parseDouble would accept 12.5d and NaN, but these must be refused. One bad item
		// makes the whole list null.
		assertFalse(Validators.isValidPercentage("12.5d", 2, true, true));
		assertFalse(Validators.isValidPercentage("NaN", 2, true, true));
		assertEquals(Arrays.asList(new BigDecimal("1.5"), new BigDecimal("2")), Util.parseDecimalList("1,5; 2,00", ";"));
		assertNull(Util.parseDecimalList("1,5;2d", ";"));
	}
}
