/*
 * Modal dialog that logs the user back in through an RMI user service. Each login attempt rereads
 * config_rmi.txt for the server list and proxy, applies the proxy, looks up the service on the
 * first server and then on the alternate, and opens a connection with an Account built from the
 * form. On success the returned account goes to StatusRecord.account, connected becomes true, the
 * config file is rewritten with the working server first, and the dialog closes. connected,
 * getSession and getServerAddress report the result afterwards.
 */
package reutil;

import app.layout.ComponentBounds;
import app.layout.AbsoluteLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.rmi.Naming;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ReconnectDialog extends JDialog
  implements ActionListener, WindowListener
{
  /**
   * Stays false unless openConnection succeeded; closing the window leaves it false.
   */
  public boolean connected=false;
	private Account session=null;
	private String serverList;
	private boolean indirect;
	private String proxy;
	private String serverAddress;
	private String companyCode;
	private String user;
	private String domain;

	private JButton loginButton;
	private JLabel statusLabel;
	private JPanel panel;
	private JPasswordField passwordField;
	private JTextField userField;

  public ReconnectDialog(JFrame parent, String user, String companyCode, String domain)
  {
    super(parent,true);
    // buildUi must run first because it creates userField and passwordField, which are used just
    // below.
    buildUi();
		this.user=user;
		this.companyCode=companyCode;
		this.domain=domain;
		userField.setText(this.user);
		passwordField.requestFocus();
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    UtilI.centerWindow(this);
  }

	/**
	 * Reads the server list from the first line and the proxy from the second. A read failure
	 * closes the dialog and returns false, so login stops before connecting.
	 */
	private boolean loadConfig()
	{
		try
		{
			BufferedReader reader=new BufferedReader(new FileReader("config_rmi.txt"));
			serverList=reader.readLine();
			proxy=reader.readLine();
			reader.close();
		}
		catch (IOException e)
		{
            UtilI.showProblem(this,"No se pudo leer el archivo config_rmi.txt");
            setVisible(false);
            dispose();
            return false;
		}
		// A trailing "I" marker on the server list is stripped before connecting, and written back
		// when the file is saved.
		indirect=serverList.endsWith("I");
		if (indirect)
		{
			serverList=serverList.substring(0,serverList.length()-1);
		}
		return true;
	}

  private void buildUi()
  {
    panel=new JPanel();
    JLabel passwordLabel=new JLabel();
    JLabel userLabel=new JLabel();
    userField=new JTextField();
    loginButton=new JButton();
    statusLabel=new JLabel();
    passwordField=new JPasswordField();
    getContentPane().setLayout(new AbsoluteLayout());
    setTitle("Reconexión"); // NOI18N
    addWindowListener(this);

    panel.setLayout(new AbsoluteLayout());

    passwordLabel.setText("Password"); // NOI18N
    panel.add(passwordLabel,new ComponentBounds(30,50,-1,-1));

    userLabel.setText("Usuario"); // NOI18N
    panel.add(userLabel,new ComponentBounds(30,20,-1,-1));

    // Enter in the user field, Enter in the password field and the button all reach login.
    userField.addActionListener(this);
    panel.add(userField,new ComponentBounds(110,20,140,-1));

    loginButton.setText("Iniciar"); // NOI18N
    loginButton.addActionListener(this);
    panel.add(loginButton,new ComponentBounds(110,80,-1,-1));

    panel.add(statusLabel,new ComponentBounds(30,160,-1,-1));

    passwordField.addActionListener(this);
    panel.add(passwordField,new ComponentBounds(110,50,140,-1));

    getContentPane().add(panel,new ComponentBounds(0,0,280,120));

    pack();
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource()==userField) onUserAction(evt);
    else
    if (evt.getSource()==loginButton) onLoginAction(evt);
    else
    if (evt.getSource()==passwordField) onPasswordAction(evt);
  }

  public void windowActivated(WindowEvent evt) {}
  public void windowClosed(WindowEvent evt) {}
  public void windowClosing(WindowEvent evt)
  {
    if (evt.getSource()==this) onWindowClose(evt);
  }
  public void windowDeactivated(WindowEvent evt) {}
  public void windowDeiconified(WindowEvent evt) {}
  public void windowIconified(WindowEvent evt) {}
  public void windowOpened(WindowEvent evt) {}

  private void onPasswordAction(ActionEvent evt)
  {
		login();
  }

  private void onUserAction(ActionEvent evt)
  {
		login();
  }

  private void login()
  {
		// The config is reread on every attempt, so changes to the file between attempts take
		// effect.
		if (loadConfig())
			connect();
  }

  private void onLoginAction(ActionEvent evt)
  {
		login();
  }

	private void connect()
	{
    // A proxy longer than two characters is taken as host:port, split at its first colon, and set
    // as JVM-wide HTTP proxy properties.
    if (proxy.length()>2)
    {
  	  System.setProperty("http.proxySet","true");
	    System.setProperty("http.proxyHost",proxy.substring(0,proxy.indexOf(':')));
	    System.setProperty("http.proxyPort",proxy.substring(proxy.indexOf(':')+1));
    }
    UserService service;
    // A list with a comma has the form host:port,port, where the part after the comma is only an
    // alternate port on the same host. For "h:1099,2000" the first lookup uses h:1099 and the
    // fallback uses h:2000.
    if (serverList.indexOf(',')!=-1)
    {
    	serverAddress=serverList.substring(0,serverList.indexOf(','));
    	try
    	{
    		service=(UserService)Naming.lookup("rmi://"+serverAddress+"/Usuario"); 
    	}
    	catch (final Exception e1)
     	{
    		// fall back to the alternate server on the same host
    		serverAddress=serverList.substring(0,serverList.indexOf(':')+1);
    		// If the fallback answers, the list is then rotated so that it is tried first:
    		// "h:1099,2000" becomes "h:2000,1099", and that is the list saved later.
    		serverAddress+=serverList.substring(serverList.indexOf(',')+1);
	    	try
	    	{
	    		service=(UserService)Naming.lookup("rmi://"+serverAddress+"/Usuario");
	    	}
     		catch (final Exception e2)
	     	{
    			UtilI.showProblem(this,"No se logró conectar. Está prendido el servidor?");
    			e2.printStackTrace();
    			return;
     		}
    		// remember the working server first
    		serverList=serverList.substring(0,serverList.indexOf(':')+1)+
    			serverList.substring(serverList.indexOf(',')+1)+","+
    			serverList.substring(serverList.indexOf(':')+1,serverList.indexOf(','));
			}
	  }
    else
    {
    	serverAddress=serverList;
    	try
    	{
    		service=(UserService)Naming.lookup("rmi://"+serverAddress+"/Usuario");
    	}
    	catch (Exception e)
     	{
   			UtilI.showProblem(this,"No se logró conectar. Está prendido el servidor?");
   			e.printStackTrace();
   			return;
			}
    }
    // The form data becomes an Account: the name upper-cased and sanitized, the address taken from
    // the local host's IP, and phone holding the company code. openConnection's return value
    // replaces it.
    session=new Account();
    session.name=Util.toUpperSanitized(userField.getText());
		try
		{
			if (passwordField.getPassword().length==0) session.setPassword("123456");
			else session.setPassword(new String(passwordField.getPassword()));
		}
		catch (Exception e)
		{
      UtilI.showProblem(this,"Falta algoritmo criptográfico en el host local");
      return;
		}
    try { session.address=InetAddress.getLocalHost().getHostAddress(); }
    	catch (Exception e)
    	{
        UtilI.showProblem(this,"No se logró determinar IP del host local");
        return;
    	}
    session.phone=companyCode;
    try { session=service.openConnection(session); }
	    catch (Exception ex)
    {
			UtilI.showErrorDialog(this,ex);
    	return;
    }
    // The connection counts as made from here on; a failure writing the config below only shows an
    // error, and the dialog still closes.
    StatusRecord.account=session;
    connected=true;
    try
    {
    	final PrintWriter writer=new PrintWriter(new FileWriter("config_rmi.txt"));
    	// The file is rewritten as four lines: the server list with its "I" marker restored, the
    	// proxy, the user name and the company code.
    	writer.println(indirect ? serverList+"I" : serverList);
    	writer.println(proxy);
    	writer.println(session.name);
    	writer.println(session.phone);
    	writer.close();
    }
    catch (Exception ex)
    {
  		UtilI.showErrorDialog(this,ex);
    }
  	setVisible(false);
  	dispose();
  }

  public Account getSession() { return session; }
  /**
   * Holds the address last looked up, which is the one that answered when connected is true.
   */
  public String getServerAddress() { return serverAddress; }

  private void onWindowClose(WindowEvent evt)
  {
    setVisible(false);
    dispose();
  }
}
