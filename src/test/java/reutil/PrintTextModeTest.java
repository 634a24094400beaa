/*
 * Prints a two-line report on a text printer: Paginator paints into a GraphicsBuffer, which prints
 * through PrinterSettings as ESC/P bytes. A PrintServiceLookup registered once in the static block
 * offers whatever is in printers, and printer(name) builds each of them from dynamic proxies. The
 * job proxy drains every Doc's byte stream into received. When no listed printer matches the
 * service name, the tests expect the bytes in a single file under java.io.tmpdir, which they point
 * at a temporary folder and restore afterwards.
 */
package reutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Text printers: a report laid out on a GraphicsBuffer, turned into a character grid and ESC/P bytes. */
public class PrintTextModeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Stand-in printers for javax.print: each one keeps the bytes of every job it gets. */
	static final List<PrintService> printers = new ArrayList<PrintService>();
	static final List<byte[]> received = new ArrayList<byte[]>();
	static {
		// The provider stays registered for the whole JVM. Tests that add printers clear the list
		// in finally, so later lookups find none.
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) { return printers.toArray(new PrintService[0]); }
			public PrintService[] getPrintServices() { return printers.toArray(new PrintService[0]); }
			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) { return new MultiDocPrintService[0]; }
			public PrintService getDefaultPrintService() { return null; }
		});
	}

	static PrintService printer(String name) {
		// Only print does anything: it reads the Doc's stream to the end and stores the bytes.
		// Every other DocPrintJob method returns null.
		DocPrintJob job = (DocPrintJob) Proxy.newProxyInstance(PrintTextModeTest.class.getClassLoader(), new Class[] { DocPrintJob.class }, (p, m, a) -> {
			if (m.getName().equals("print")) {
				InputStream in = ((Doc) a[0]).getStreamForBytes();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != -1; ) bytes.write(b);
				received.add(bytes.toByteArray());
			}
			return null;
		});
		// equals and hashCode work by identity, so each proxy is a distinct service.
		// isDocFlavorSupported accepts any flavor, and all other methods return null.
		return (PrintService) Proxy.newProxyInstance(PrintTextModeTest.class.getClassLoader(), new Class[] { PrintService.class }, (p, m, a) -> {
			switch (m.getName()) {
				case "getName": case "toString": return name;
				case "createPrintJob": return job;
				case "equals": return p == a[0];
				case "hashCode": return System.identityHashCode(p);
				case "isDocFlavorSupported": return true;
				default: return null;
			}
		});
	}

	static PrinterSettings textPrinter(String initCodes) {
		PrinterSettings ps = new PrinterSettings();
		ps.serviceName = "IMPRESORA-TEXTO";
		ps.cutAfter = 1;
		ps.lineConfig = new ItemRecord();
		ps.lineConfig.fontName = "Courier New";
		ps.lineConfig.fontSize = 10;
		ps.lineConfig.charsPerInch = 10; // 40 columns in 288 points
		ps.lineConfig.columns = 40;
		ps.lineConfig.lineSpacing = 6; // 6 lines per inch: one row each 12 points
		ps.lineConfig.lineHeight = 1;
		ps.lineConfig.qty5 = 1;
		ps.lineConfig.text2 = initCodes;
		return ps;
	}

	static TextFlow line(String text, int alignment) {
		TextFlow f = new TextFlow(0, 288);
		TextStyle t = new TextStyle(text);
		t.family = "SansSerif";
		t.size = 10;
		t.alignment = alignment;
		f.addToken(t);
		f.layoutCurrent();
		f.fixedGap = 0;
		return f;
	}

	/**
	 * Two rows on a 792-point page, which is 11 inches at 72 points per inch: "FACTURA 123"
	 * aligned left and "1.190" aligned right.
	 */
	static void printReport(PrinterSettings ps) throws Exception {
		Vector list = new Vector();
		list.add(line("FACTURA 123", Util.ALIGN_LEFT));
		list.add(line("1.190", Util.ALIGN_RIGHT));
		GraphicsBuffer buffer = new GraphicsBuffer(ps);
		Paginator p = new Paginator(buffer, list, null, null, 0, 792);
		p.paintTo(buffer, 0, 0);
		buffer.print(ps, 792);
	}

	/**
	 * The expected bytes are any init bytes, each row ended by CR LF, then form feed 12. The
	 * amount is preceded by 35 spaces so that its five characters end in column 40.
	 */
	static byte[] expected(int... init) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b : init) out.write(b);
		out.write("FACTURA 123\r\n".getBytes("ISO-8859-1"));
		out.write("                                   1.190\r\n".getBytes("ISO-8859-1"));
		out.write(12);
		return out.toByteArray();
	}

	@Test
	public void printsASmallReportAsEscPBytes() throws Exception {
		String tmpdir = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
		try {
			// The init string "64,*15" is expected to come out as ESC 64 followed by the single
			// byte 15, that is 27, 64, 15.
			printReport(textPrinter("64,*15"));
		} finally {
			System.setProperty("java.io.tmpdir", tmpdir);
		}
		File[] files = tmp.getRoot().listFiles();
		assertEquals(1, files.length);
		// ESC @ and byte 15, the rows up to the last one with text (the amount right-aligned to column 40), form feed
		assertArrayEquals(expected(27, 64, 15), Files.readAllBytes(files[0].toPath()));
	}

	@Test
	public void anEmptyFifteenthLineFromTheEndIsPrintedAsADot() throws Exception {
		// Sixteen lines with only the first one filled. The fifteenth from the end is index 1 (16
		// - 15), and it prints as "." while the empty lines after it do not appear before the form
		// feed.
		PrinterSettings ps = textPrinter("");
		ps.lineConfig.qty5 = 0;
		String[] lines = new String[16];
		java.util.Arrays.fill(lines, "");
		lines[0] = "FACTURA 123";
		String tmpdir = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
		try {
			new EscPrinter(ps, lines, 792).printLines();
		} finally {
			System.setProperty("java.io.tmpdir", tmpdir);
		}
		assertArrayEquals("FACTURA 123\r\n.\r\n\f".getBytes("ISO-8859-1"), Files.readAllBytes(tmp.getRoot().listFiles()[0].toPath()));
	}

	@Test
	public void sendsTheBytesToEveryPrinterOfThatNameAndTakesNoInitCodes() throws Exception {
		// Names match regardless of case: both spellings of IMPRESORA-TEXTO get the job and "otra"
		// gets none. received therefore holds two identical copies without init bytes.
		printers.add(printer("IMPRESORA-TEXTO"));
		printers.add(printer("otra"));
		printers.add(printer("impresora-texto"));
		try {
			printReport(textPrinter(""));
		} finally {
			printers.clear();
		}
		assertEquals(2, received.size());
		assertArrayEquals(expected(), received.get(0));
		assertArrayEquals(expected(), received.get(1));
	}
}
