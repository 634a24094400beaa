/*
 * Declares the operations a client invokes on the server over Java RMI: reading and paging
 * records, querying rows, inspecting and changing table structure, and running statements and
 * batches. Because the interface extends Remote, each method declares RemoteException for
 * transport failures, and every method here also declares AppException. Most methods take the
 * caller's Account first; openConnection takes an Account and returns one.
 */
package reutil;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface UserService extends Remote {

	/**
	 * Report, ContentFile, AccountSummary and the contents of each Vector cross the RMI boundary,
	 * so they must be serializable or remote.
	 */
	public Report fetchRecord(Account account, int sessionId)
			throws RemoteException, AppException;

	public Report fetchRecordRange(Account account, int sessionId)
			throws RemoteException, AppException;

	public Report fetchRecordPage(Account account, int sessionId)
			throws RemoteException, AppException;

	public void setValue(Account account, String recordId, String value)
			throws RemoteException, AppException;

	public String getFieldType(Account account, String fieldName)
			throws RemoteException, AppException;

	public String getFieldComment(Account account, String fieldName)
			throws RemoteException, AppException;

	/**
	 * The query Vector and the searchText array are non-remote arguments, so RMI sends copies.
	 * Changes the server makes to them are not seen by the caller.
	 */
	public ContentFile queryRows(Account account, Vector queryCommand,
			int rowsPerPage, char[] searchText, boolean fetchAll)
			throws RemoteException, AppException;

	public Account openConnection(Account account) throws RemoteException,
			AppException;

	/**
	 * Companies (DocumentItem) that the user with this first key may enter.
	 */
	public Vector listCompanies(String firstKey) throws RemoteException,
			AppException;

	public AccountSummary getTableMetadata(Account account, String recordType)
			throws RemoteException, AppException;

	public String getTableComment(Account account, String recordType)
			throws RemoteException, AppException;

	public void dropTable(Account account, String tableName)
			throws RemoteException, AppException;

	/**
	 * Column definitions travel as seven separate Vectors (names, types, lengths, scales,
	 * nullable, identity, comments) alongside the AccountSummary.
	 */
	public void createTable(Account account, AccountSummary summary,
			Vector names, Vector types, Vector lengths, Vector scales,
			Vector nullable, Vector identity, Vector comments)
			throws RemoteException, AppException;

	/**
	 * Takes the same column Vectors as createTable, plus the table's previous name.
	 */
	public void alterTable(Account account, AccountSummary summary,
			String oldTableName, Vector names, Vector types, Vector lengths,
			Vector scales, Vector nullable, Vector identity, Vector comments)
			throws RemoteException, AppException;

	public Vector listTables(Account account) throws RemoteException,
			AppException;

	public Vector listColumns(Account account, String recordType)
			throws RemoteException, AppException;

	public Vector listIndexes(Account account, String recordType)
			throws RemoteException, AppException;

	public Vector listForeignKeys(Account account, String recordType)
			throws RemoteException, AppException;

	public Vector listPrimaryKeys(Account account, String recordType)
			throws RemoteException, AppException;

	public Vector listViews(Account account, String recordType)
			throws RemoteException, AppException;

	/**
	 * Here recordType is an int, while the other methods take it as a String.
	 */
	public void setFetchSize(Account account, int recordType, int fetchSize)
			throws RemoteException, AppException;

	public int countRows(Account account) throws RemoteException, AppException;

	public int getRowCount(Account account) throws RemoteException,
			AppException;

	public void executeUpdate(Account account, String fileName)
			throws RemoteException, AppException;

	/**
	 * Unlike executeUpdate, splitStatements takes only a file name and no Account.
	 */
	public Vector splitStatements(String fileName) throws RemoteException,
			AppException;

	public Vector listProcedures(Account account) throws RemoteException,
			AppException;

	public void executeBatch(Account account, Vector selected)
			throws RemoteException, AppException;

}
