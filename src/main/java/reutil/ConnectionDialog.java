/*
 * Edits the connection settings kept in config_rmi.txt: the server host with one or two ports, a
 * direct or indirect mode, and an optional proxy. The dialog has two states held in mode, 2 for
 * viewing and 4 for editing, and updateEditableState enables or disables fields and buttons to
 * match after each change of state. init either fills the fields from the file through loadConfig
 * and starts in viewing, or fills defaults and starts in editing. Edit switches to editing, cancel
 * reloads the file and returns to viewing, and save validates the fields, rewrites the file and
 * returns to viewing.
 */
package reutil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JDialog;

import app.layout.AbsoluteLayout;
import app.layout.ComponentBounds;

public class ConnectionDialog extends JDialog implements ActionListener, WindowListener
{
	/**
	 * 2 means viewing and 4 means editing; those are the only values this class assigns.
	 */
	private int mode;
	private String serverSpec;
	private String proxySpec;
	private String savedUser = "";
	private String savedCompany = "";
	private boolean indirect = false;
	private boolean useDefaults = false;
	
	public ConnectionDialog(JDialog parent, boolean modal)
	{
		super(parent, modal);
		init();
		}
	
	/**
	 * With useDefaults true, the file is not loaded and the dialog opens straight in edit mode with
	 * default ports.
	 */
	public ConnectionDialog(JDialog parent, boolean modal, boolean useDefaults)
		{
		super(parent, modal);
		this.useDefaults = useDefaults;
		init();
		}
	
	private void init()
		{
		buildComponents();
		if(!useDefaults)
			{
			loadConfig();
			mode = 2; // viewing
			}
		else
			{
			// The file is not read here, so savedUser and savedCompany stay empty and a save from
			// this state writes empty third and fourth lines. In indirect mode the port fields are
			// left blank; otherwise the ports default to 1099 and 2099.
			if(Util.indirectMode)
				indirectRadio.setSelected(true);
			else
				{
				serverPortField.setText("1099");
				secondPortField.setText("2099");
				directRadio.setSelected(true);
				}// else
			mode = 4; // editing
			}
		// Must run after mode is set in either branch so the controls match the starting state.
		updateEditableState();
		UtilI.centerWindow(this);
		} // init()

	/**
	 * Every input and the save and cancel buttons follow mode == 4, and the edit button follows
	 * mode == 2; the help buttons are not touched and stay enabled.
	 */
	private void updateEditableState()
		{
		cancelButton.setEnabled(mode == 4); // enabled only while editing
		editButton.setEnabled(mode == 2); // enabled only while viewing
		saveButton.setEnabled(mode == 4);
		serverHostField.setEditable(mode == 4);
		serverPortField.setEditable(mode == 4);
		secondPortField.setEditable(mode == 4);
		proxyHostField.setEditable(mode == 4);
		proxyPortField.setEditable(mode == 4);
		
		directRadio.setEnabled(mode == 4);
		indirectRadio.setEnabled(mode == 4);
		} // updateEditableState()	

	/**
	 * Reads four lines: server spec, proxy spec, and the saved user and company, kept only so
	 * saveConfig can write them back unchanged. Returns false if the file is missing or a line
	 * cannot be parsed; fields filled before the failure keep their text.
	 */
	private boolean loadConfig()
		{
		BufferedReader reader = null;
		try
			{
			// The file name is relative, so it is resolved against the program's working
			// directory.
			reader = new BufferedReader(new FileReader("config_rmi.txt"));
			// A file shorter than four lines gives null for the missing lines. The user and
			// company default to empty below, while a null server or proxy line makes the parsing
			// step throw and return false.
			serverSpec = reader.readLine();
			proxySpec = reader.readLine();
			savedUser = reader.readLine();
			savedCompany = reader.readLine();
			if(savedUser == null) savedUser = "";
			if(savedCompany == null) savedCompany = "";
			reader.close();
			}
		catch(Exception ex) { try { reader.close(); } catch(Exception e) {}  return false; }
			
		try
			{	
			indirect = serverSpec.endsWith("I"); // indirect mode, requires removal of this char to parse
			if(indirect)
				{
				serverSpec = serverSpec.substring(0, serverSpec.length() - 1);
				indirectRadio.setSelected(true);
				}
			else directRadio.setSelected(true);
			serverHostField.setText(serverSpec.substring(0, serverSpec.indexOf(':')));
			String ports = serverSpec.substring(serverSpec.indexOf(':') + 1);
			if(ports.indexOf(',') != -1)
				{
				serverPortField.setText(ports.substring(0, ports.indexOf(',')));
				secondPortField.setText(ports.substring(ports.indexOf(',') + 1));
				}
			else { serverPortField.setText(ports); secondPortField.setText(""); }
			// A proxy line of two characters or fewer, such as the "-" that saveConfig writes when
			// no proxy is set, empties the proxy fields.
			if(proxySpec.length() > 2)
				{
				// A proxy line such as proxy:8080 splits at its first colon into host proxy and
				// port 8080; a longer line with no colon throws here and the method returns false.
				proxyHostField.setText(proxySpec.substring(0, proxySpec.indexOf(':')));
				proxyPortField.setText(proxySpec.substring(proxySpec.indexOf(':') + 1));
				}
			else { proxyHostField.setText(""); proxyPortField.setText(""); }
			return true;
			}
		catch(Exception ex) { return false; }
		} // loadConfig()

	@Override
	public void actionPerformed(ActionEvent event) 
		{
		// Pressing Enter in either port field fires an action event, and both handlers treat it as
		// a save shortcut only while editing.
		if(event.getSource() == serverPortField) onServerPortAction(event);
		else if(event.getSource() == serverHelpButton) showServerHelp(event);
		else if(event.getSource() == proxyHelpButton) showProxyHelp(event);
		else if(event.getSource() == secondPortField) onSecondPortAction(event);
		else if(event.getSource() == editButton) onEditClick(event);
		else if(event.getSource() == saveButton) saveConfig(event);
		else if(event.getSource() == cancelButton) onCancelClick(event);
		else if(event.getSource() == indirectHelpButton) showModeHelp(event);
		} // actionPerformed()
	
	private void onSecondPortAction(ActionEvent event) 
		{
		// saveConfig ignores its event argument, so null is passed for the shortcut.
		if(mode == 4) saveConfig(null);
		} // onSecondPortAction()

	private void showProxyHelp(ActionEvent event) 
		{
		UtilI.showMessage(this, "La información aquí es similar a la de el servidor, pero relativo al PROXY, si es que usa alguno.\nSi no aplica, deje los campos en blanco. Pregunte al administrador de la red.");
		} // showProxyHelp()

	private void showServerHelp(ActionEvent event) 
		{
		UtilI.showMessage(this, "En el primer campo debe indicar el Nombre de la máquina donde reside Layla-facturación SERVIDOR,\n"
											 + "tal cual se muestra en su entorno de red. Si el servidor se encontrase en la misma máquina\n"
											 + "que este cliente, se debe usar el nombre: localhost.\n"
											 + "En lugar del nombre del servidor puede ir su IP, si fuera fija. La IP para localhost es 127.0.0.1\n"
											 + "En el puerto debe ir el puerto por el que el servidor está configurado para atender.\n"
											 + "El puerto es un número y en este caso puede ir de 1024 a 65535. Pregunte al administrador del servidor.");
		} // showServerHelp()

	private void onServerPortAction(ActionEvent event) 
		{
		if(mode == 4) saveConfig(null); // save shortcut
		} // onServerPortAction()
	
	private void onEditClick(ActionEvent event) 
		{
		mode = 4; // edit
		updateEditableState();
		} // onEditClick()
		
	private void onCancelClick(ActionEvent event)
		{
		// Unsaved edits are discarded by reading the file again, and mode returns to viewing even
		// if that read fails.
		loadConfig(); // fill in the entries with last data in file
		mode = 2; // view
		updateEditableState();
		} // onCancelClick()
		
	private void saveConfig(ActionEvent event) 
		{
		UtilI.sanitizeDialog(this);
		// validation
		if(serverHostField.getText().length() == 0) { UtilI.showProblem(this, "Debe indicar el nombre o dirección IP del servidor"); serverHostField.requestFocus(); return; }
		// Each failed check shows a message, focuses the offending field and returns, so the
		// dialog stays in editing and nothing is written. The server port must pass
		// Validators.isIntInRange with bounds 1024 and 65535; the second port is optional but is
		// checked with the same bounds when present.
		if(!Validators.isIntInRange(serverPortField.getText(), 1024, 65535)) { UtilI.showProblem(this, "Debe indicar el puerto en el que atiende el servidor."); serverPortField.requestFocus(); return; }
		if((secondPortField.getText().length() != 0) && !Validators.isIntInRange(secondPortField.getText(), 1024, 65535)) { UtilI.showProblem(this, "El segundo puerto indicado no es válido.\nLos puertos permitidos van de 1024 a 65535."); secondPortField.requestFocus(); return; }

		// composition of new config string
		String newSpec = serverHostField.getText() + ":" + serverPortField.getText();
		if(secondPortField.getText().length() != 0) newSpec += "," + secondPortField.getText();
		if(indirectRadio.isSelected()) newSpec += "I";
		// Stays as the dash unless either proxy field has text, in which case both must be valid:
		// a non-empty host and a port checked against 1 and 65535.
		String newProxySpec = "-";
		if((proxyHostField.getText().length() != 0) || (proxyPortField.getText().length() != 0))
			{
			if(proxyHostField.getText().length() == 0) { UtilI.showMessage(this, "Debe indicar el nombre o dirección IP del proxy"); proxyHostField.requestFocus(); return; }
			if(!Validators.isIntInRange(proxyPortField.getText(), 1, 65535)) { UtilI.showMessage(this, "Debe indicar el puerto en el que atiende el proxy."); proxyPortField.requestFocus(); return; }
			else newProxySpec = proxyHostField.getText() + ":" + proxyPortField.getText();
			} // proxy specified
		
		// writing
		try
			{
			// The file is rewritten whole, so all four lines must be written each time to keep the
			// saved user and company.
			PrintWriter writer = new PrintWriter(new FileWriter("config_rmi.txt"));
			writer.println(newSpec);
			writer.println(newProxySpec);
			writer.println(savedUser);
			writer.println(savedCompany);
			writer.close();
			}
		catch(Exception ex) { UtilI.showProblem(this, "Hubo un error al guardar los datos en el archivo de configuración.\nPuede que su cuenta de usuario de windows no tenga suficientes permisos para la operación,\no que deba darle permiso administrador al programa."); return; }
		
		// return to non-editing
		mode = 2;
		// Reached only after a successful write; a failed write returns earlier and leaves the
		// dialog in editing so the user can retry.
		updateEditableState();
		} // saveConfig()

	@Override
	public void windowActivated(WindowEvent event) {}

	@Override
	public void windowClosed(WindowEvent event) {}

	@Override
	public void windowClosing(WindowEvent event) 
		{
		// Closing from the title bar hides and disposes the dialog without saving, whatever the
		// mode.
		if(event.getSource() == this) onWindowClose(event);
		} // windowClosing()
	
	@Override
	public void windowDeactivated(WindowEvent event) {}

	@Override
	public void windowDeiconified(WindowEvent event) {}

	@Override
	public void windowIconified(WindowEvent event) {}

	@Override
	public void windowOpened(WindowEvent event) {}
	
	private void onWindowClose(WindowEvent event) 
		{
		setVisible(false);
		dispose();
		} // onWindowClose()

	private void showModeHelp(ActionEvent event)
		{
		UtilI.showMessage(this, "Modo DIRECTO es el único que funciona si el servidor está en su red local.\n\nModo INDIRECTO sólo funciona en layla-internet, y es el modo preferente en tal caso,\npues sirve para evadir algún tipo de bloqueo a la conexión que ejerza su proveedor de internet.\n\nModo directo es ligeramente más rápido que el indirecto pero la diferencia es negligible.");
		} // showModeHelp()

	/**
	 * Grouping the two mode radio buttons means selecting one clears the other, so saveConfig can
	 * read the mode from indirectRadio alone.
	 */
	private javax.swing.ButtonGroup modeGroup;
	private javax.swing.JButton cancelButton;
	private javax.swing.JButton saveButton;
	private javax.swing.JButton indirectHelpButton;
	private javax.swing.JLabel commaLabel;
	private javax.swing.JRadioButton directRadio;
	private javax.swing.JRadioButton indirectRadio;
	private javax.swing.JLabel indirectNoteLabel;
	private javax.swing.JLabel modeLabel;
	private javax.swing.JButton proxyHelpButton;
	private javax.swing.JLabel proxyLabel;
	private javax.swing.JLabel proxyPortLabel;
	private javax.swing.JButton serverHelpButton;
	private javax.swing.JTextField secondPortField;
	private javax.swing.JTextField serverPortField;
	private javax.swing.JLabel serverPortLabel;
	private javax.swing.JLabel warningLabel;
	private javax.swing.JButton editButton;
	private javax.swing.JLabel serverLabel;
	private javax.swing.JTextField proxyPortField;
	private javax.swing.JTextField proxyHostField;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JTextField serverHostField;
	private javax.swing.JPanel mainPanel;

	private void buildComponents() {

		modeGroup = new javax.swing.ButtonGroup();
		mainPanel = new javax.swing.JPanel();
		serverPortLabel = new javax.swing.JLabel();
		serverPortField = new javax.swing.JTextField();
		serverLabel = new javax.swing.JLabel();
		serverHostField = new javax.swing.JTextField();
		serverHelpButton = new javax.swing.JButton();
		proxyHostField = new javax.swing.JTextField();
		proxyLabel = new javax.swing.JLabel();
		proxyPortField = new javax.swing.JTextField();
		proxyPortLabel = new javax.swing.JLabel();
		proxyHelpButton = new javax.swing.JButton();
		commaLabel = new javax.swing.JLabel();
		secondPortField = new javax.swing.JTextField();
		buttonPanel = new javax.swing.JPanel();
		editButton = new javax.swing.JButton();
		saveButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		modeLabel = new javax.swing.JLabel();
		directRadio = new javax.swing.JRadioButton();
		indirectRadio = new javax.swing.JRadioButton();
		indirectHelpButton = new javax.swing.JButton();
		warningLabel = new javax.swing.JLabel();
		indirectNoteLabel = new javax.swing.JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Conexión a Layla-facturación SERVIDOR");
		addWindowListener(this);
		getContentPane().setLayout(new AbsoluteLayout());

		mainPanel.setLayout(new AbsoluteLayout());

		serverPortLabel.setText("Puerto por el que atiende :");
		mainPanel.add(serverPortLabel, new ComponentBounds(27, 63, -1, -1));

		// Only the two port fields get this dialog as action listener, which is what makes Enter
		// in them a save shortcut; the host and proxy fields have no listener.
		serverPortField.addActionListener(this);
		mainPanel.add(serverPortField, new ComponentBounds(198, 63, 54, -1));

		serverLabel.setText("Nombre o IP del Servidor :");
		mainPanel.add(serverLabel, new ComponentBounds(27, 36, -1, -1));
		mainPanel.add(serverHostField, new ComponentBounds(198, 36, 117, -1));

		serverHelpButton.setText("?");
		serverHelpButton.addActionListener(this);
		mainPanel.add(serverHelpButton, new ComponentBounds(324, 36, -1, -1));

		mainPanel.add(proxyHostField, new ComponentBounds(198, 117, 117, -1));

		proxyLabel.setText("Nombre o IP del Proxy :");
		mainPanel.add(proxyLabel, new ComponentBounds(27, 117, -1, -1));

		mainPanel.add(proxyPortField, new ComponentBounds(198, 144, 54, -1));

		proxyPortLabel.setText("Puerto por el que atiende :");
		mainPanel.add(proxyPortLabel, new ComponentBounds(27, 144, -1, -1));

		proxyHelpButton.setText("?");
		proxyHelpButton.addActionListener(this);
		mainPanel.add(proxyHelpButton, new ComponentBounds(324, 117, -1, -1));

		commaLabel.setText(",");
		// The comma label sits between the two port fields, matching the comma that joins the two
		// ports in the saved server line.
		mainPanel.add(commaLabel, new ComponentBounds(252, 72, -1, -1));

		secondPortField.addActionListener(this);
		mainPanel.add(secondPortField, new ComponentBounds(261, 63, 54, -1));

		buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 12, 5));

		editButton.setText("Modificar");
		editButton.addActionListener(this);
		buttonPanel.add(editButton);

		saveButton.setText("Guardar");
		saveButton.addActionListener(this);
		buttonPanel.add(saveButton);

		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);

		mainPanel.add(buttonPanel, new ComponentBounds(0, 306, 387, 36));

		modeLabel.setText("Modo de Conexión a Puerto :");
		mainPanel.add(modeLabel, new ComponentBounds(27, 189, -1, -1));

		modeGroup.add(directRadio);
		directRadio.setText("Directo");
		mainPanel.add(directRadio, new ComponentBounds(117, 216, -1, -1));

		modeGroup.add(indirectRadio);
		indirectRadio.setText("Indirecto");
		mainPanel.add(indirectRadio, new ComponentBounds(198, 216, -1, -1));

		indirectHelpButton.setText("?");
		indirectHelpButton.addActionListener(this);
		mainPanel.add(indirectHelpButton, new ComponentBounds(324, 216, -1, -1));

		warningLabel.setForeground(new java.awt.Color(255, 0, 0));
		warningLabel.setText("Cambio de modo podría requerir volver a prender el programa.");
		mainPanel.add(warningLabel, new ComponentBounds(27, 261, -1, -1));

		indirectNoteLabel.setText("Modo indirecto sólo funciona en layla versión INTERNET.");
		mainPanel.add(indirectNoteLabel, new ComponentBounds(27, 243, -1, -1));

		getContentPane().add(mainPanel, new ComponentBounds(0, 0, 387, 351));

		pack();
		}
	} // class ConnectionDialog
