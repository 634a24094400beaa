import reutil.Account;
import reutil.LoginDialog;

/**
 * Ejemplo: abre LoginDialog contra el servidor que indica config_rmi.txt (carpeta actual) e
 * imprime la sesión que entregó el servidor, haciendo la parte del programa anfitrión.
 */
public class LoginExample {

	public static void main(String[] args) throws Exception {
		LoginDialog dialog = new LoginDialog(null, false);
		while (!dialog.done)
			Thread.sleep(200);
		if (!dialog.loggedIn) {
			System.out.println("Sin sesión");
			return;
		}
		Account s = dialog.getSession();
		System.out.println("Sesión: usuario " + s.name + ", empresa " + s.phone + ", IP " + s.address
			+ ", servidor " + dialog.getActiveServer());
	}
}
