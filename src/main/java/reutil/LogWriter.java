package reutil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Log de sentencias SQL por empresa, escrito en archivos numerados
 * dentro de la carpeta de respaldos.
 */

public class LogWriter {
	
	//==== declarar Instancias y objetos
	public String empId;

	private Vector stmts = new Vector();
	private Vector inTransStmts = new Vector();
	private String logsDir;
	private File logFile;
	private PrintWriter out;
	private long lastFlush = -1;
	private boolean fileOpen = false;
	private boolean inTransaction = false;
	private static char[] iniBlock = null;
	
	//====	Inicializar el log actual.
	public void init(Account acc) throws SQLException, IOException {
		this.empId = acc.phone;
		this.stmts = new Vector();
		this.inTransStmts = new Vector();

		logsDir = "respaldos" + File.separator + "emp_" + empId + File.separator;
		try { new File(logsDir).mkdirs(); }
		catch (Exception ex) { }
		open();
		}
		
	//====	Abrir un log nuevo para escritura.
	public synchronized void open() throws IOException {
		openLog();
		}

	//====	Métodos privados -- abrir el archivo correspondiente al log actual.
	private void openLog() throws IOException {
		if (fileOpen) return;
		
		logFile = new File(logsDir + "log_actual.txt");
		if (logFile.exists())
			out = new PrintWriter(new FileWriter(logFile, true));
		else
			out = new PrintWriter(new FileWriter(logFile));
		
		lastFlush = System.currentTimeMillis();
		fileOpen = true;
		}
	
	//====	Cerrar este log, y crear un archivo vacío con el nombre indicado.
	public synchronized void createNamedLog(String name) throws IOException {
		if (fileOpen) {
			closeAndRotate();
			int nNext = findMaxLogNumber() + 1;
			(new File(logsDir + "log_" + nNext + "_" + name + ".txt")).createNewFile();
			openLog();
			}
		else {
			int nNext = findMaxLogNumber() + 1;
			(new File(logsDir + "log_" + nNext + "_" + name + ".txt")).createNewFile();
			}
		}
		
	//====	Agregar registro.
	public synchronized void log(Account acc, String statement) throws IOException {

		//si empieza con INSERT INTO Impresion o DELETE FROM Impresion, no se registra
		if (statement.toUpperCase().startsWith("INSERT INTO IMPRESION") ||
			statement.toUpperCase().startsWith("DELETE FROM IMPRESION")) {
			return;
			}

		// Inside a transaction statements wait in a separate buffer, so a rollback can drop them
		// before they reach the file.
		if (inTransaction) {
			inTransStmts.add(statement);

			int itemsInTrans = inTransStmts.size();
			// Progress is reported only past 200 buffered statements, every 250th one (250, 500,
			// 750...).
			if (itemsInTrans > 200 && itemsInTrans % 250 == 0) {
				Util.noop(empId, "van " + itemsInTrans + " reg.log");
				}

			return;
			}

		stmts.add(statement);
		flushIfFull();
		}

	//====	Marcar el inicio de la transacción.
	public synchronized void beginTransaction(Account acc) {
		Util.noop(empId, "entra log.iniTrans");
		
		inTransaction = true;
		inTransStmts.clear();
		
		Util.noop(empId, "sale log.iniTrans");
		}
	
	//====	Marcar el final de la transacción.
	public synchronized void commitTransaction(Account acc) throws IOException {
		Util.noop(empId, "entra log.finTrans");
		
		this.inTransaction = false;
		
		//pasar todos los registros en el buffer de la transacción al regular
		for (int i = 0; i < inTransStmts.size(); i++) {
			String stmt = (String) inTransStmts.get(i);
			stmts.add(stmt);
			}
		
		inTransStmts.clear();
		flushIfFull();
		
		Util.noop(empId, "sale log.finTrans");
		}
	
	//====	Cancelar transacción en curso.
	public synchronized void rollbackTransaction(Account acc) {
		this.inTransaction = false;
		inTransStmts.clear();
		}
	
	//====	Grabar si el buffer está lleno.
	private void flushIfFull() throws IOException {
		// Writing happens only once 10000 statements are buffered; flushNow forces it sooner.
		if (stmts.size() >= 10000) {
			flushOrRotate();
			}
		}
	
	//====	Grabar ahora mismo.
	public synchronized void flushNow() throws IOException {
		flushOrRotate();
		}

	//====	Grabar en el log actual, o cerrarlo y abrir uno nuevo si es grande o antiguo.
	private void flushOrRotate() throws IOException {
		if (!fileOpen) return;
		
		long porteLogActual = logFile.length();
		Util.noop(empId, "porteLogActual=" + porteLogActual);
		
		// The current file is appended to while it is under 3000000 bytes and either empty or last
		// opened less than 60000 ms ago; otherwise it is archived and a new one opened.
		if (porteLogActual < 3000000L &&
				(porteLogActual <= 0L || lastFlush + 60000L > System.currentTimeMillis())) {
			
			Util.noop(empId, "act.log actual");
			writeBuffered();
			}
		
		else {
			Util.noop(empId, "solid.log");
			closeAndRotate();
			openLog();
			}
		}
		
	//====	Escribe los datos.
	private boolean writeBuffered() {
		if (stmts.size() == 0) return false;
		
		for (int i = 0; i < stmts.size(); i++) {
			String stmt = (String) stmts.get(i);
			out.println(stmt + ";");
			}
		
		out.flush();
		stmts.clear();
		
		System.out.println("Log actualizado (" + empId + ")");
		return true;
		}

	//====	Cerrar este log y el archivo.
	public synchronized void close() {
		closeAndRotate();
		}
	
	//====	Cerrar este log y el archivo.
	private void closeAndRotate() {
		// Buffered statements are written before closing so none are lost when the file is
		// archived.
		writeBuffered();
		out.close();
		fileOpen = false;
		archiveLog();
		}

	//====	Convertirlo a log con número de orden (finalizado).
	private void archiveLog() {
		Util.noop(empId, "creando log");
		
		//si esta vacio, simplemente eliminar sin dar nombre
		if (logFile.length() == 0L) {
			Util.sleepMillis(50);
			logFile.delete();
			return;
			}
		
		Util.sleepMillis(50);
		// The next number is one above the highest found in the folder, so names stay unique while
		// every log name follows the log_N pattern.
		int nNext = findMaxLogNumber() + 1;
		
		File targetFile = new File("respaldos" + File.separator
				+ "emp_" + empId + File.separator + "log_" + nNext + "_.txt");
		File sourceFile = new File(logFile.getAbsolutePath());
		
		boolean bRenamed;
		bRenamed = sourceFile.renameTo(targetFile);

		//si falla, registrar el error y reintentar una vez
		if (!bRenamed) {
			Properties report = new Properties();
			report.setProperty("nLog", "" + nNext);
			try (FileWriter w = new FileWriter("error_renombrado_" + new DateTime().toFileSuffix() + ".txt")) { report.store(w, null); }
			catch (Exception ex) { }
			
			Util.sleepMillis(350);
			bRenamed = sourceFile.renameTo(targetFile);
			if (!bRenamed) {
				Properties report2 = new Properties();
				report2.setProperty("nLog", "" + nNext);
				try (FileWriter w = new FileWriter("error_renombrado_" + new DateTime().toFileSuffix() + "__2.txt")) { report2.store(w, null); }
				catch (Exception ex) { }
				}
			}
		
		Util.sleepMillis(50);

		// The source is deleted only when it was renamed; if both tries fail the file stays as
		// log_actual.txt.
		if (bRenamed)
			logFile.delete();
		}
	
	//====	Métodos auxiliares.
	public static int parseLogNumber(String fileName) {
		String nameLc = fileName.toLowerCase();

		if (!nameLc.endsWith(".txt")) return -1;
		
		// lastIndexOf returns -1 when "log_" is absent, which makes x 3.
		int x = nameLc.lastIndexOf("log_") + 4, y;
		if (x == 3) return -1;
		
		y = nameLc.lastIndexOf("_d");
		if (y == -1) y = nameLc.lastIndexOf("_.txt");
		if (y == -1) return -1;
		
		// Example: "log_12_.txt" gives x = 4, y = 6, and the number 12. A non-numeric middle
		// throws NumberFormatException.
		return Integer.parseInt(nameLc.substring(x, y));
		}
		
	private static int logNumber(File source) {
		return parseLogNumber(source.getName());
		}
	
	//====	Buscar el #orden máximo del último log terminado.
	private int findMaxLogNumber() {
		File[] logFiles = (new File(logsDir)).listFiles();
		
		// Starts at 0, so an empty folder yields 0 and the first archived log is number 1.
		int max = 0, sourceNumber;
		for (int i = 0; i < logFiles.length; i++) {
			sourceNumber = logNumber(logFiles[i]);
			if (sourceNumber > max) max = sourceNumber;
			}

		return max;
		}
		
	}
