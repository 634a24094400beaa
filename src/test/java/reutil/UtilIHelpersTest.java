package reutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.Test;

/** UtilI's text measuring and wrapping, the mailto: link and the Linux desktop check, panel layout. */
public class UtilIHelpersTest {

	private static final Font FONT = new Font("SansSerif", Font.PLAIN, 12);

	/** A printer with a fixed pitch of 12 characters per inch: every character is 6 points wide. */
	private static PrinterSettings twelvePerInch() {
		PrinterSettings ps = new PrinterSettings();
		ps.lineConfig = new ItemRecord();
		ps.lineConfig.charsPerInch = 12;
		return ps;
	}

	@Test
	public void wrapsAndMeasuresKnownText() {
		PrinterSettings ps = twelvePerInch();
		assertEquals(24, UtilI.measureWidthScaled("hola", (java.awt.Graphics) null, ps));
		// lines of at most 60 points (10 characters) break at the last blank; "//" forces a break, but not in "http://"
		assertEquals(Arrays.asList("uno dos", "tres", "cuatro"), UtilI.wrapText("uno dos tres cuatro", FONT, 60, ps));
		assertEquals(Arrays.asList("hola", "mundo"), UtilI.wrapText("hola//mundo", FONT, 60, ps));
		assertEquals(Arrays.asList("http://a.cl"), UtilI.wrapText("http://a.cl", FONT, 200, ps));
		assertEquals(Arrays.asList("ver", "http://a.cl", "fin"), UtilI.splitSlashes("ver//http://a.cl//fin"));

		WrapBuffer wb = UtilI.buildWrappedText("uno dos tres//cuatro", FONT, 0, 60, 0, ps);
		assertEquals(Arrays.asList("uno dos", "tres", "cuatro"), wb.items);
		assertEquals(Arrays.asList(false, true, false), wb.flags);

		// SansSerif widths grow 10.2% for letters and 12% for blanks: (112 + 2*110)/3
		assertEquals(110, UtilI.estimateWidth("a b", FONT, 100));
		assertEquals(0, UtilI.estimateWidth("", FONT, 100));
	}

	@Test
	public void swingHelpersTakeAnIconLabelAndAnEmptyTable() {
		JPanel p = new JPanel();
		p.add(new JLabel(new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB))));
		JLabel tax = new JLabel("IVA");
		p.add(tax);
		UtilI.localizeComponents(p);
		assertEquals(Util.taxLabel, tax.getText());

		JTable table = new JTable(3, 2);
		table.setRowSelectionInterval(0, 1);
		UtilI.selectRows(table, new int[] { 2 });
		assertArrayEquals(new int[] { 2 }, table.getSelectedRows());
		UtilI.selectRows(new JTable(0, 2), new int[0]);
	}

	@Test
	public void mailLinkEscapesAndDesktopCheckReadsTheEnvironment() throws Exception {
		assertEquals("mailto:ana@correo.cl?subject=Ventas%20y%20compras%20100%25&body=P%26G%3F",
				UtilI.mailToUri("ana@correo.cl", "Ventas y compras 100%", "P&G?"));
		// as the report window calls it: no address, no body
		assertEquals("mailto:?subject=Informe%20de%20ventas", UtilI.mailToUri("", "Informe de ventas", ""));

		Method readEnvVar = UtilI.class.getDeclaredMethod("readEnvVar", String.class);
		readEnvVar.setAccessible(true);
		assertEquals(System.getenv("PATH").trim(), readEnvVar.invoke(null, "PATH"));
		assertEquals("", readEnvVar.invoke(null, "NO_SUCH_VARIABLE_FOR_REUTIL"));
	}

	@Test
	public void layoutPanelSizesByVisibleChildrenWithOrWithoutAnOuterPanel() {
		JPanel p = new JPanel();
		p.setSize(200, 10);
		for (int i = 0; i < 4; i++) p.add(new JButton("b" + i));
		p.getComponent(3).setVisible(false);
		UtilI.layoutPanel(p, null);
		assertEquals(3 * 31 + 25, p.getHeight());

		JPanel outer = new JPanel(null);
		outer.setSize(600, 700);
		UtilI.layoutPanel(p, outer);
		// centred across, 2/5 of the free height (outer counted as 460 at most) from the top
		assertEquals(200, p.getX());
		assertEquals(2 * (460 - 118) / 5, p.getY());
	}
}
