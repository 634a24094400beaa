/*
 * Declares a Java RMI remote interface: every call can fail with RemoteException from the
 * transport or AppException from the application, and every result comes back as a String.
 */
package reutil;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteService extends Remote
{
	public String getServerInfo() throws RemoteException, AppException;
	
	public String query(String SQLquery) throws RemoteException, AppException;
	
	/**
	 * Unlike query and fetchReport, this call and the detailed fetch variants take a user and
	 * password with each request; the Extra variant also takes a driver string.
	 */
	public String execute(
		String SQLstring, String user, String password)
			throws RemoteException, AppException;
	
	public String fetchReport(String query, long startingFrom, int maxRows, String exe) throws RemoteException, AppException;
	
	public String fetchReportDetailed(String SQLstring, String user,
			String password, int startingFrom, long maxRows, SimpleDate computationDate, long backupPeriodMs, String exe) 
			throws RemoteException, AppException;
	
	public String fetchReportDetailedExtra(String SQLstring, String user,
			String password, int startingFrom, long maxRows, SimpleDate computationDate, long backupPeriodMs, 
			 String exe, String driver) 
			throws RemoteException, AppException;
}
