/*
 * Shows a non-modal login window that reads server settings from config_rmi.txt, looks up a remote
 * UserService over RMI, lists companies for the entered first key and opens a session for the
 * chosen company and user. The constructor picks the card (title or first-key entry) and hands the
 * initial work to ConnectThread; later loads come from the connect, accept, first-key and config
 * actions. On success the session goes to StatusRecord, loggedIn and done are set, SaveConfigTask
 * writes the settings back and the window is disposed; closing the window only sets done.
 */
package reutil;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.server.RMISocketFactory;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.layout.ComponentBounds;
import app.layout.AbsoluteLayout;
import sun.rmi.transport.proxy.RMIHttpToCGISocketFactory;

public class LoginDialog extends JDialog implements ActionListener,FocusListener,KeyListener,WindowListener,ListSelectionListener  {

	/**
	 * Set by a successful login or by closing the window; volatile so a change is visible to
	 * threads other than the one that wrote it.
	 */
	public volatile boolean done = false;

	/**
	 * True only after openConnection succeeds, which tells a login apart from a plain close since
	 * both set done.
	 */
	public boolean loggedIn=false;
	
	/**
	 * Built in login and then replaced by the Account the server returns; SaveConfigTask reads its
	 * name and phone.
	 */
	Account session=null;

	/**
	 * First config line without any tunnel suffix, either "host:port" or "host:portA,portB"; for
	 * "srv1:1099,1100" the candidates are "srv1:1099", then "srv1:1100".
	 */
	String serverAddress;
	/**
	 * Second config line; used only when longer than two characters and split at its first ':', so
	 * "px:8080" gives host px and port 8080.
	 */
	String proxy;
	
	/**
	 * The host:port of the last lookup attempt, returned by getActiveServer.
	 */
	private String activeServer;
	
	/**
	 * Third and fourth config lines, or empty when the file has fewer lines.
	 */
	private String defaultCompany;
	private String defaultUser;
	
    /**
     * Set on each login attempt from the list selection.
     */
    private DocumentItem selectedCompany;
	boolean cgiTunnel=false;

	/**
	 * Counts openConnection attempts; after more than 20 failures the error no longer moves focus.
	 */
	private int loginAttempts=0;	
	
	public LoginDialog(JFrame parent,boolean enterFirstKey) {

	    super(parent,false);

	    initComponents();
	    
	    if(Util.flagH)
	    	this.setTitle("\"Layges\"");
	    
	    if(UtilI.iconImage!=null)
	    	setIconImage(UtilI.iconImage);
	    
	    capsLockLabel.setVisible(false);
	    // The update button is hidden in evaluation or demo mode.
	    updateButton.setVisible(!UtilI.evaluationMode && !UtilI.demoMode);
		UtilI.setArrowIcon(capsLockLabel);
		
		// First-key mode shows the key card and keeps the labels numbered 2 and 3; otherwise the
		// title card shows and the labels become 1 and 2.
		if(enterFirstKey){
			((java.awt.CardLayout) cardPanel.getLayout()).show(cardPanel, "card2");
		}
		else{
			((java.awt.CardLayout) cardPanel.getLayout()).show(cardPanel, "card1");
			companyLabel.setText("1.- SELECCIONE EMPRESA :");
			authLabel.setText("2.- AUTENTIF\u00cdQUESE :");
		}
	    
	    // No companies are loaded yet, so the button is enabled and keeps its "Conectar" text.
	    updateConnectButton();
	    
	    UtilI.centerWindow(this);
	    
	    // In first-key mode ConnectThread skips the load, because loadCompanies refuses an empty
	    // key, and only refreshes the button and caps-lock state.
	    new ConnectThread(this,this,enterFirstKey).start();
	}

	/**
	 * Returns false when the visible first-key field is empty or no server answers the lookup, and
	 * true otherwise, even when listCompanies threw and the list is left empty. The config file is
	 * reread on every call.
	 */
	final boolean loadCompanies(){

		if(firstKeyPanel.isVisible()){
			char pwdc[]=firstKeyField.getPassword();
			if(pwdc.length==0){
				UtilI.showProblem(this,"Ingrese la primera clave");
				firstKeyField.requestFocus();
				return false;
			}
		}
		
		// May loop through ConnectionDialog until the file reads correctly or the application
		// exits.
		loadConfig();
		
		UserService service;

		// Proxy settings are JVM-wide system properties, so they also apply to every later lookup.
		if(proxy.length()>2){
			System.setProperty("http.proxySet", "true");
			System.setProperty("http.proxyHost", proxy.substring(0,proxy.indexOf(':')));
			System.setProperty("http.proxyPort", proxy.substring(proxy.indexOf(':')+1));
		}
		
		// A comma means two ports on one host: the first is tried, then the host part joined with
		// the port after the comma.
		if(serverAddress.indexOf(',')!=-1){
			activeServer=serverAddress.substring(0,serverAddress.indexOf(','));
			try{
				service=(UserService)Naming.lookup("rmi://"+activeServer+"/Usuario");
			}catch(Exception e){
				e.printStackTrace();
				// Unlike login, a success on the alternate port does not reorder serverAddress.
				activeServer=serverAddress.substring(0,serverAddress.indexOf(':')+1);
				activeServer=activeServer+serverAddress.substring(serverAddress.indexOf(',')+1);
				try{
					service=(UserService)Naming.lookup("rmi://"+activeServer+"/Usuario");
				}catch(Exception e2){
					UtilI.showProblem(this,"No se logr\u00f3 conectar. Est\u00e1 prendido el servidor?");
					e2.printStackTrace();
					return false;
				}
			}
		}
		else{
			activeServer=serverAddress;
			try{
				service=(UserService)Naming.lookup("rmi://"+activeServer+"/Usuario");
			}catch(Exception e2){
				UtilI.showProblem(this,"No se logr\u00f3 conectar. Est\u00e1 prendido el servidor?");
				e2.printStackTrace();
				return false;
			}
		}
		
		// The field's text is sent as the listCompanies argument whether or not the first-key card
		// is showing.
		char c[]=firstKeyField.getText().toCharArray();
		// Starts empty so a failed listCompanies leaves an empty list, which verifyFirstKey
		// reports as a wrong key.
		Vector companies=new Vector();
		try{
			companies=service.listCompanies(new String(c));
		}catch(Exception e){
			UtilI.showErrorDialog(this, e);
		}
		
		System.out.println(companies.size()+" empresas");
		companyList.setListData(companies);
		// A single company is selected outright; otherwise the first entry whose code equals
		// defaultCompany is chosen, and with no match nothing is selected, which disables connect.
		if(companyList.getModel().getSize()!=1){
			for(int i=0;i<companyList.getModel().getSize();i++){
				if(((DocumentItem)companyList.getModel().getElementAt(i)).code.equals(defaultCompany)){
					companyList.setSelectedIndex(i);
					break;
				}
			}
		}
		else
			companyList.setSelectedIndex(0);
		userField.setText(defaultUser);
		passwordField.requestFocus();
		
		return true;
		
	}
	
	/**
	 * The text switches to "Iniciar" once companies exist and never reverts; the button is enabled
	 * while the list is empty, so connecting loads companies, or when a company is selected.
	 */
	final void updateConnectButton(){

		if(companyList.getModel().getSize()!=0)
			connectButton.setText("Iniciar");
		
		connectButton.setEnabled(companyList.getModel().getSize()==0||companyList.getSelectedIndex()!=-1);

	}	

	final void updateCapsLock(){
	
		// Toolkit.getLockingKeyState can throw UnsupportedOperationException on platforms that do
		// not report the key state.
		boolean on=Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
		capsLockLabel.setVisible(on);
	
	}	
	
	/**
	 * Reads four lines: server address, proxy, default user, default company. Any read failure, a
	 * missing first line or a bad address leads to the recovery prompt.
	 */
	private void loadConfig(){
		
		BufferedReader f=null;
		
		try{
			f=new BufferedReader(new FileReader("config_rmi.txt"));
			serverAddress=f.readLine();
			proxy=f.readLine();
			defaultUser=f.readLine();
			defaultCompany=f.readLine();
			// Rejects an address whose ':' is missing or at index 3 or lower: "srv:1099" fails
			// with the colon at 3, while "host1:1099" passes.
			if(serverAddress.length()==0||serverAddress.indexOf(":")<=3)
				throw new AppException("config malo");
			if(defaultUser==null)
				defaultUser="";
			if(defaultCompany==null)
				defaultCompany="";
			
			f.close();
			
			// una 'I' final indica conexion tunelizada por HTTP/CGI
			cgiTunnel=serverAddress.endsWith("I");
			if(cgiTunnel){
				// The suffix is stripped before any lookup; SaveConfigTask appends it again when
				// writing the file.
				serverAddress=serverAddress.substring(0,serverAddress.length()-1);
				// The socket factory is set for the whole JVM; a failure is only printed and
				// lookups continue over plain sockets.
				try{RMISocketFactory.setSocketFactory(new RMIHttpToCGISocketFactory());}
				catch(Exception e){System.out.println(e.getMessage());}
			}
			
			return;
		}
		catch(Exception e){
			// f is still null when opening the file failed, so this close is allowed to fail
			// silently.
			try{f.close();}catch(Exception e2){}
			
			// Yes exits the application; No opens ConnectionDialog to re-enter the parameters and
			// then calls loadConfig again, so the prompt repeats until reading succeeds or the
			// user exits.
			if(UtilI.askErrorYesNo(this, "Error de lectura: "+
					" No se pudo leer correctamente el archivo config_rmi.txt\n\n"+
					"Este es el archivo donde se guardan los par\u00e1metros para poder conectarse al servidor.\n\n"+
					"Puede considerar revisar modo de ejecuci\u00f3n del programa.\n"+
					"(la opci\u00f3n preferente es marcar compatibilidad con Windows XP SP3, y permiso de administrador, "+
					"en las propiedades del acceso directo del programa).\n"+
					"Si no se soluciona, entonces el archivo en cuesti\u00f3n puede haberse malogrado, "+
					"y tendr\u00e1 que volver a escribir los par\u00e1metros de conexi\u00f3n.\n\n"+
					"Que desea hacer?\n\n"+
					"Presione S\u00cd para cerrar, revisar propiedades del acceso directo, e intentar de nuevo.\n\n"+
					"Presione NO para indicar los par\u00e1metros de conexi\u00f3n nuevamente."
					)){
				this.setVisible(false);
				this.dispose();
				System.exit(0);
			}
			new ConnectionDialog(this, true,true);
			loadConfig();
		}
	}	

	private void initComponents() {
        JPanel contentPanel = new JPanel();
        passwordLabel = new JLabel();
        userLabel = new JLabel();
        userField = new JTextField();
        hintLabel = new JLabel();
        passwordField = new JPasswordField();
        companyLabel = new JLabel();
        companyScroll = new JScrollPane();
        companyList = new JList();
        authLabel = new JLabel();
        updatePanel = new JPanel();
        updateButton = new JButton();
        buttonPanel = new JPanel();
        connectButton = new JButton();
        configButton = new JButton();
        cardPanel = new JPanel();
        titlePanel = new JPanel();
        titleLabel = new JLabel();
        firstKeyPanel = new JPanel();
        acceptButton = new JButton();
        firstKeyField = new JPasswordField();
        firstKeyLabel = new JLabel();
        capsLockLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Layla-facturaci\u00f3n");
        addWindowListener(this);
        getContentPane().setLayout(new AbsoluteLayout());

        contentPanel.setLayout(new AbsoluteLayout());

        passwordLabel.setText("Password");
        contentPanel.add(passwordLabel, new ComponentBounds(99, 315, -1, -1));

        userLabel.setText("Usuario");
        contentPanel.add(userLabel, new ComponentBounds(99, 288, -1, -1));

        userField.addActionListener(this);
        contentPanel.add(userField, new ComponentBounds(162, 288, 144, -1));

        contentPanel.add(hintLabel, new ComponentBounds(30, 160, -1, -1));

        passwordField.addActionListener(this);
        passwordField.addFocusListener(this);
        passwordField.addKeyListener(this);
        contentPanel.add(passwordField, new ComponentBounds(162, 315, 144, -1));

        companyLabel.setForeground(new java.awt.Color(0, 0, 255));
        // These numbers are the first-key-mode labels; the constructor renumbers them when no
        // first key is asked.
        companyLabel.setText("2.- SELECCIONE EMPRESA :");
        contentPanel.add(companyLabel, new ComponentBounds(18, 81, -1, -1));

        companyList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        companyList.addListSelectionListener(this);
        companyScroll.setViewportView(companyList);
        contentPanel.add(companyScroll, new ComponentBounds(18, 108, 315, 135));

        authLabel.setForeground(new java.awt.Color(0, 0, 255));
        authLabel.setText("3.- AUTENTIF\u00cdQUESE :");
        contentPanel.add(authLabel, new ComponentBounds(18, 261, -1, -1));

        updatePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 12, 5));

        updateButton.setText("Actualizar Programa");
        updateButton.addActionListener(this);
        updatePanel.add(updateButton);

        contentPanel.add(updatePanel, new ComponentBounds(9, 396, 342, 36));

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        connectButton.setText("Conectar");
        connectButton.addActionListener(this);
        buttonPanel.add(connectButton);

        configButton.setText("config...");
        configButton.addActionListener(this);
        buttonPanel.add(configButton);

        contentPanel.add(buttonPanel, new ComponentBounds(108, 351, 225, 36));

        // card1 holds the title and card2 the first-key entry; only one shows at a time, which
        // loadCompanies tests through firstKeyPanel.isVisible.
        cardPanel.setLayout(new CardLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 24));
        titleLabel.setForeground(new java.awt.Color(0, 0, 255));
        titleLabel.setText("Inicio de Sesi\u00f3n");
        titlePanel.add(titleLabel);

        cardPanel.add(titlePanel, "card1");

        firstKeyPanel.setLayout(new AbsoluteLayout());

        acceptButton.setText("Aceptar");
        acceptButton.addActionListener(this);
        firstKeyPanel.add(acceptButton, new ComponentBounds(252, 36, -1, -1));

        firstKeyField.addActionListener(this);
        firstKeyPanel.add(firstKeyField, new ComponentBounds(9, 36, 243, -1));

        firstKeyLabel.setForeground(new java.awt.Color(0, 0, 255));
        firstKeyLabel.setText("1.- INGRESE PRIMERA CLAVE :");
        firstKeyPanel.add(firstKeyLabel, new ComponentBounds(9, 9, -1, -1));

        cardPanel.add(firstKeyPanel, "card2");

        contentPanel.add(cardPanel, new ComponentBounds(9, 13, 333, -1));

        capsLockLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        capsLockLabel.setForeground(new java.awt.Color(198, 136, 0));
        capsLockLabel.setText("Bloq May\u00fas ON");
        contentPanel.add(capsLockLabel, new ComponentBounds(162, 337, -1, -1));

        getContentPane().add(contentPanel, new ComponentBounds(0, 0, 351, 432));

        pack();
    }

	/**
	 * Dispatches by event source; Enter in the user or password field acts like the connect
	 * button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==userField)
			onUserAction(e);
		else if(e.getSource()==passwordField)
			onPasswordAction(e);
        else if(e.getSource()==updateButton)
        	onUpdateAction(e);
        else if(e.getSource()==connectButton)
			onConnectAction(e);
		else if(e.getSource()==configButton)
			openConfig(e);
        else if(e.getSource()==acceptButton)
			onAcceptAction(e);
        else if(e.getSource()==firstKeyField)
			onFirstKeyAction(e);
	}

	@Override
	public void focusGained(FocusEvent e) {
		if(e.getSource()==passwordField)
			onFocusGained(e);
		
	}

	@Override
	public void focusLost(FocusEvent e) {
		
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if(e.getSource()==passwordField)
			onKeyPressed(e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(e.getSource()==passwordField)
			onKeyReleased(e);
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	@Override
	public void windowActivated(WindowEvent e) {
		
	}

	@Override
	public void windowClosed(WindowEvent e) {
		
	}

	/**
	 * With DISPOSE_ON_CLOSE set, closing ends the dialog with done true and loggedIn still false.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		if(e.getSource()==this)
			onWindowClosing(e);
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		
	}

	@Override
	public void windowIconified(WindowEvent e) {
		
	}

	@Override
	public void windowOpened(WindowEvent e) {
		
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if(e.getSource()==companyList)
			onCompanySelected(e);
	}

	/**
	 * Once a company is chosen, focus goes to the user field if it is empty, otherwise to the
	 * password field.
	 */
	private void onCompanySelected(ListSelectionEvent e) {
		
		updateConnectButton();
		
		if(companyList.getSelectedIndex()!=-1)
			if(userField.getText().length()==0)
				userField.requestFocus();
			else
				passwordField.requestFocus();
    	
    }

	/**
	 * Runs after the ConnectionDialog constructor returns, and reloads companies only when none
	 * are listed yet.
	 */
	private void openConfig(ActionEvent e) {
	
		new ConnectionDialog(this, true);
	
		if(companyList.getModel().getSize()==0){
			loadCompanies();
			updateConnectButton();
		}
		
	}

	
	/**
	 * Enter triggers connect only while the button is enabled, meaning the list is empty or a
	 * company is selected.
	 */
	private void onPasswordAction(ActionEvent e) {

        if(connectButton.isEnabled())
        	onConnectAction(null);
    	
    }

    private void onUserAction(ActionEvent e) {

        if(connectButton.isEnabled())
        	onConnectAction(null);
    	
    }
    
	/**
	 * Does nothing without a selection; rereads the config so edits made through config take
	 * effect before login.
	 */
	private void reconnect(){
		
		if(companyList.getSelectedIndex()==-1)
			return;

		loadConfig();
		
		login();
		
	}
	
	/**
	 * The first press with an empty list loads companies; later presses log in.
	 */
	private void onConnectAction(ActionEvent e) {
		
		if(companyList.getModel().getSize()==0){
			try{
				loadCompanies();
			}
			catch(Exception e0){
				UtilI.showProblem(this, "El archivo con los datos de configuraci\u00f3n para conexi\u00f3n al servidor se encuentra da\u00f1ado.\n\nSe debe corregir en bot\u00f3n 'Config'.\n\nFavor contacte a soporte.");
			}
		}
		else
			reconnect();

	}

	/**
	 * Uses the same lookup as loadCompanies, but when only the alternate port answers it swaps the
	 * ports in serverAddress so that order is tried first next time and saved: "srv1:1099,1100"
	 * becomes "srv1:1100,1099".
	 */
	private void login(){
		
		UserService service;

		if(proxy.length()>2){
			System.setProperty("http.proxySet", "true");
			System.setProperty("http.proxyHost", proxy.substring(0,proxy.indexOf(':')));
			System.setProperty("http.proxyPort", proxy.substring(proxy.indexOf(':')+1));
		} 

		if(serverAddress.indexOf(',')!=-1){
			activeServer=serverAddress.substring(0,serverAddress.indexOf(','));
			try{
				service=(UserService)Naming.lookup("rmi://"+activeServer+"/Usuario");
			}catch(Exception e){
				// intentar inversa
				activeServer=serverAddress.substring(0,serverAddress.indexOf(':')+1);
				activeServer=activeServer+serverAddress.substring(serverAddress.indexOf(',')+1);
				try{
					service=(UserService)Naming.lookup("rmi://"+activeServer+"/Usuario");
					// se logra invertido.
					serverAddress=
						serverAddress.substring(0,serverAddress.indexOf(':')+1)+
						serverAddress.substring(serverAddress.indexOf(',')+1)+
						","+
						serverAddress.substring(serverAddress.indexOf(':')+1,serverAddress.indexOf(','));	
				}catch(Exception e2){
					UtilI.showProblem(this,"No se logr\u00f3 conectar. Est\u00e1 prendido el servidor?");
					e2.printStackTrace();
					return;
				}
			}
		}
		else{
			activeServer=serverAddress;
			try{
				service=(UserService)Naming.lookup("rmi://"+activeServer+"/Usuario");
			}catch(Exception e2){
				UtilI.showProblem(this,"No se logr\u00f3 conectar. Est\u00e1 prendido el servidor?");
				e2.printStackTrace();
				return;
			}
		}
		
		session=new Account();
		// The user name is sent through Util.toUpperSanitized, and the config default user is
		// later saved in that form.
		session.name=Util.toUpperSanitized(userField.getText());
		try {
			char c[]=passwordField.getPassword();
			// An empty password field is sent as a fixed default password instead of an empty one.
			if(c.length==0)
				session.setPassword("123456");
			else
				session.setPassword(new String(c));
		} catch (Exception e1) {
			
			// An exception from setPassword is reported as a missing cryptographic algorithm and
			// the login stops there.
			UtilI.showProblem(this, "Falta algoritmo criptográfico en el host local");
			
			return;
		}
		
		try{
			// Falls back to an empty address when the local host cannot be resolved.
			session.address=InetAddress.getLocalHost().getHostAddress();
		}catch(Exception e1){
			System.out.println("No se logr\u00f3 determinar IP del host local:\n"+e1.getMessage());
			session.address="";
		}
		// Incremented before openConnection, so every attempt that reaches the server counts,
		// failed or not.
		loginAttempts++;
		selectedCompany=(DocumentItem)companyList.getSelectedValue();
		// The company code travels in the phone field, and SaveConfigTask later writes it as the
		// default company.
		session.phone=selectedCompany.code;
		
		try{
			session=service.openConnection(session);
			
		}catch(Exception e){
			
			UtilI.showErrorDialog(this, e);
			
			// The threshold is checked after the error dialog, so the message still shows on later
			// failures while focus stays put.
			if(loginAttempts>20)
				return;
			
			// Focus moves by matching Spanish fragments of the server message: password text goes
			// to the password field, user-name text to the user field, and anything else leaves
			// focus unchanged.
			if(e.getMessage().indexOf("passw")!=-1||e.getMessage().indexOf("contras")!=-1)
				passwordField.requestFocus();
			else if(e.getMessage().indexOf("nombre de usuario")!=-1)
				userField.requestFocus();
			return;
		}

		// Order matters: session and flags are set before the save task reads them and before the
		// dialog is disposed.
		StatusRecord.account=session;
		loggedIn=true;
		done=true;
		
		new SaveConfigTask(this).start();
		
		setVisible(false);
		dispose();
	}

	public Account getSession(){
		
		return session;
		
	}
	
	public DocumentItem getSelectedCompany(){
		
		return selectedCompany;
		
	}

	public String getActiveServer(){
		
		return activeServer;
		
	}
	
    private void onWindowClosing(WindowEvent evt) {

        done=true;

        setVisible(false);
        dispose();

    }
    
	/**
	 * Asks for a code (cancel returns) and downloads base URL plus the lowercased code, so "ABC"
	 * fetches "updates.example/abc" as act.zip. If the progress task reports success, it launches
	 * the updater jar and exits the application.
	 */
	private void onUpdateAction(ActionEvent e) {

		String baseUrl = "updates.example/";
        String code = UtilI.askInput(this, "C\u00f3digo?");
        if(code==null)
        	return;
        
        String url=baseUrl+code.toLowerCase();
        
		FileDownloader downloader = new FileDownloader("Actualizaci\u00f3n del Programa", true);
		downloader.setTarget(url, "act.zip", "act.zip");
		if(new ProgressDialog(this,true,downloader).startTask()){
			
	        String path=new File("").getAbsoluteFile().getAbsolutePath();
	        String zipPath=path+File.separator+"act.zip";
	        
	        // Every separator in both paths becomes '*', so "C:\app" is passed as "C:*app".
	        path=path.replace(File.separator, "*");
	        zipPath=zipPath.replace(File.separator, "*");

	        // Uses the java.exe under jre/bin relative to the working directory, or java on the
	        // PATH when the OS name contains MAC.
	        String[] cmd={"jre"+File.separator+"bin"+File.separator+"java.exe", "-jar", "layla-act.jar", path, zipPath};

			String current=System.getProperty("os.name").toUpperCase();
			int i=current.indexOf("MAC");
			if(i!=-1)
		        cmd[0]="java";
					
			System.out.println(String.join(" ", cmd));
			try {
				// An exec failure is only printed, and the application still exits below.
				Runtime.getRuntime().exec(cmd);
			} catch (IOException e1) {
				System.out.println(""+e1.toString());
			}
			setVisible(false);
			dispose();
	        
			System.out.println("cerrando");
			System.exit(0);
		}
    }

	private void onAcceptAction(ActionEvent e) {

		verifyFirstKey();
	}

	private void onFirstKeyAction(ActionEvent evt) {

		verifyFirstKey();
	}
	
	private void onKeyPressed(KeyEvent evt){
		
		updateCapsLock();
		
	}	

	private void onKeyReleased(KeyEvent evt){
		
		updateCapsLock();
		
	}	
	
	private void onFocusGained(FocusEvent evt){
		
		updateCapsLock();
		
	}

	private void verifyFirstKey(){
		
		UtilI.sanitizeDialog(this);
		
		try{
			// Pauses 100 ms before loading, ignoring interruption.
			Thread.sleep(100);
		}
		catch(Exception e){
			
		}
		
		// An empty list after a successful load is reported as a wrong key; when loadCompanies
		// returns false it has already shown its own message.
		if(loadCompanies()&&companyList.getModel().getSize()==0){
			
			UtilI.showProblem(this, "Clave incorrecta");
			firstKeyField.requestFocus();
			
			return;
		}

	}
	

    private JButton acceptButton;
    private JLabel authLabel;
    private JPanel buttonPanel;
    private JLabel capsLockLabel;
    private JPanel cardPanel;
    private JButton configButton;
    private JList companyList;
    private JLabel companyLabel;
    private JScrollPane companyScroll;
    private JButton connectButton;
    private JPasswordField firstKeyField;
    private JLabel firstKeyLabel;
    private JPanel firstKeyPanel;
    private JLabel hintLabel;
    private JPasswordField passwordField;
    private JLabel passwordLabel;
    private JPanel titlePanel;
    private JLabel titleLabel;
    private JTextField userField;
    private JLabel userLabel;
    private JButton updateButton;
    private JPanel updatePanel;

}
