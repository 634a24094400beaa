/*
 * Builds the database and server state once in startServer, and every test then runs against it.
 * Each test binds an Account to the connector through beginSharedOperation,
 * beginExclusiveOperation or beginTransaction, and releases it afterwards. Data is seeded or
 * changed outside the gateway through the static setup connection in sql(). The journal directory
 * is read back by journal() after flushLogs. stopServer undoes things in reverse order: it closes
 * the log, removes the connection, then deletes the files.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import org.h2.tools.RunScript;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// The server parts on an in-memory H2 database made from the shipped schema, joined as a server
// joins them: ConectorBD.connect, DbGateway.registerConnection, openLog, registerCache.
public class ServerGatewayTest {

	private static final String EMP = "SRVTEST";
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive until the JVM exits, so the setup
	 * connection and the connector share the same data.
	 */
	private static final String URL = "jdbc:h2:mem:srvtest;DB_CLOSE_DELAY=-1;OLD_INFORMATION_SCHEMA=TRUE";
	private static final File JOURNAL_DIR = new File("respaldos", "emp_" + EMP);
	/**
	 * stopServer deletes this file only when startServer did not find it, so a file that was
	 * already there is kept.
	 */
	private static final File REJECTED_LOG = new File("conexiones_rechazadas.log");

	/**
	 * A plain JDBC connection outside the gateway, kept open until stopServer.
	 */
	private static Connection setup;
	private static ConectorBD conector;
	private static boolean rejectedLogExisted;

	@BeforeClass
	public static void startServer() throws Exception {
		setup = DriverManager.getConnection(URL, "sa", "");
		RunScript.execute(setup, new InputStreamReader(
			ServerGatewayTest.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8));
		// The row that the cache test expects to see as 10/1:2=Santiago.
		sql("INSERT INTO COMUNA (Id, NOMBRE) VALUES (?, ?)", 1, "Santiago");

		// a journal left by an earlier run: opening the log must keep it
		deleteTree(JOURNAL_DIR);
		JOURNAL_DIR.mkdirs();
		Files.write(new File(JOURNAL_DIR, "log_actual.txt").toPath(), "PREVIO;\n".getBytes());
		rejectedLogExisted = REJECTED_LOG.exists();

		// The connector is connected and registered before openLog and registerCache, which both
		// look it up through an account with this company code.
		conector = new ConectorBD(EMP);
		conector.connect(new ConnectionSettings("org.h2.Driver", URL, "sa", ""));
		DbGateway.registerConnection(conector, true);
		DbGateway.openLog(account("ADMIN", "1234"));
		DbGateway.registerCache(account("ADMIN", "1234"));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// findLog may return null, so the log is closed only when one is found.
		LogWriter log = DbGateway.findLog(account("ADMIN", "1234"));
		if (log != null)
			log.close();
		DbGateway.removeConnection(EMP);
		setup.close();
		deleteTree(JOURNAL_DIR);
		new File("respaldos").delete(); // only if empty
		if (!rejectedLogExisted)
			REJECTED_LOG.delete();
	}

	@Test(timeout = 20000)
	public void queryAndUpdateThroughTheGatewayReachTheJournal() throws Exception {
		Account acc = account("ADMIN", "1234");
		Report users = DbGateway.queryRowSetInTransaction(acc, "SELECT Nick FROM Usuario");
		assertEquals("ADMIN", users.getCell(0, 0));

		String insert = "INSERT INTO BODEGA (Id, CODIGO, NOMBRE) VALUES (7, 'B7', 'Central')";
		assertEquals(1, DbGateway.updateInTransaction(acc, insert));
		assertEquals(1, DbGateway.queryRowSetInTransaction(acc, "SELECT COUNT(*) FROM BODEGA WHERE Id=7").getCellInt(0, 0));

		// flushLogs writes buffered journal lines before the files are read. The journal must
		// still hold the earlier PREVIO line and now also the insert followed by a semicolon.
		DbGateway.flushLogs();
		String journal = journal();
		assertTrue(journal, journal.contains("PREVIO;"));
		assertTrue(journal, journal.contains(insert + ";"));
	}

	@Test(timeout = 20000)
	public void checkAccessAcceptsAGoodUserAndRefusesEachCheckWithItsMessage() throws Exception {
		int today = LocalDate.now().getDayOfWeek().getValue() - 1; // Dia: 0 = Lunes
		sql("INSERT INTO Usuario VALUES (?, ?)", "CAJERO", Account.hashPassword("abcd"));
		sql("INSERT INTO PC VALUES (?, ?)", 1, "127.0.0.1");
		sql("INSERT INTO PCConexion VALUES (?, ?)", 1, "CAJERO");
		// A window from 0 to 235959 on today's Dia lets the first check pass. Later the row moves
		// to (today + 1) % 7, so Sunday (6) wraps to 0, and only the time check refuses.
		sql("INSERT INTO HoraConexion VALUES (?, ?, ?, ?)", "CAJERO", today, 0, 235959);
		// Station and time checks are on only inside this test; the finally block turns them off
		// so that access() in other tests is not refused.
		sql("UPDATE Valores SET verificarEstacion=?, verificarHorario=?", 1, 1);
		try {
			assertNull(access(account("CAJERO", "abcd"), 0));
			// Each assertion changes one thing from the accepted case, so each refusal comes from
			// one check with its own message.
			assertEquals("La contraseña es incorrecta.", access(account("CAJERO", "abce"), 0));
			assertEquals("El nombre de usuario es incorrecto.", access(account("NADIE", "abcd"), 0));
			Account otherStation = account("CAJERO", "abcd");
			otherStation.address = "127.0.0.2";
			assertEquals("El usuario no tiene permiso para conectarse de esta estación.", access(otherStation, 0));
			sql("UPDATE HoraConexion SET Dia=? WHERE idUsuario=?", (today + 1) % 7, "CAJERO");
			assertEquals("El usuario no tiene permiso para conectarse a esta hora.", access(account("CAJERO", "abcd"), 0));
		} finally {
			sql("UPDATE Valores SET verificarEstacion=?, verificarHorario=?", 0, 0);
		}
	}

	@Test(timeout = 20000)
	public void hasPermissionFollowsAsignacionPermiso() throws Exception {
		Account acc = account("ADMIN", "1234");
		// hasPermission runs on the account's bound connection, so the account is bound first and
		// released in finally even when an assertion fails.
		DbGateway.beginSharedOperation(acc);
		try {
			assertTrue(ConnectionValidator.hasPermission(acc, "ADMIN", 2206));
			assertFalse(ConnectionValidator.hasPermission(acc, "ADMIN", 2207));
		} finally {
			DbGateway.releaseConnection(acc);
		}
		assertNull(access(account("ADMIN", "1234"), 2206));
		assertEquals("El usuario no tiene permiso para ejecutar la acción.", access(account("ADMIN", "1234"), 2207));
	}

	@Test(timeout = 20000)
	public void keyChecksSeeKeysOnlyWhereTheTableHasThem() throws Exception {
		// A foreign key to CLIENTE gives that table an exported key, which COMUNA does not get.
		sql("CREATE TABLE SRV_VENTA (Id INT PRIMARY KEY, IdCliente INT REFERENCES CLIENTE(Id))");
		Account acc = account("ADMIN", "1234");
		DbGateway.beginSharedOperation(acc);
		try {
			assertTrue(KeyChecks.hasPrimaryKeys(acc, "Cliente"));
			assertFalse(KeyChecks.hasPrimaryKeys(acc, "Valores"));
			assertTrue(KeyChecks.hasExportedKeys(acc, "Cliente"));
			assertFalse(KeyChecks.hasExportedKeys(acc, "Comuna"));
		} finally {
			DbGateway.releaseConnection(acc);
		}
	}

	@Test(timeout = 20000)
	public void theCacheSendsTheNewRowAfterAnInsert() throws Exception {
		Account acc = account("ADMIN", "1234");
		DetailCache cache = DbGateway.findCache(acc);
		// Version 0 and timestamp 0 ask for every cached record.
		SerializedCache all = cache.fetchSince(0, 0);
		assertTrue(fields(all).contains("10/1:2=Santiago"));

		long seen = all.timestamp;
		DbGateway.updateInTransaction(acc, "INSERT INTO COMUNA (Id, NOMBRE) VALUES (2, 'Valparaíso')");
		// Passing the first fetch's version and timestamp returns only the row inserted since
		// then, so Santiago is absent.
		SerializedCache news = cache.fetchSince(all.version, seen);
		assertEquals("[10/2:2=Valparaíso]", fields(news).toString());
	}

	@Test(timeout = 20000)
	public void anExclusiveAccountTakesBothConnections() throws Exception {
		Account global = account("ADMIN", "1234");
		DbGateway.beginTransaction(global); // not enabled: both permits
		// The shared binding has to wait while the transaction holds both permits. The rollback
		// releases them, and the thread must finish within 5 s.
		Thread other = bindOnAThread(account("ADMIN", "1234"), true, null);
		other.join(500);
		assertTrue("waits while the exclusive account holds both", other.isAlive());
		DbGateway.rollbackTransaction(global);
		other.join(5000);
		assertFalse(other.isAlive());

		// an exclusive account stopped after taking both permits hands both back
		Semaphore lock = (Semaphore)field("lock").get(conector);
		lock.acquire();
		String[] message = new String[1];
		Thread stopped = bindOnAThread(account("ADMIN", "1234"), false, message);
		// Polls until the thread is queued on the lock, so the interrupt lands while it waits. The
		// gateway then reports Fin de servicio.
		while (!lock.hasQueuedThreads())
			Thread.sleep(10);
		stopped.interrupt();
		stopped.join();
		lock.release();
		assertEquals("Fin de servicio", message[0]);
		// This exclusive binding finishes only if the interrupted thread left no permit taken.
		Thread next = bindOnAThread(account("ADMIN", "1234"), false, null);
		next.join(5000);
		assertFalse("both permits are free again", next.isAlive());
	}

	@Test(timeout = 20000)
	public void aFailedTransactionLeavesNeitherRowNorJournal() throws Exception {
		Account acc = account("ADMIN", "1234");
		// The first insert is valid and the second names a missing table, so the batch fails after
		// the first statement. Neither the row nor its text may remain.
		Vector sqls = new Vector(Arrays.asList(
			"INSERT INTO PROVEEDOR (Id, NOMBRE, RUT) VALUES (90, 'Deshecho', '1-9')",
			"INSERT INTO NOEXISTE VALUES (1)"));
		try {
			DbGateway.executeBatch(acc, sqls);
			assertTrue("the batch should fail", false);
		} catch (AppException expected) {
		}
		assertEquals(0, DbGateway.queryRowSetInTransaction(acc, "SELECT COUNT(*) FROM PROVEEDOR WHERE Id=90").getCellInt(0, 0));
		DbGateway.flushLogs();
		assertFalse(journal().contains("Deshecho"));
	}

	// checkAccess on an account bound as the gateway binds it; null when accepted
	private static String access(Account acc, int permission) throws Exception {
		DbGateway.beginSharedOperation(acc);
		try {
			ConnectionValidator.checkAccess(acc, permission);
			return null;
		} catch (AppException e) {
			return e.getMessage();
		} finally {
			DbGateway.releaseConnection(acc);
		}
	}

	/**
	 * enabled chooses a shared or an exclusive binding. The thread is a daemon, so if it stays
	 * blocked it does not keep the JVM alive. message must be non-null whenever an AppException
	 * can occur, because the message is stored in message[0].
	 */
	private static Thread bindOnAThread(Account acc, boolean enabled, String[] message) {
		Thread t = new Thread(() -> {
			try {
				if (enabled)
					DbGateway.beginSharedOperation(acc);
				else
					DbGateway.beginExclusiveOperation(acc);
				DbGateway.releaseConnection(acc);
			} catch (AppException e) {
				message[0] = e.getMessage();
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	private static Account account(String user, String password) throws Exception {
		// The password is hashed the same way as the Usuario rows that the tests insert, and every
		// account comes from 127.0.0.1.
		return new Account(user, Account.hashPassword(password), "127.0.0.1", EMP);
	}

	private static Field field(String name) throws Exception {
		Field f = ConectorBD.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	// "table/id:code=text" for each record of a cache sent to a client
	private static Vector fields(SerializedCache cac) {
		Vector v = new Vector();
		for (Object o : cac.entries) {
			DbRecord r = (DbRecord)o;
			for (Object f : r.fields)
				v.add(r.tableId + "/" + r.recordId + ":" + ((CompressedText)f).count + "=" + ((CompressedText)f).decompress());
		}
		return v;
	}

	private static String journal() throws Exception {
		StringBuilder sb = new StringBuilder();
		File[] files = JOURNAL_DIR.listFiles();
		// Files are sorted by path, so the reading order does not depend on listFiles.
		Arrays.sort(files);
		for (File f : files)
			sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		return sb.toString();
	}

	private static void sql(String sql, Object... params) throws Exception {
		try (PreparedStatement st = setup.prepareStatement(sql)) {
			// JDBC parameters are 1-based, hence i + 1.
			for (int i = 0; i < params.length; i++)
				st.setObject(i + 1, params[i]);
			st.execute();
		}
	}

	/**
	 * Deletes one level only: the files directly inside dir, then dir itself. A missing dir makes
	 * listFiles return null, and that step is skipped.
	 */
	private static void deleteTree(File dir) {
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
		dir.delete();
	}
}
