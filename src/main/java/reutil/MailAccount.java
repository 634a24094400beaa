package reutil;

import java.io.Serializable;

/**
 * E-mail account: SMTP server for sending, IMAP and POP3 servers for reading.
 * The int flags are 1 for yes and 0 for no; a port of 0 means the default port.
 */
public class MailAccount implements Serializable {
	public String protocol;
	public String host;
	public int port;
	public int sslMode;
	public int startTls;
	public int trustHost;
	public String username;
	public String password;
	public String imapHost;
	public int imapPort;
	public String pop3Host;
	public int pop3Port;
	public int pop3Ssl;

	public MailAccount() {
		reset();
	}

	public void reset() {
		protocol = "smtp";
		host = "";
		port = 0;
		sslMode = 0;
		startTls = 0;
		trustHost = 0;
		username = "";
		password = "";
		imapHost = "";
		imapPort = 0;
		pop3Host = "";
		pop3Port = 0;
		pop3Ssl = 0;
	}
}
