/*
 * Loads a two-row VENTA table from an in-memory H2 database into a Report, shows it in
 * ResultTableDialog and TableReportDialog, and drives ExportDialog's buttons to write HTML and
 * .xls files. The class setup registers the H2 connection as the first connection of the INFORMES6
 * pool in DbGateway and creates two accounts; removeConnection undoes this after the last test.
 * setUp swaps in the logged-in account, the temp directory and the desktop hand-off flags, and
 * tearDown restores them and re-enables ConnectionValidator. Dialogs are opened with Gui.open,
 * driven by their button text, and their outcome is read with Gui.result.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report loaded from H2 through DbGateway, shown in both table dialogs and exported through
 * ExportDialog. The desktop hand-off is pointed at commands this machine lacks (useRundll32 for
 * files; no system name, so no program, for mailto: URLs): nothing opens, the failures go to the
 * console.
 */
public class ReportDialogsTest {

	static final String COMPANY = "INFORMES6";
	static Account admin, juan;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void openDatabase() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive, for as long as the JVM runs, while
		// no connection is open.
		Connection db = DriverManager.getConnection("jdbc:h2:mem:informes6;DB_CLOSE_DELAY=-1");
		db.createStatement().execute("RUNSCRIPT FROM 'classpath:schema.sql'");
		db.createStatement().execute("CREATE TABLE VENTA (Id INT PRIMARY KEY, Cliente VARCHAR(60), "
				+ "Monto DECIMAL(12,2), Dia DATE, Hora TIME)");
		PreparedStatement ps = db.prepareStatement("INSERT INTO VENTA VALUES (?, ?, ?, ?, ?)");
		// Two rows with different amounts, dates and times, so each assertion can tell which row
		// it is reading.
		Object[][] rows = { { 1, "Alfa", new BigDecimal("1500.50"), java.sql.Date.valueOf("2024-03-15"), java.sql.Time.valueOf("10:20:30") },
				{ 2, "Beta", new BigDecimal("300"), java.sql.Date.valueOf("2024-03-16"), java.sql.Time.valueOf("18:05:00") } };
		for (Object[] row : rows) {
			for (int i = 0; i < row.length; i++)
				ps.setObject(i + 1, row[i]);
			ps.executeUpdate();
		}
		// the server's pool for one company: its first connection is this one
		ConectorBD pool = new ConectorBD(COMPANY);
		pool.connections.add(db);
		DbGateway.registerConnection(pool, false);
		admin = new Account("ADMIN", "", "127.0.0.1", COMPANY);
		admin.score = 1;
		juan = new Account("JUAN", "", "127.0.0.1", COMPANY);
		juan.score = 1;
	}

	@AfterClass
	public static void closeDatabase() {
		DbGateway.removeConnection(COMPANY);
	}

	private Account account;
	private String tempDir, os;
	private boolean rundll, console;

	@Before
	public void setUp() {
		// Saves every static the tests overwrite. tearDown writes them back into the same fields.
		account = StatusRecord.account;
		tempDir = Util.tempDir;
		rundll = UtilI.useRundll32;
		console = UtilI.logErrorsToConsole;
		os = UtilI.osName;
		StatusRecord.account = admin; // as the login does
		Util.tempDir = tmp.getRoot().getPath();
		UtilI.useRundll32 = true;
		UtilI.logErrorsToConsole = true;
		UtilI.osName = "TEST";
	}

	@After
	public void tearDown() {
		StatusRecord.account = account;
		Util.tempDir = tempDir;
		UtilI.useRundll32 = rundll;
		UtilI.logErrorsToConsole = console;
		UtilI.osName = os;
		ConnectionValidator.disabled = false;
	}

	/**
	 * Each call loads a fresh Report through the admin account, so a test that edits cells cannot
	 * change another test's data.
	 */
	static Report loaded() throws Exception {
		Report r = new Report("Ventas");
		r.loadDbQuery(admin, "SELECT Cliente, Monto, Dia, Hora FROM VENTA ORDER BY Id");
		return r;
	}

	@Test
	public void loadsQueryWithDatesAndTimes() throws Exception {
		// H2 folds unquoted identifiers to upper case, hence "CLIENTE". The DATE column becomes a
		// SimpleDate printed day-month-year, and the TIME column a CellValue whose toTimeString
		// gives hours, minutes and seconds.
		Report r = loaded();
		assertEquals(2, r.getRowCount());
		assertEquals("CLIENTE", r.getColumnName(0));
		assertEquals("Alfa", r.getCell(0, 0));
		assertEquals(new BigDecimal("1500.50"), r.getCell(0, 1));
		assertTrue(r.getCell(0, 2) instanceof SimpleDate);
		assertEquals("15-03-2024", "" + r.getCell(0, 2));
		assertTrue(r.getCell(1, 3) instanceof CellValue);
		assertEquals("18:05:00", ((CellValue) r.getCell(1, 3)).toTimeString());
	}

	@Test
	public void resultTableDialogShowsRowsAndReturnsTheButton() throws Exception {
		Report r = loaded();
		String[] buttons = { "Aceptar", "Cancelar" };
		int[] results = { ResultTableDialog.RESULT_ACCEPT, ResultTableDialog.RESULT_CANCEL };
		// Each pass opens a new dialog on the same Report. Aceptar must yield RESULT_ACCEPT and
		// Cancelar RESULT_CANCEL from getResult, and the cells stay read-only.
		for (int k = 0; k < 2; k++) {
			FutureTask<Integer> shown = Gui.open(() -> new ResultTableDialog((JDialog) null, true, "Ventas",
					"Ventas del día", "¿Confirma?", r, new int[] { 40, 20, 20, 20 }).getResult());
			ResultTableDialog d = Gui.window(ResultTableDialog.class);
			JTable table = table(d);
			assertEquals(2, table.getRowCount());
			assertEquals("Beta", table.getValueAt(1, 0));
			assertEquals("16-03-2024", "" + table.getValueAt(1, 2));
			assertFalse(table.isCellEditable(0, 0));
			Gui.click(d, buttons[k]);
			assertEquals(results[k], (int) Gui.result(shown));
		}
	}

	@Test
	public void tableHelpersMarkCellsAndKeepColumnsReadOnly() throws Exception {
		Report r = loaded();
		JTable table = new JTable();
		JScrollPane pane = new JScrollPane(table);
		pane.setSize(400, 200);
		pane.doLayout();
		UtilI.setupTable(table, new int[] { 40, 0, 20, 20, 20 }, r);
		// After setupTable, markCellRed makes only cell (0, 1) render on red. Its amount shows as
		// "1.500,5": a dot for thousands, a comma for decimals and no trailing zero.
		UtilI.markCellRed(r, table, 0, 1);
		Component marked = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
		assertEquals(Color.RED, marked.getBackground());
		assertEquals("1.500,5", ((JLabel) marked).getText());
		assertFalse(Color.RED.equals(table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1).getBackground()));
		assertFalse(table.isCellEditable(0, 1));
		// filterTable with "MONTO" and true makes that column editable and leaves column 0
		// read-only.
		UtilI.filterTable(table, "MONTO", true);
		assertTrue(table.isCellEditable(0, 1));
		assertFalse(table.isCellEditable(0, 0));
		// A second load with one cell changed. copyTableValues writes its values into the table's
		// existing cells.
		Report other = loaded();
		other.setCell(0, 0, "Zeta");
		UtilI.copyTableValues(table, other);
		assertEquals("Zeta", table.getValueAt(0, 0));
	}

	@Test
	public void tableReportDialogShowsRowsAndExports() throws Exception {
		FutureTask<Object> shown = Gui.open(() -> new TableReportDialog((JDialog) null, true, "Ventas",
				"Ventas del día", "2 ventas", loaded(), new int[] { 40, 20, 20, 20 }));
		TableReportDialog d = Gui.window(TableReportDialog.class);
		JTable table = table(d);
		assertEquals(2, table.getRowCount());
		assertEquals("Alfa", table.getValueAt(0, 0));
		Gui.click(d, "Exportar");
		Gui.click(Gui.window(ExportDialog.class), "Página Web");
		// Shown off the event thread (Gui.open), this modal dialog's event pump may run nested
		// inside ExportDialog's and hold it until this dialog closes: close it before the file.
		Gui.click(d, "Aceptar");
		Gui.result(shown);
		// waitForFile polls the folder rather than expecting the file at once. The page must
		// contain the client, the amount written "1500,5" and the time.
		File html = waitForFile(tmp.getRoot(), ".html");
		assertTrue(html.getName().startsWith("informe_"));
		String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
		assertTrue(page, page.contains("Alfa") && page.contains("1500,5") && page.contains("18:05"));
	}

	@Test
	public void exportDialogDoesWhatEachButtonSays() throws Exception {
		Report r = loaded();
		JFrame owner = new JFrame();
		String[] buttons = { "Página Web", "Planilla de Datos", "Enviar por E-mail", "Cancelar" };
		// The expected ending for each button: the e-mail button also writes an .xls, and Cancelar
		// writes nothing. Each pass uses a new folder, so the file count belongs to that button
		// alone.
		String[] ends = { ".html", ".xls", ".xls", null };
		for (int k = 0; k < buttons.length; k++) {
			File dir = tmp.newFolder();
			FutureTask<Object> export = Gui.open(() -> {
				r.export(owner, dir.getPath() + File.separator + "informe.html");
				return null;
			});
			Gui.click(Gui.window(ExportDialog.class), buttons[k]);
			if (k == 2) {
				// For e-mail a ReportViewer appears whose text field holds the quoted path of the
				// .xls in this pass's folder. It is closed with Cerrar before the export's result
				// is read.
				ReportViewer viewer = Gui.window(ReportViewer.class);
				String path = Gui.find(viewer, JTextField.class, f -> true).getText();
				assertTrue(path, path.startsWith("\"" + dir.getPath()) && path.endsWith(".xls\""));
				Gui.click(viewer, "Cerrar");
			}
			Gui.result(export);
			File[] files = dir.listFiles();
			if (ends[k] == null) {
				assertEquals(0, files.length);
				continue;
			}
			assertEquals(1, files.length);
			// The file is named "informe_" plus digits plus the ending, even though export was
			// given "informe.html".
			assertTrue(files[0].getName(), files[0].getName().matches("informe_\\d+\\" + ends[k]));
			if (ends[k].equals(".xls")) {
				HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(files[0]));
				assertEquals("Ventas", wb.getSheet("Informe").getRow(1).getCell(0).getStringCellValue());
				wb.close();
			}
		}
		owner.dispose();
	}

	@Test
	public void exportAndOpenWritesTheFileAndEscapesTheSubjectOnce() throws Exception {
		Report r = loaded();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The command is captured from System.out, and the original stream is put back in finally
		// even if the export throws.
		System.setOut(new PrintStream(printed, true)); // openMailTo prints the command it runs
		try {
			r.exportAndOpen(null, "Ventas del mes", tmp.getRoot().getPath() + File.separator + "ventas");
		} finally {
			System.setOut(out);
		}
		// Given the base name "ventas", the export writes ventas.xls in the same folder.
		assertTrue(new File(tmp.getRoot(), "ventas.xls").exists());
		ReportViewer viewer = Gui.window(ReportViewer.class);
		Gui.click(viewer, "Cerrar");
		String mail = printed.toString();
		assertTrue(mail, mail.contains("mailto:?subject=Ventas"));
		// "%25" is the URL encoding of a percent sign, so finding it would mean the subject had
		// been encoded a second time.
		assertFalse(mail, mail.contains("%25"));
	}

	@Test
	public void userWithoutPermission2206IsRefused() throws Exception {
		Report r = loaded();
		JFrame owner = new JFrame();
		String name = tmp.getRoot().getPath() + File.separator + "informe.html";
		StatusRecord.account = juan;
		UtilI.logErrorsToConsole = false;
		// JUAN gets the refusal message while console error logging is off, and no file is
		// written.
		FutureTask<Object> export = Gui.open(() -> {
			r.export(owner, name);
			return null;
		});
		assertEquals("No tiene permiso para exportar informes", Gui.closeMessage());
		Gui.result(export);
		assertEquals(0, tmp.getRoot().listFiles().length);

		// with the checks turned off the same user gets the choice
		ConnectionValidator.disabled = true;
		export = Gui.open(() -> {
			r.export(owner, name);
			return null;
		});
		// The choice dialog now appears, and Cancelar ends the export without writing a file.
		Gui.click(Gui.window(ExportDialog.class), "Cancelar");
		Gui.result(export);
		owner.dispose();
	}

	// now and then the table is not found at once although the dialog shows: look again
	private static JTable table(java.awt.Window w) {
		// Makes up to 100 tries with Gui.sleep(50) between them, then fails with the window in the
		// message.
		for (int i = 0; i < 100; i++) {
			JTable t = Gui.find(w, JTable.class, x -> true);
			if (t != null) return t;
			Gui.sleep(50);
		}
		throw new AssertionError("no table in " + w);
	}

	private static File waitForFile(File dir, String end) {
		// Lists dir up to 200 times and returns the first file with the ending. It throws
		// AssertionError if none appears.
		for (int i = 0; i < 200; i++) {
			for (File f : dir.listFiles())
				if (f.getName().endsWith(end)) return f;
			Gui.sleep(50);
		}
		throw new AssertionError("no " + end + " file in " + dir);
	}
}
