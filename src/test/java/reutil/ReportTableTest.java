/*
 * Builds a four-row sales Report in memory and checks its table operations. These are sorts that
 * carry the extra columns along, sums grouped by currency, .xls output read back with POI, HTML
 * rows with link columns, and half-up rounding. It also checks copies that keep their own extra
 * columns and compression that restores cell types. Each sales() call returns a new Report, so
 * tests do not share rows.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Report built in memory: sorting, sums by group, .xls and HTML output, copies, compression. */
public class ReportTableTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static Report sales() {
		Report r = new Report("Ventas", new String[] { "Cliente", "Moneda", "Monto", "Fecha" });
		r.addRowValues("beta", "$", new BigDecimal("1500"), new SimpleDate(20240315));
		r.addRowValues("Gamma", "US$", new BigDecimal("20.5"), new SimpleDate(20240316));
		r.addRowValues("alfa", "$", new BigDecimal("300"), new SimpleDate(20240317));
		r.addRowValues("Alfa", "US$", new BigDecimal("4.25"), new SimpleDate(20240318));
		// Column 2 is marked numeric. "cli" is an extra column copied from column 0, which the
		// tests follow through sorts and copies.
		r.markNumeric(2);
		r.addExtraFromColumn(0, "cli");
		return r;
	}

	@Test
	public void sortsByColumnsAndSumsByGroup() {
		Report r = sales();
		// Sorting by Moneda and then column 0 puts the "$" rows (alfa, beta) before the "US$" rows
		// (Alfa, Gamma).
		r.sortByColumns("Moneda,0", true);
		assertEquals("alfa", r.getCell(0, 0));
		assertEquals("beta", r.getCell(1, 0));
		assertEquals("Alfa", r.getCell(2, 0));
		assertEquals("Gamma", r.getCell(3, 0));
		for (int i = 0; i < 4; i++)
			assertEquals(r.getCell(i, 0), r.getExtraValue(i, "cli"));
		// A descending sort by amount gives 1500, 300, 20.5, 4.25, which also keeps each
		// currency's rows together for the grouping below.
		r.sortByColumn(2, false);
		assertEquals(new BigDecimal("1500"), r.getCell(0, 2));
		assertEquals(new BigDecimal("4.25"), r.getCell(3, 2));

		// Groups on column 1 and sums column 2. For "$", 1500 + 300 = 1800, shown as "1.800"; for
		// "US$", 20.5 + 4.25 = 24.75, shown as "24,75".
		r.sumByGroup("Total", 1, 2);
		Report sum = r.getSummary();
		assertEquals(2, sum.getRowCount());
		assertEquals("Total $", sum.getCell(0, 0));
		assertEquals("1.800", sum.getCell(0, 1));
		assertEquals("Total US$", sum.getCell(1, 0));
		assertEquals("24,75", sum.getCell(1, 1));
	}

	@Test
	public void exportsXlsThatPoiReadsBack() throws Exception {
		Report r = sales();
		File f = new File(tmp.getRoot(), "ventas.xls");
		r.exportExcel(f.getPath());
		HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(f));
		HSSFSheet sheet = wb.getSheet("Informe");
		assertEquals("Ventas", sheet.getRow(1).getCell(0).getStringCellValue());
		// Title rows come first, so the header row is found by scanning column 0 for "Cliente".
		// Data follows in insertion order: the first row is beta, and header + 4 is the fourth
		// row, with 4.25.
		int header = 0;
		while (!"Cliente".equals(text(sheet.getRow(header))))
			header++;
		assertEquals("Fecha", sheet.getRow(header).getCell(3).getStringCellValue());
		Row first = sheet.getRow(header + 1);
		assertEquals("beta", first.getCell(0).getStringCellValue());
		assertEquals(1500.0, first.getCell(2).getNumericCellValue(), 0);
		assertEquals(java.sql.Date.valueOf("2024-03-15").getTime(), first.getCell(3).getDateCellValue().getTime());
		assertEquals(4.25, sheet.getRow(header + 4).getCell(2).getNumericCellValue(), 0);
		wb.close();
	}

	private static String text(Row row) {
		return row == null || row.getCell(0) == null ? "" : row.getCell(0).toString();
	}

	@Test
	public void writesHtmlRowsAndLinks() {
		Report r = sales();
		r.addExtraConstant("id", "7");
		// The link format names the page and the extra keys whose values form the query. The Gamma
		// row gives detalle.html?id=7&cli=Gamma, and the anchor must be written as real markup,
		// not escaped.
		NamedList link = new NamedList();
		link.name = "detalle.html";
		link.items = new Vector();
		link.items.add("id");
		link.items.add("cli");
		r.getColumn(0).format = link;
		StringWriter out = new StringWriter();
		r.writeHtml(new PrintWriter(out, true), new HtmlStyle());
		String html = out.toString();
		assertTrue(html, html.contains("<a href=\"detalle.html?id=7&cli=Gamma\">\nGamma\n</a>"));
		assertFalse(html, html.contains("&lt;a href"));
		assertTrue(html, html.contains("<td valign=top align=right nowrap>\n1.500\n</td>"));
		assertTrue(html, html.contains("15-03-2024"));
		// Splitting gives one more piece than there are matches, so 4 means one styled row for
		// each data row.
		assertEquals(4, html.split("<tr bgcolor").length - 1);
	}

	@Test
	public void roundColumnRoundsHalvesUpOnBothSigns() {
		Report r = new Report(new String[] { "n" });
		for (String s : new String[] { "2.5", "2.4", "-2.7", "-2.2", "-2.5" })
			r.addRowValues(new BigDecimal(s));
		// 2.5 becomes 3 but -2.5 becomes -2, so a half goes toward positive. The other values
		// round to the nearest whole number, and all come back as Long.
		r.roundColumn(0);
		long[] want = { 3, 2, -3, -2, -2 };
		for (int i = 0; i < want.length; i++)
			assertEquals(Long.valueOf(want[i]), r.getCell(i, 0));
	}

	@Test
	public void copyKeepsItsOwnExtraColumns() {
		Report r = sales();
		// duplicate gives the copy its own extras: adding "solo" to the copy leaves r without it,
		// and sorting the copy leaves r's row 0 as "beta".
		Report copy = r.duplicate();
		assertEquals("Gamma", copy.getExtraValue(1, "cli"));
		copy.addExtraConstant("solo", "x");
		assertEquals(null, r.getExtraColumn("solo"));
		copy.sortByColumn(0, true);
		assertEquals("beta", r.getExtraValue(0, "cli"));

		Report empty = new Report();
		// copyStructure followed by addRowFrom for row 3 ("Alfa") also brings that row's extra
		// value.
		empty.copyStructure(r);
		empty.addRowFrom(r, 3);
		assertEquals("Alfa", empty.getExtraValue(0, "cli"));
	}

	@Test
	public void compressedRowsComeBackWithTheirTypes() throws Exception {
		boolean flag = Util.flagD;
		// Util.flagD is set only for this test and restored in finally.
		Util.flagD = true;
		try {
			Report r = new Report(new String[] { "a", "b", "c", "d", "e" });
			for (int i = 0; i < 30; i++)
				r.addRowValues(Long.valueOf(100000L + i), Double.valueOf(i + 0.5), "O'Higgins " + i,
						new SimpleDate(20240301 + i % 28), new java.sql.Timestamp(0));
			r.addExtraConstant("x", "d'Or");
			// compress empties the visible rows and decompress brings all 30 back. A Long stays
			// Long, a Double returns as BigDecimal and a Timestamp as its string. Apostrophes in
			// text and extras survive, and row 29's date equals the one built with offset 29 % 28
			// = 1.
			r.compress();
			assertEquals(0, r.getRowCount());
			r.decompress();
			assertEquals(30, r.getRowCount());
			assertEquals(Long.valueOf(100029L), r.getCell(29, 0));
			assertEquals(new BigDecimal("29.5"), r.getCell(29, 1));
			assertEquals("O'Higgins 29", r.getCell(29, 2));
			assertEquals(new SimpleDate(20240302).toString(), "" + r.getCell(29, 3));
			assertEquals("" + new java.sql.Timestamp(0), r.getCell(29, 4));
			assertEquals("d'Or", r.getExtraValue(29, "x"));

			// concatColumns leaves the rows one cell narrower than the column infos
			Report c = new Report(new String[] { "a", "b", "c" });
			for (int i = 0; i < 30; i++)
				c.addRowValues("n" + i, "m" + i, Long.valueOf(i));
			c.addExtraConstant("x", "e");
			// Joins columns 0 and 1 with "-", so "n29" and "m29" become "n29-m29" and the Long
			// moves to column 1.
			c.concatColumns(0, 1, "-");
			c.compress();
			c.decompress();
			assertEquals(30, c.getRowCount());
			assertEquals("n29-m29", c.getCell(29, 0));
			assertEquals(Long.valueOf(29), c.getCell(29, 1));
			assertEquals("e", c.getExtraValue(29, "x"));
		} finally {
			Util.flagD = flag;
		}
	}

	@Test
	public void rendererMeasuresTheFormattedValuesItPaints() {
		Report r = new Report(new String[] { "monto" });
		r.addRowValues(new BigDecimal("1234567.123456789"));
		r.setColumnWrap(0, true);
		// The column is sized to the measured formatted value plus 12, so the estimate must
		// measure the same formatted text that is painted. estimateHeightOffscreen(0, 0) is
		// expected to equal rowHeight + 9 + 15.
		TableRenderer t = new TableRenderer(r);
		t.setBodyFont(new Font("Monospaced", Font.PLAIN, 10));
		Vector painted = r.formatRow(r.getRowValues(0));
		int width = UtilI.measureWidth("" + painted.get(0), new Font("Monospaced", Font.PLAIN, 10)) + 12;
		t.setColumnBounds(new int[] { 0, width });
		assertEquals(t.rowHeight + 9 + 15, t.estimateHeightOffscreen(0, 0));
	}
}
