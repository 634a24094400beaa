package reutil;

// Datos para abrir las conexiones JDBC de ConectorBD: clase del driver, url, usuario y clave.
public class ConnectionSettings {
	public String driverClass;
	public String url;
	public String user;
	public String password;

	public ConnectionSettings() {
		driverClass = "";
		url = "";
		user = "";
		password = "";
	}

	public ConnectionSettings(String driverClass, String url, String user, String password) {
		this.driverClass = driverClass;
		this.url = url;
		this.user = user;
		this.password = password;
	}
}
