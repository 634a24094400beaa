/*
 * Application exception whose message is meant for the user; wrap turns any exception into one,
 * choosing the text by the exception's type.
 */
package reutil;

import java.rmi.RemoteException;
import java.sql.SQLException;

public class AppException extends Exception {
	public AppException(String s) {
		super(s);
	}
	
	// wraps any exception into one with a message for the user
	public static AppException wrap(Exception ex) {
		String msg;
		// An AppException already carries a user message, so it is copied into a new instance and
		// nothing is printed.
		if (ex instanceof AppException) return new AppException(ex.getMessage());
		else if (ex instanceof RemoteException) msg="No se ha logrado conectar con el servidor. Es posible que:\n\n-No esté prendido o la conexión se haya interrumpido (puede reintentar en unos momentos más)\n-o que en el servidor no se encuentre la misma versión del programa que en este computador (debe actualizar?)\n-o que un antivirus o firewall/cortafuego esté bloqueando el programa.";
		else {
			msg=ex.getMessage();
			System.out.println(msg);
			// Messages containing " 503" skip the stack trace unless the exception is a
			// SQLException; every other case prints it.
			if (msg!=null && msg.contains(" 503") && !(ex instanceof SQLException)) {
				// no stack trace for a 503 outside of SQL errors
			} else ex.printStackTrace();
			// A missing message, or one that reads "null", gets the generic text ending in a
			// NullPointerException note; otherwise the original message is appended after the
			// generic text.
			if (ex.getMessage()==null || ex.getMessage().equals("null")) msg="No se pudo efectuar la operación, es posible que:\n\n-Haya intentado ingresar demasiada información para un campo. Verifique si es el caso e inténtelo nuevamente.\nO quizás esté trabajando con información no actualizada, entonces será necesario repetir la operación desde el principio.\nSi el problema persiste y no es por esas razones, el programa puede tener un error, por favor repórtelo.\n\n(NullPointerException)";
			else msg="No se pudo efectuar la operación, es posible que:\n\n-Haya intentado ingresar demasiada información para un campo. Verifique si es el caso e inténtelo nuevamente.\nO quizás esté trabajando con información no actualizada, entonces será necesario repetir la operación desde el principio.\nSi el problema persiste y no es por esas razones, el programa puede tener un error, por favor repórtelo.\n\nEl mensaje de error entregado por la JVM o el motor de base de datos es el siguiente:\n"+ex.getMessage();
		}
		return new AppException(msg);
	}
	
	/**
	 * Fixed message telling the user the data is out of date and the operation must be repeated
	 * from the start.
	 */
	public static AppException staleDataException() {
		return new AppException("Usted está trabajando con alguna información no actualizada.\nPor favor intente repetir la operación desde el principio.");
	}
	
}
