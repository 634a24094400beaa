package reutil;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI interface; every call can also fail with an application AccessException.
 */
public interface RemoteService2 extends Remote {
	String getServerInfo() throws RemoteException, AccessException;
	void sendData(byte[] data) throws RemoteException, AccessException;
}
