package reutil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;
import java.util.concurrent.Semaphore;

/**
 * Esta clase soporta hasta 2 conexiones con la base de datos, y controla la asignaci&oacute;n
 * de ellas a los usuarios. Abre 2 conexiones internamente, que puede
 * asignar a la vez contra la base de datos.
 *
 *
 */
public class ConectorBD {

	public String name;
  public boolean initialized = false;
  public Vector connections = new Vector();
  /**
   * This list runs parallel to connections by index. Each element is a Boolean, and connect fills
   * both lists together.
   */
  public Vector inUse = new Vector(); // si una conexion ya está asignada (tiene un Usuario). Tiene Boolean

  /**
   * There are 2 permits, one for each connection. A normal account takes 1, and an account that is
   * not enabled takes both to get exclusive use.
   */
  private Semaphore connectionPermits = new Semaphore(2, true); // fair. 
  private Semaphore lock = new Semaphore(1, true); // fair. 
  // los siguientes son para calcular la utilización de la conexión para una ventada de t=600 segundos.
  private Vector requestTimes=new Vector();
	private Vector requestDurations=new Vector();
	private long windowStart=System.currentTimeMillis();
	private long lastAcquireTime=0;

	/**
	 * Calcula el porcentaje de uso de la conexi&oacute;n en una ventana de 10 minutos (600000 ms). 
	 * Se basa en los tiempos registrados de las ultimas sentencias SQL ordenadas para el tiempo inicial.
	 * @return BigDecimal: porcentaje de uso de la conexi&oacute;n, dado a 2 decimales (ej. 75.23%).
	 */
	public BigDecimal usagePercent() {
		long now = System.currentTimeMillis();
		long recent = now - 600000; // 10 minutos
		long windowLength = 600000; 
		// When fewer than 10 minutes have passed since start, only the time actually elapsed
		// counts, so the percentage is not diluted.
		if (windowStart > recent) { // si solo han pasado menos de 10 minutos del 1er registro
			windowLength = now - windowStart; 
			if (windowLength == 0) // dificil q pase, pero por las dudas
				return BigDecimal.ZERO;
			else
				if (windowLength < 0) { // si cambio la hora mientras corría el programa
					windowStart = now;
					return BigDecimal.ZERO;
				}
		}
		int i;
		long sum=0;
		for (i=0; i < requestDurations.size(); i++) {
			if (((Long)requestTimes.get(i)).longValue() > recent) // si ya paso mas de 10 minutos, omitir datos
				sum += ((Long)requestDurations.get(i)).longValue();
		}
		// Busy milliseconds times 100, divided by the window, rounded half up to 2 decimals.
		// For example, 450000 ms busy in a 600000 ms window gives 75.00.
		BigDecimal result=(new BigDecimal(sum*100)).divide(new BigDecimal(windowLength), 2, BigDecimal.ROUND_HALF_UP);
		// Old entries are pruned only after 5000 samples, so the lists grow until then.
		if (requestTimes.size() >= 5000) { // limpia los datos viejos, pues ya superó 10 minutos
			for (i=0; i < requestDurations.size(); i++) {
				if (((Long)requestTimes.get(i)).longValue() < recent) { // si pasó mas de 10 minutos, omitir datos
					requestTimes.removeElementAt(i); 
					requestDurations.removeElementAt(i); 
					// This step moves the index back so the next element, which shifted into this
					// slot, is still checked.
					i--;
				}
			}
		}
		return result;
	}

	public ConectorBD(String name) {
		this.name = name;
	}
  public static void main(String[] args) {
    dumpStack();
  }
  public static void dumpStack() {
  try {
	  throw new Exception();
  }
  catch (Exception e) {
	  e.printStackTrace();
  }
  }

  public void acquire(Account account) throws AppException {
		int permits = connectionPermits.availablePermits();
		if (permits > 2) {
			System.out.println("ERROR! permits="+permits);
		}
		try {
			if (account.enabled) { // si se puede deshabilitar la conexion
				connectionPermits.acquire(1);
			}
			else {
				connectionPermits.acquire(2);
			}
		}
		catch (Exception e) {
			throw new AppException("Fin de servicio");
		}
		try {
			lock.acquire();
		}
		catch (Exception e) {
			// The semaphore permits were taken but the lock was not, so they are handed back
			// before the method throws.
			connectionPermits.release(account.enabled ? 1 : 2); // as soon as possible
			throw new AppException("Fin de servicio");
		}
    if (account.enabled) { // si se puede deshabilitar la conexion
			for (int i=0; i < inUse.size(); i++) {
				if (!((Boolean)inUse.get(i)).booleanValue() ) {
					// The score holds the connection slot plus 1, so that 0 can mean "no slot".
					// release uses score-1 as the index into inUse.
					account.score = i + 1; // se checa en el release
					inUse.set(i, Boolean.TRUE);
					break;
				}
			}
			if (account.score == 0)
        System.out.println("ID.nConexion = 0  !!!!");
    }
    else { // no se puede deshabilitar la conexion (parar una transaccion global)
      for (int i=0; i < inUse.size(); i++) {
				inUse.set(i, Boolean.TRUE);
			}
      account.score = 1; // se checa en el release
    }	 
    // There is only one timestamp, so with two concurrent users the durations recorded at release
    // are measured from the latest acquire.
    lastAcquireTime = System.currentTimeMillis();
    lock.release();
	}

  /**
   * release
   *
   * @param account usuario que libera la conexi&oacute;n
   */
  public synchronized void release(Account account) {
	  requestTimes.add(lastAcquireTime);
	  requestDurations.add(System.currentTimeMillis()-lastAcquireTime);
		// A score of 0 means no slot was assigned, so nothing is released and no permit is
		// returned.
		if (account.score > 0) {
	    if (account.enabled) { // si se puede deshabilitar la conexion
	      account.enabled = false;
        inUse.set(account.score - 1, Boolean.FALSE);
				account.score = 0;
				if (connectionPermits.availablePermits() == 2)
	        new Exception("aka1").printStackTrace();
	      connectionPermits.release(1);
	    }
	    else { // no se puede deshabilitar la conexion (parar una transaccion global, reservar TODAS las conexiones contra la BD para proceso Global)
	      for (int i=0; i < inUse.size(); i++)
					inUse.set(i, Boolean.FALSE);
				account.score = 0;
				if (connectionPermits.availablePermits() == 1)
	        new Exception("aka2").printStackTrace();
	      // This returns both permits that acquire took for an account that was not enabled.
	      connectionPermits.release(2);
	    }
    }
    else {
			account.enabled = false;
    }
	}

  /**
 * Conectarse a la BD y obtener las 2 conexiones contra la BD
 * @param connData datos de conexi&oacute;n (driver, url, usuario y clave)
 * @throws Exception
 */
  public void connect(ConnectionSettings connData) throws
      Exception {
    Connection conn;
    int i;
    Class.forName(connData.driverClass);
    // This opens exactly 2 connections, which matches the permit count of the semaphore.
    for (i = 0; i < 2; i++) {
      conn = DriverManager.getConnection(connData.url, connData.user, connData.password);
      connections.add(conn);
      inUse.add(Boolean.FALSE);
    } // for i
    initialized = true;
  }
  /**
   * cierra f&iacute;sicamente las conexiones con la Base
   */
  public void close(){
  	try {
      for (int i=0;i<connections.size();i++)
     	  ((Connection)connections.elementAt(i)).close();
  	}catch(Exception e){
  		System.out.println(e.getMessage());
  	}
  }
} // class
