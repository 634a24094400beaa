/*
 * Validates a login against the database and, when asked, one permission. It reads the stored
 * password for acc.name, reads the station and hour switches from Valores, and runs the enabled
 * checks. Those checks all run and log their failures before any of their exceptions is thrown, so
 * one attempt can append several lines to conexiones_rechazadas.log. The exceptions then come in a
 * fixed order: station, hour, password, permission. Every query goes through the connection
 * DbGateway returns for the account.
 */
package reutil;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.Semaphore;

public class ConnectionValidator {
	/**
	 * When true, checkAccess returns at once and makes no query.
	 */
	public static boolean disabled = false;
	/**
	 * A single permit, so appends from the three log methods never interleave across threads.
	 */
	private static Semaphore logLock = new Semaphore(1);

	public static void checkAccess(Account acc, int permission)
		throws SQLException, AppException
	{
		if(disabled)
			return;
		PreparedStatement 
			statement = DbGateway.getConnection(acc).prepareStatement(
				"SELECT Password FROM Usuario WHERE Nick=?",
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		statement.setString(1, acc.name);
		ResultSet rs = statement.executeQuery();
		// An unknown user fails here, before any rejection is logged.
		if(!rs.next())
		{	
			statement.close();
			throw new AppException("El nombre de usuario es incorrecto.");
		}
		String password = rs.getString("Password");
		statement.close();
		Report values = DbGateway.queryRowSet(acc, 
			"SELECT verificarEstacion, verificarHorario FROM Valores");
		// Each switch is on only when its column holds exactly 1.
		boolean verifyPC = (values.getCellInt(0,0)==1) ? true	: false;
		boolean verifyHour = (values.getCellInt(0,1)==1) 
													? true	: false;
		boolean validPC = true, validHour = true, passwordOK = true;
		// ADMIN connecting from this machine skips station and hour checks
		if((verifyPC || verifyHour) && acc.name.equals("ADMIN") &&
			 acc.address.equals(NetworkUtil.getLocalIp()))
		{
			verifyPC = verifyHour = false;
		}
		if(verifyPC)
		{
			validPC = queryHasRows(acc, "SELECT * FROM PCConexion, PC WHERE "+
				"IdPC=Id AND IdUsuario=? AND IP=?", acc.name, acc.address);
			if(!validPC)
				logRejectedStation(acc);
		}
		if(verifyHour)
		{
			DateTime now = new DateTime();
			if(now.hour==23 && now.minute==59)
				now.second = 0;
			// The same current time is bound to both bounds, so a matching row's HoraIni to
			// HoraFin range must contain it, on the current weekday.
			validHour = queryHasRows(acc, "SELECT * FROM HoraConexion WHERE "+
				"idUsuario=? AND Dia=? AND HoraIni<=? AND HoraFin>=?",
				acc.name, DateUtil.dayOfWeek(now.getDate()),
				now.getTime().toInt(), now.getTime().toInt());
			if(!validHour)
				logRejectedHour(acc);
		}
		// The password is checked even when the station or hour check has already failed, so its
		// rejection is logged too.
		if(!acc.password.equals(password))
		{
			passwordOK = false;
			logRejectedPassword(acc);
		}
		if(!validPC)
			throw new AppException("El usuario no tiene permiso para "+
				"conectarse de esta estación.");
		if(!validHour)
			throw new AppException("El usuario no tiene permiso para "+
				"conectarse a esta hora.");
		if(!passwordOK)
			throw new AppException("La contraseña es incorrecta.");
		// Permission code 0 means only the login is checked.
		if(permission==0)
			return;
		if(!checkPermission(acc, permission))
		{
			throw new AppException("El usuario no tiene "+
				"permiso para ejecutar la acción.");
		}
	}

	public static boolean checkPermission(Account acc, int perm)
		throws SQLException
	{
		return hasPermission(acc, acc.name, perm);
	}

	/**
	 * Uses acc's connection but checks the given user, so one account can ask about another user's
	 * permission.
	 */
	public static boolean hasPermission(Account acc, String user, int permission)
		throws SQLException
	{
		return queryHasRows(acc, "SELECT idPermiso "+
			"FROM AsignacionPermiso WHERE IdUsuario=? AND idPermiso=?",
			user, permission);
	}

	/**
	 * Binds params in order to the 1-based placeholders and reports whether at least one row came
	 * back; the statement is closed in finally whether the query succeeds or throws.
	 */
	private static boolean queryHasRows(Account acc, String sql, Object... params)
		throws SQLException
	{
		PreparedStatement statement =
			DbGateway.getConnection(acc).prepareStatement(sql);
		try {
			for(int i=0; i<params.length; i++)
				statement.setObject(i+1, params[i]);
			ResultSet rs = statement.executeQuery();
			return rs.next();
		} finally {
			statement.close();
		}
	}

	/**
	 * Appends a line of date, time, user name and reason to the log file in the working directory,
	 * waiting 200 ms while holding the lock. Any failure is printed to standard output and never
	 * reaches checkAccess.
	 */
	private static void logRejectedStation(Account acc) {
		try {
			String logFile = "conexiones_rechazadas.log";
			logLock.acquire();
			Util.sleepMillis(200);
			PrintWriter writer = null;
			try {
				writer = new PrintWriter(new FileWriter(logFile, true));
				writer.print(new SimpleDate().toString()+ ","+ DateUtil.currentTime());
				writer.println(","+ acc.name +": intenta conectarse de "+
					"una estación no permitida.");
				writer.close();
			} catch(Exception e) {
				if(writer != null) {
					writer.close();
				}
				// Rethrown so the outer catch releases the lock and prints the error.
				throw e;
			}
			logLock.release();
		} catch(Exception e) {
			logLock.release();
			System.out.println(e);
		}
	}

	/**
	 * Same steps as logRejectedStation, with the hour message.
	 */
	private static void logRejectedHour(Account acc) {
		try {
			String logFile = "conexiones_rechazadas.log";
			logLock.acquire();
			Util.sleepMillis(200);
			PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(logFile, true));
			writer.print(new SimpleDate().toString() + "," + DateUtil.currentTime());
			writer.println(","+ acc.name +": intenta conectarse "+
				"a una hora no permitida.");
			writer.close();
		} catch (Exception e) {
			if (writer != null) {
				writer.close();
			}
			throw e;
		}
		logLock.release();
		} catch (Exception e) {
			logLock.release();
			System.out.println(e);
		}
	}

	/**
	 * Same steps as logRejectedStation, with the password message.
	 */
	private static void logRejectedPassword(Account acc) {
		try {
			String logFile = "conexiones_rechazadas.log";
			logLock.acquire();
			Util.sleepMillis(200);
			PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(logFile, true));
			writer.print(new SimpleDate().toString() + "," + DateUtil.currentTime());
			writer.println(","+ acc.name +": intenta conectarse "+
				"con contraseña incorrecta.");
			writer.close();
		} catch (Exception e) {
			if (writer != null) {
				writer.close();
			}
			throw e;
		}
		logLock.release();
		} catch (Exception e) {
			logLock.release();
			System.out.println(e);
		}
	}
}
