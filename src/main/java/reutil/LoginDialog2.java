package reutil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.rmi.Naming;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.layout.ComponentBounds;
import app.layout.AbsoluteLayout;

/**
    Diálogo que permite seleccionar una compañía
    y autentificarse como un usuario. Deja accepted en true
	si el usuario pudo autentificarse exitosamente.
*/
public class LoginDialog2 extends JDialog
implements ActionListener, WindowListener, ListSelectionListener {

	public boolean accepted= false;	// true si logró autentificarse

		// parámetros de sesión de usuario
	private Account session= null;

		// parámetros del server, de config_rmi.txt
	private String savedCompanyId;
	private String savedUser;
	private String serverAddress= "";
	private String proxyAddress= "";

		// compañia seleccionada (phone tiene el código de la compañia)
	private DocumentItem selectedCompany;


/**
    Letrero que indica paso 1.
*/
private JLabel companyLabel;

/**
    Letrero que indica paso 2.
*/
private JLabel authLabel;

/**
    Panel scrollable en cuyo viewport está la lista de compañias de un usuario
*/
private JScrollPane companyScrollPane;

/**
    Panel principal que permite capturar password y escoger compañia
*/
private JPanel mainPanel;

/**
    Etiqueta para mostrar mensajes del estado de la operación
*/
private JLabel statusLabel;

/**
    Botón para configurar la conexión al server
*/
private JButton configButton;

/**
    Botón que activa la conexión al server
*/
private JButton connectButton;

/**
    Campo de password
*/
private JPasswordField passwordField;

/**
    Campo para entrar el nombre de usuario
*/
private JTextField userField;

/**
    Lista que despliega las empresas de un usuario
    y provee selección única.
*/
private JList companyList;



	/**
	    Contruye el diálogo
	*/
	public LoginDialog2(JFrame parent) {
		// Modal dialog, so UtilI.centerWindow below blocks until the dialog is hidden; callers read
		// accepted and getSession only after the constructor returns.
		super(parent, true);

		// Components must exist before loadCompanies fills companyList and before the focus and
		// button calls below.
		buildLayout();
		loadCompanies();
		userField.setText(savedUser);
		passwordField.requestFocus();
		updateButtons();

		// Hiding instead of disposing on close keeps accepted, session and selectedCompany
		// readable after the user closes the window.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		UtilI.centerWindow(this);
	}

	/**
	    Carga las empresas obtenidas del server.
	*/
	private void loadCompanies() {
		resetLogin();
		loadConfig();

		// establece ruta a server si hay proxy
		if (proxyAddress.length() > 2) {
			System.setProperty("http.proxySet", "true");
			// The proxy address must be "host:port"; without a colon indexOf returns -1 and
			// substring(0, -1) throws.
			System.setProperty("http.proxyHost", proxyAddress.substring(0, proxyAddress.indexOf(':')));
			System.setProperty("http.proxyPort", proxyAddress.substring(proxyAddress.indexOf(':')+1));
		}

		// busca server
		UserService service;
		try {
			// Any lookup failure (server off, bad address) ends loading with an empty list, which
			// leaves connectButton as a reload button.
			service= (UserService) Naming.lookup("rmi://" + serverAddress + "/Usuario");
        }
		catch (Exception e) {
			UtilI.showMessage(this, "No se logró conectar. Está prendido el servidor?\n" + e.getMessage());
			e.printStackTrace();
			return;
		}

		// carga lista de las empresas
		Vector companies= new Vector();
		try {
			// A failed query still calls setListData with the empty Vector, so the list is cleared
			// rather than left stale.
			companies= service.listCompanies("ALLFORME");
		} catch (Exception e) {
			UtilI.showErrorDialog(this, e);
		}
		companyList.setListData(companies);

		// si no hay exactamente una, selecciona la guardada si existe,
		// si hay una, la selecciona.
		if (companyList.getModel().getSize() != 1) {
			// With zero or several companies the saved id is preselected if present; the early
			// return skips nothing else, so it only exits the loop.
			for (int i=0; i<companyList.getModel().getSize(); i++) {
				// Every element is cast to DocumentItem; anything else in the Vector throws
				// ClassCastException here.
				if (((DocumentItem) companyList.getModel().getElementAt(i)).code.equals(savedCompanyId)) {
					companyList.setSelectedIndex(i);
					return;
				}
			}
		}
		else {
			companyList.setSelectedIndex(0);
		}
	}

	/**
	    Actualiza el estado de los botones en base
	    a reglas de negocios.
	*/
	private void updateButtons() {
		// The label changes to "Iniciar" only once companies exist; with an empty list it keeps
		// "Conectar", meaning retry loading.
		if (companyList.getModel().getSize() != 0) {
			connectButton.setText("Iniciar");
		}
		// Enabled when the list is empty (to retry the load) or when a company is selected (to log
		// in); disabled with companies but no selection.
		connectButton.setEnabled(
			companyList.getModel().getSize() == 0 ||
			companyList.getSelectedIndex() != -1);
	}


	private void resetLogin() {
		accepted= false;
		session= null;
		selectedCompany= null;
	}

	/**
	    Lee server, proxy, usuario y compañía de config_rmi.txt,
	    el archivo que usan LoginDialog y ReconnectDialog.
	*/
	private void loadConfig() {
		try {
			BufferedReader reader= new BufferedReader(new FileReader("config_rmi.txt"));
			serverAddress= reader.readLine();
			proxyAddress= reader.readLine();
			savedUser= reader.readLine();
			savedCompanyId= reader.readLine();
			reader.close();
		} catch (Exception e) {
			UtilI.showProblem(this, "No se pudo leer el archivo config_rmi.txt");
		}
		if (serverAddress == null) serverAddress= "";
		if (proxyAddress == null) proxyAddress= "";
		// la 'I' final (modo indirecto) y el segundo puerto no se usan aquí
		if (serverAddress.endsWith("I"))
			serverAddress= serverAddress.substring(0, serverAddress.length()-1);
		if (serverAddress.indexOf(',') != -1)
			serverAddress= serverAddress.substring(0, serverAddress.indexOf(','));
	}

	/**
	    Construye visualmente la unidad
	*/
	private void buildLayout() {
		JLabel passwordLabel;
		JLabel userLabel;

		mainPanel = new JPanel();
		passwordLabel = new JLabel();
		userLabel = new JLabel();
		userField = new JTextField();
		connectButton = new JButton();
		statusLabel = new JLabel();
		passwordField = new JPasswordField();
		configButton = new JButton();
		companyLabel = new JLabel();
		companyScrollPane = new JScrollPane();
		companyList = new JList();
		authLabel = new JLabel();

		getContentPane().setLayout(new AbsoluteLayout());

		setTitle("Inicio de Sesi\u00f3n.");
		addWindowListener(this);

		mainPanel.setLayout(new AbsoluteLayout());
		passwordLabel.setText("Password");
		mainPanel.add(passwordLabel, new ComponentBounds(63, 243, -1, -1));

		userLabel.setText("Usuario");
		mainPanel.add(userLabel, new ComponentBounds(63, 216, -1, -1));

		userField.addActionListener(this);
		mainPanel.add(userField, new ComponentBounds(126, 216, 140, -1));

		connectButton.setText("Conectar");
		connectButton.addActionListener(this);
		mainPanel.add(connectButton, new ComponentBounds(126, 297, -1, -1));

		mainPanel.add(statusLabel, new ComponentBounds(30, 160, -1, -1));

		passwordField.addActionListener(this);
		mainPanel.add(passwordField, new ComponentBounds(126, 243, 140, -1));

		configButton.setText("config...");
		configButton.addActionListener(this);
		mainPanel.add(configButton, new ComponentBounds(216, 297, -1, -1));

		companyLabel.setForeground(new Color(0,0,255));
		companyLabel.setText("1.- SELECCIONE EMPRESA :");
		mainPanel.add(companyLabel, new ComponentBounds(18, 18, -1, -1));

		// Single selection, so getSelectedValue in login returns the one chosen company.
		companyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		companyList.addListSelectionListener(this);
		companyScrollPane.setViewportView(companyList);

		mainPanel.add(companyScrollPane, new ComponentBounds(18, 36, 270, 140));

		authLabel.setForeground(new Color(0,0,255));
		authLabel.setText("2.- AUTENTIF\u00cdQUESE :");
		mainPanel.add(authLabel, new ComponentBounds(18, 189, -1, -1));

		getContentPane().add(mainPanel, new ComponentBounds(0, 0, 310, 333));
		pack();
	}

    /**
       Dispara métodos listener según el control que originó el evento.
	*/
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == userField) {
			onUserEnter(e);
		}
		else if (e.getSource() == connectButton) {
			onConnect(e);
		}
		else if (e.getSource() == passwordField) {
			onPasswordEnter(e);
		}
		else if (e.getSource() == configButton) {
			onConfigClicked(e);
		}
	}

	public void windowActivated(WindowEvent e) { }

	public void windowClosed(WindowEvent e) { }

    /**
       Cierra el diálogo cuando se cierra la ventana.
	*/
	public void windowClosing(WindowEvent e) {
		// Only this dialog's own close event is handled, matching the listener registered on
		// itself in buildLayout.
		if (e.getSource() == this) {
			closeDialog(e);
		}
	}

	public void windowDeactivated(WindowEvent e) { }

	public void windowDeiconified(WindowEvent e) { }

	public void windowIconified(WindowEvent e) { }

	public void windowOpened(WindowEvent e) { }

    /**
       Dispara métodos manejadores según el control que originó el evento.
	*/
	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() == companyList) {
			onSelectionChanged(e);
		}
	}





	/**
	    Habilita o deshabilita el login basado
	    en la selección del usuario.
	*/
	private void onSelectionChanged(ListSelectionEvent e) {
		updateButtons();
		if (companyList.getSelectedIndex() != -1) {
			// Focus goes to the user field when it is empty, otherwise straight to the password,
			// so Enter can submit.
			if (userField.getText().length() == 0) {
				userField.requestFocus();
			}
			else {
				passwordField.requestFocus();
			}
		}
	}

	/**
	    Invoca a pedir los parámetros del server
	    y recarga las empresas si no hay ninguna.
	*/
	private void onConfigClicked(ActionEvent e) {
		// ConnectionDialog is built with this as parent and its result is not read here; companies
		// reload only when the list is still empty.
		new ConnectionDialog(this, true);
		if (companyList.getModel().getSize() == 0) {
			loadCompanies();
			updateButtons();
		}
	}

	/**
	    Conecta como el usuario actualmente seleccionado
	    si el botón de conexión está habilitado.
	*/
	private void onPasswordEnter(ActionEvent e) {
		if (connectButton.isEnabled()) {
			// Enter in either field behaves like the button, but only while the button's enable
			// rule allows it.
			onConnect(null);
		}
	}

	/*
	    Cuando el usuario hace enter en el campo de usuario,
	    conecta si el botón de conexión está habilitado.
	*/
	private void onUserEnter(ActionEvent e) {
		if (connectButton.isEnabled()) {
			onConnect(null);
		}
	}

	/**
	    Invoca a conectar como el usuario actualmente
	    seleccionado si hay uno.
	*/
	private void connectToSelected() {
		// No selection means no login attempt and no message.
		if (companyList.getSelectedIndex() == -1) {
			return;
		}
		else {
			resetLogin();
			login();
		}
	}

	/**
	    Carga las empresas si no hay ninguna; si las hay,
	    conecta como el usuario actualmente seleccionado.
	*/
	private void onConnect(ActionEvent e) {
		// The same button reloads companies when none are loaded and logs in otherwise, matching
		// updateButtons' labelling.
		if (companyList.getModel().getSize() == 0) {
			loadCompanies();
			updateButtons();
		}
		else {
			connectToSelected();
		}
	}

	/**
	    Autentifica el login y password en el server para la
		compañía seleccionada. Si lo logra, cierra el diálogo.
	*/
	private void login() {
		// establece ruta a server si hay proxy
		if (proxyAddress.length() > 2) {
			System.setProperty("http.proxySet", "true");
			System.setProperty("http.proxyHost", proxyAddress.substring(0, proxyAddress.indexOf(':')));
			System.setProperty("http.proxyPort", proxyAddress.substring(proxyAddress.indexOf(':')+1));
		}

		// busca server
		System.out.println("1");
		UserService service;
		try {
			service= (UserService) Naming.lookup("rmi://" + serverAddress + "/Usuario");
        }
		catch (Exception e) {
			UtilI.showMessage(this, "No se logró conectar. Está prendido el servidor?");
			e.printStackTrace();
			return;
		}

		// extrae nombre y password
		System.out.println("2");
		session= new Account();
		session.name= Util.toUpperSanitized(userField.getText());
		try {
			// An empty password field is sent as the fixed password "123456" instead of an empty
			// string.
			if (passwordField.getPassword().length == 0) {
				session.setPassword("123456");
			}
			else {
				session.setPassword(new String(passwordField.getPassword()));
			}
		} catch (Exception e) {
			// setPassword can fail for want of a crypto algorithm; the dialog stays open so the
			// user can retry.
			UtilI.showMessage(this, "Falta algoritmo criptográfico en el host local\n" + e.getMessage());
			e.printStackTrace();
			return;
		}

		// extrae domicilio local
		try {
			// The client's local IP is sent with the session; failure aborts the login.
			session.address= InetAddress.getLocalHost().getHostAddress();
		} catch (Exception ex) {
			UtilI.showMessage(this, "No se logró determinar IP del host local");
			return;
		}

		// extrae código de la compañía y pide inicio de sesión
		selectedCompany= (DocumentItem) companyList.getSelectedValue();
		// The company code travels in the phone field of Account, as noted at the field
		// declaration.
		session.phone= selectedCompany.code;

		// autentifica usuario en base de datos
		System.out.println("3");

		try {
			// The server returns the session object; on any exception accepted stays false and the
			// dialog stays open.
			session= service.openConnection(session);
		}
		catch (Exception e) {
			UtilI.showErrorDialog(this, e);
			return;
		}
		// accepted is set only after a successful server login.
		StatusRecord.account= session;
		accepted= true;

		// cierra el diálogo actual
		System.out.println("4");
		setVisible(false);
		dispose();
	}

	/**
	    Regresa la sesión.
	*/
	public Account getSession() {
		return session;
	}

	/**
	    Regresa la compañía seleccionada.
	*/
	public DocumentItem getSelectedCompany() {
		return selectedCompany;
	}

	/**
	    Regresa el domicilio del server seleccionado.
	*/
	public String getServerAddress() {
		return serverAddress;
	}

	/**
	    Cierra el diálogo.
	*/
	private void closeDialog(WindowEvent e) {
		setVisible(false);
		dispose();
	}
}
