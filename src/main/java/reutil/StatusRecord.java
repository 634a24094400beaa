package reutil;

// Cuenta de la sesión actual, para revisar los permisos del usuario conectado.
public class StatusRecord {
	/** cuenta conectada; la asignan LoginDialog, LoginDialog2 y ReconnectDialog al conectarse */
	public static Account account = null;

		/**
			Indica si el usuario de la sesión tiene el permiso.
			Pasa siempre si la validación está desactivada.
		*/
	public static boolean isPassed(int permission) {
		if (ConnectionValidator.disabled)
			return true;
		if (account == null)
			return false;
		try {
			return ConnectionValidator.hasPermission(account, account.name, permission);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
