/*
 * Lays out lists of report blocks with Paginator and checks the page split, what each page paints
 * and the PDF links it writes. Pages are painted into plain images through Recorder, which keeps
 * every drawString text in order. This lets the tests see that header, footer and page number come
 * before the first row, while dark-pixel bands confirm that each part reached the image. For PDF
 * output the tests point the static Paginator.canvas and pageHeight at a com.lowagie writer's
 * direct content before each page and clear canvas afterwards. The annotations are then read back
 * with PdfReader.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DebugGraphics;

import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

/** Paginated reports: Paginator with its blocks, painted into images and into a PDF. */
public class PrintReportTest {

	/** Forwards to an image's Graphics and keeps the strings drawn. */
	static class Recorder extends DebugGraphics {
		List<String> texts = new ArrayList<String>();
		Recorder(Graphics g) { super(g); }
		/**
		 * Only the int-coordinate drawString is overridden, so text drawn through other overloads
		 * still paints but never appears in texts.
		 */
		public void drawString(String s, int x, int y) { texts.add(s); super.drawString(s, x, y); }
	}

	/**
	 * Builds a one-token block in 10-point SansSerif, laid out before it is returned. flow("Fila
	 * i") is the 23-point block the pagination counts rely on.
	 */
	static TextFlow flow(String text) {
		TextFlow f = new TextFlow(20, 280);
		TextStyle t = new TextStyle(text);
		t.family = "SansSerif";
		t.size = 10;
		f.addToken(t);
		f.layoutCurrent();
		return f;
	}

	static TitledText titled(String title) {
		TitledText t = new TitledText(20, 280);
		t.setTitleFont(new Font("SansSerif", Font.BOLD, 10));
		t.setTitle(title);
		return t;
	}

	/**
	 * A white 300 by 450 page, so darkRows sees only what the painting adds.
	 */
	static BufferedImage page() {
		BufferedImage img = new BufferedImage(300, 450, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 300, 450);
		g.dispose();
		return img;
	}

	/**
	 * Counts rows, not pixels: each row in [y0, y1) with at least one dark pixel adds one, so the
	 * 24-row header band can return at most 24.
	 */
	static int darkRows(BufferedImage img, int y0, int y1) {
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xFF) < 128) { n++; break; }
		return n;
	}

	@Test
	public void paginatesAReportWithHeaderFooterNumbersAndKeepTogether() {
		// one-line blocks of 23 points; 24-point header and footer: 10 blocks fit between 30 and 308
		Vector list = new Vector();
		for (int i = 0; i < 25; i++) list.add(flow("Fila " + i));
		((ReportBlock) list.get(10)).setKeepTogether(true);
		Paginator p = new Paginator(list, titled("ENCABEZADO"), titled("PIE"), 30, 308);
		// Fila 9 goes down with the keep-together Fila 10
		assertEquals(Arrays.asList(9, 10, 6), p.getPages());
		for (int page = 0; page < 3; page++) {
			BufferedImage img = page();
			Graphics2D g = img.createGraphics();
			g.setColor(Color.BLACK);
			Recorder r = new Recorder(g);
			p.paint(r, 30, page);
			g.dispose();
			// The Recorder order is fixed: header, footer and "Página n de 3." are drawn before
			// any row.
			assertEquals("ENCABEZADO", r.texts.get(0));
			assertEquals("PIE", r.texts.get(1));
			assertEquals("Página " + (page + 1) + " de 3.", r.texts.get(2));
			// Pages start at Fila 0, 9 and 19 from the split 9, 10, 6. Each page ends at first +
			// count - 1, for example 9 + 10 - 1 = 18 on page 2.
			int first = page == 0 ? 0 : page == 1 ? 9 : 19;
			assertEquals("Fila " + first, r.texts.get(3));
			assertTrue(r.texts.contains("Fila " + (first + (Integer) p.getPages().get(page) - 1)));
			// The bands 30 to 54 and 284 to 308 are the 24-point strips at both ends of the 30 to
			// 308 area. The page number is checked just below 308.
			assertTrue("header painted", darkRows(img, 30, 54) > 3);
			assertTrue("footer painted", darkRows(img, 284, 308) > 3);
			assertTrue("page number painted", darkRows(img, 312, 322) > 2);
		}
	}

	/**
	 * The timeout turns an endless layout of the tall keep-together block into a failure instead
	 * of a hang.
	 */
	@Test(timeout = 20000)
	public void paginatorRules() {
		// a header whose measure needs a context: the two-argument constructors default one
		SelectableItem head = new SelectableItem(20, 280);
		head.setFont(new Font("SansSerif", Font.PLAIN, 10));
		head.setText("Encabezado");
		head.setImage(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB));
		Vector list = new Vector();
		TextFlow bold = flow("Total");
		bold.setBold(true);
		list.add(flow("Uno"));
		list.add(bold);
		list.add(flow("Dos"));
		Paginator p = new Paginator(list, head, null, 0, 300);
		// A header with a null footer between 0 and 300. The three one-line blocks, one of them
		// bold, fit on a single page.
		assertEquals(1, p.getPages().size());
		// the tab stops of a layout go on the paginator's copies: laying out the same list again gives the same pages
		assertEquals(p.getPages(), new Paginator(list, head, null, 0, 300).getPages());

		// a keep-together block taller than the rest of the page: the page ends, no endless loop
		TitledText tall = titled("Alto");
		tall.setTextFont(new Font("SansSerif", Font.PLAIN, 10));
		for (int i = 0; i < 40; i++) tall.addLine("línea " + i);
		tall.setKeepTogether(true);
		list = new Vector();
		list.add(flow("Antes"));
		list.add(tall);
		p = new Paginator(list, 0, 300);
		// The four-argument form has no header or footer. "Antes" takes page 1 alone and the
		// oversized block ends up alone on page 2, giving 1, 1.
		assertEquals(Arrays.asList(1, 1), p.getPages());
	}

	@Test
	public void blocksDrawTheirBoxKeepLinksAndUpdate() {
		TextBlock note = new TextBlock(20, 280, "Nota");
		note.setFont(new Font("SansSerif", Font.PLAIN, 10));
		note.setMinHeight(20); // one line measures 24: the box is 24 - 9 tall
		note.setWidth(1);
		CompositeBlock composite = new CompositeBlock(20, 280);
		composite.add(titled("Enlace"));
		StackedBlock stacked = new StackedBlock(20, 280);
		ImageTextBlock company = new ImageTextBlock(20, 280);
		company.setFont(new Font("SansSerif", Font.PLAIN, 12));
		company.setText("Ferretería El Martillo");
		company.setOffset(30, 200);
		company.setLineSpacing(14);
		company.setBoldFirst(true);
		stacked.add(company);
		stacked.update(); // plain style: the first line no longer blue
		Vector list = new Vector();
		list.add(note);
		list.add(composite);
		list.add(stacked);
		Paginator p = new Paginator(list, 0, 400);
		BufferedImage img = page();
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLACK);
		// Painted from y = 10, the note's 15-point box reaches y = 25, which is the pixel checked
		// at (20, 25).
		p.paint(g, 10, 0);
		g.dispose();

		assertTrue("box reaches 10 + 15", (img.getRGB(20, 25) & 0xFF) < 128);
		// renderedLinks collects the links produced while painting. This list is expected to yield
		// exactly one.
		assertEquals(1, p.renderedLinks.size());
		// The band from 180 to 210 surrounds the company text placed at 200. Any pixel with strong
		// blue and weak red fails, so the first line must be painted in the plain style.
		for (int y = 180; y < 210; y++)
			for (int x = 0; x < 300; x++) {
				Color c = new Color(img.getRGB(x, y));
				assertTrue("no blue at " + x + "," + y, c.getBlue() < 128 || c.getRed() > 128);
			}
	}

	@Test
	public void writesAPdfWithALink() throws Exception {
		Vector list = new Vector();
		// Twelve rows plus the link make 13 blocks; with 10 per page, rows 10 and 11 and the link
		// land on page 2. That is the only page expected to carry an annotation.
		for (int i = 0; i < 12; i++) list.add(flow("Fila " + i));
		TextFlow link = new TextFlow(20, 280);
		TextStyle t = new TextStyle("Visite www.example.org");
		t.family = "SansSerif";
		t.size = 10;
		t.text = "www.example.org";
		link.addToken(t);
		link.layoutCurrent();
		list.add(link);
		Paginator p = new Paginator(list, titled("ENCABEZADO"), titled("PIE"), 30, 308);
		int pages = p.getPages().size();
		assertEquals(2, pages);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document(new Rectangle(300, 450));
		PdfWriter writer = PdfWriter.getInstance(doc, out);
		doc.open();
		try {
			for (int page = 0; page < pages; page++) {
				if (page > 0) doc.newPage();
				// canvas and pageHeight are static and set before each page's PdfGraphics2D is
				// created. canvas is nulled in finally so it does not stay pointed at this writer.
				Paginator.canvas = writer.getDirectContent();
				Paginator.pageHeight = 450;
				Graphics2D g = Paginator.canvas.createGraphics(300, 450);
				p.paint(g, 30, page);
				g.dispose();
			}
		} finally {
			Paginator.canvas = null;
		}
		doc.close();

		PdfReader reader = new PdfReader(out.toByteArray());
		assertEquals(2, reader.getNumberOfPages());
		PdfArray annots = reader.getPageN(2).getAsArray(PdfName.ANNOTS);
		assertEquals(1, annots.size());
		PdfDictionary action = annots.getAsDict(0).getAsDict(PdfName.A);
		assertEquals("http://www.example.org", action.getAsString(PdfName.URI).toString());
		assertEquals(null, reader.getPageN(1).getAsArray(PdfName.ANNOTS));
	}

	@Test
	public void pdfLinksKeepTheirHttpsScheme() throws Exception {
		TextFlow link = new TextFlow(20, 280);
		TextStyle t = new TextStyle("Visite nuestro sitio");
		t.family = "SansSerif";
		t.size = 10;
		t.text = "https://www.example.org";
		link.addToken(t);
		link.layoutCurrent();
		ImageTextBlock company = new ImageTextBlock(20, 280);
		company.setFont(new Font("SansSerif", Font.PLAIN, 12));
		company.lines.add("Sitio https://www.example.cl"); // setText would break the line at "//"
		company.setOffset(30, 200);
		Paginator p = new Paginator(new Vector(Arrays.asList(link, company)), 30, 400);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document(new Rectangle(300, 450));
		PdfWriter writer = PdfWriter.getInstance(doc, out);
		doc.open();
		try {
			Paginator.canvas = writer.getDirectContent();
			Paginator.pageHeight = 450;
			Graphics2D g = Paginator.canvas.createGraphics(300, 450);
			p.paint(g, 30, 0);
			g.dispose();
		} finally {
			Paginator.canvas = null;
		}
		doc.close();

		// Both sources keep https: the TextFlow token whose text is a URL, and a URL inside an
		// ImageTextBlock line. Annotations are expected in paint order, with the TextFlow first.
		PdfArray annots = new PdfReader(out.toByteArray()).getPageN(1).getAsArray(PdfName.ANNOTS);
		List<String> uris = new ArrayList<String>();
		for (int i = 0; i < annots.size(); i++)
			uris.add(annots.getAsDict(i).getAsDict(PdfName.A).getAsString(PdfName.URI).toString());
		assertEquals(Arrays.asList("https://www.example.org", "https://www.example.cl"), uris);
	}
}
