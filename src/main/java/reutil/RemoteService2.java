package reutil;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI interface; every call can also fail with an application AppException.
 */
public interface RemoteService2 extends Remote {
	String getServerInfo() throws RemoteException, AppException;
	void sendData(byte[] data) throws RemoteException, AppException;
}
