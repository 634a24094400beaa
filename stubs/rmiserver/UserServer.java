// Stand-in for the RMI server program (another program, not in this library): binds "Usuario" to a
// UserService whose members called by the login dialogs (listCompanies, openConnection) work through
// the library's own server code (ConectorBD, DbGateway, ConnectionValidator) on an H2 database; the
// members no client here calls throw.
package rmiserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

import org.h2.tools.RunScript;

import reutil.Account;
import reutil.AccountSummary;
import reutil.AppException;
import reutil.ConectorBD;
import reutil.ConnectionSettings;
import reutil.ConnectionValidator;
import reutil.ContentFile;
import reutil.DbGateway;
import reutil.DocumentItem;
import reutil.Report;
import reutil.UserService;

public class UserServer implements UserService {

	// sólo atiende en la interfaz local
	static final RMIServerSocketFactory LOOPBACK = new RMIServerSocketFactory() {
		@Override
		public ServerSocket createServerSocket(int port) throws IOException {
			return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		}
	};

	static Registry registry;
	static UserServer service;

	final Vector companies = new Vector();

	/**
	 * Argumentos (todos opcionales): puerto del registro RMI (1099), ruta de la base H2
	 * (target/servidor/demo; se crea desde schema.sql si no existe) y código de la empresa (DEMO).
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1099;
		String dbPath = args.length > 1 ? args[1] : "target/servidor/demo";
		String company = args.length > 2 ? args[2] : "DEMO";
		start(port, dbPath, company);
		System.out.println("Servidor atendiendo en 127.0.0.1:" + port + ", empresa " + company
			+ ", base " + new File(dbPath).getAbsolutePath());
		Thread.sleep(Long.MAX_VALUE);
	}

	public static void start(int port, String dbPath, String company) throws Exception {
		if (System.getProperty("java.rmi.server.hostname") == null)
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		String url = "jdbc:h2:file:" + new File(dbPath).getAbsolutePath() + ";OLD_INFORMATION_SCHEMA=TRUE";
		if (!new File(dbPath + ".mv.db").exists()) {
			Connection c = DriverManager.getConnection(url, "sa", "");
			RunScript.execute(c, new InputStreamReader(UserServer.class.getResourceAsStream("/schema.sql"), "UTF-8"));
			c.close();
		}
		ConectorBD db = new ConectorBD(company);
		db.connect(new ConnectionSettings("org.h2.Driver", url, "sa", ""));
		DbGateway.registerConnection(db, true);

		service = new UserServer();
		service.companies.add(company);
		registry = LocateRegistry.createRegistry(port, null, LOOPBACK);
		registry.rebind("Usuario", UnicastRemoteObject.exportObject(service, 0, null, LOOPBACK));
	}

	@Override
	public Vector listCompanies(String firstKey) {
		// cualquier primera clave ve todas las empresas registradas
		Vector list = new Vector();
		for (int i = 0; i < companies.size(); i++) {
			String code = (String) companies.get(i);
			if (DbGateway.hasConnection(code)) {
				DocumentItem item = new DocumentItem();
				item.code = code;
				item.description = code;
				list.add(item);
			}
		}
		return list;
	}

	@Override
	public Account openConnection(Account account) throws AppException {
		try {
			DbGateway.beginSharedOperation(account);
			ConnectionValidator.checkAccess(account, 0);
		} catch (SQLException e) {
			throw AppException.wrap(e);
		} finally {
			DbGateway.releaseConnection(account);
		}
		return account;
	}

	@Override
	public Report fetchRecord(Account account, int sessionId) { throw new UnsupportedOperationException(); }
	@Override
	public Report fetchRecordRange(Account account, int sessionId) { throw new UnsupportedOperationException(); }
	@Override
	public Report fetchRecordPage(Account account, int sessionId) { throw new UnsupportedOperationException(); }
	@Override
	public void setValue(Account account, String recordId, String value) { throw new UnsupportedOperationException(); }
	@Override
	public String getFieldType(Account account, String fieldName) { throw new UnsupportedOperationException(); }
	@Override
	public String getFieldComment(Account account, String fieldName) { throw new UnsupportedOperationException(); }
	@Override
	public ContentFile queryRows(Account account, Vector queryCommand, int rowsPerPage, char[] searchText, boolean fetchAll) { throw new UnsupportedOperationException(); }
	@Override
	public AccountSummary getTableMetadata(Account account, String recordType) { throw new UnsupportedOperationException(); }
	@Override
	public String getTableComment(Account account, String recordType) { throw new UnsupportedOperationException(); }
	@Override
	public void dropTable(Account account, String tableName) { throw new UnsupportedOperationException(); }
	@Override
	public void createTable(Account account, AccountSummary summary, Vector names, Vector types, Vector lengths, Vector scales, Vector nullable, Vector identity, Vector comments) { throw new UnsupportedOperationException(); }
	@Override
	public void alterTable(Account account, AccountSummary summary, String oldTableName, Vector names, Vector types, Vector lengths, Vector scales, Vector nullable, Vector identity, Vector comments) { throw new UnsupportedOperationException(); }
	@Override
	public Vector listTables(Account account) { throw new UnsupportedOperationException(); }
	@Override
	public Vector listColumns(Account account, String recordType) { throw new UnsupportedOperationException(); }
	@Override
	public Vector listIndexes(Account account, String recordType) { throw new UnsupportedOperationException(); }
	@Override
	public Vector listForeignKeys(Account account, String recordType) { throw new UnsupportedOperationException(); }
	@Override
	public Vector listPrimaryKeys(Account account, String recordType) { throw new UnsupportedOperationException(); }
	@Override
	public Vector listViews(Account account, String recordType) { throw new UnsupportedOperationException(); }
	@Override
	public void setFetchSize(Account account, int recordType, int fetchSize) { throw new UnsupportedOperationException(); }
	@Override
	public int countRows(Account account) { throw new UnsupportedOperationException(); }
	@Override
	public int getRowCount(Account account) { throw new UnsupportedOperationException(); }
	@Override
	public void executeUpdate(Account account, String fileName) { throw new UnsupportedOperationException(); }
	@Override
	public Vector splitStatements(String fileName) { throw new UnsupportedOperationException(); }
	@Override
	public Vector listProcedures(Account account) { throw new UnsupportedOperationException(); }
	@Override
	public void executeBatch(Account account, Vector selected) { throw new UnsupportedOperationException(); }
}
