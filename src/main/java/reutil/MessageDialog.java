/*
 * Prompts for a single line of text under a caller-supplied label, with an optional rule against
 * empty input and a help button. The constructor runs buildUi and then populate, which sets the
 * title, label, initial text, empty-input flag and help text. Aceptar or Enter in the field calls
 * submit, which checks for emptiness, stores result and closes. Ayuda opens a separate text dialog
 * and leaves this one open. Cancelar and the window's close button dispose without storing.
 */
package reutil;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

import app.layout.AbsoluteLayout;
import app.layout.ComponentBounds;

public class MessageDialog extends JDialog implements ActionListener, WindowListener
	{
	private String result=null;
	/**
	 * When false, submit refuses a zero-length entry.
	 */
	private boolean allowEmpty=false;
	/**
	 * Text handed to the help dialog exactly as the caller gave it.
	 */
	private String helpTopic;

	public MessageDialog (JDialog parent, boolean modal, String title, String label, String value, boolean allowBlank, String help)
		{
		super (parent,modal);
		populate (title,label,value,allowBlank,help);
		}
	
	private void populate (String title, String label, String value, boolean allowBlank, String help)
		{
		buildUi();
		
		// Each null argument leaves the buildUi default in place, including the title "Ingrese
		// E-mail" and the label "Mensaje:".
		if (title!=null) setTitle (title);
		if (label!=null) messageLabel.setText (label);
		if (value!=null) messageField.setText (value);
		
		allowEmpty=allowBlank;
		helpTopic=help;
		
		UtilI.centerWindow (this);
		}
	
	private void buildUi()
		{
		contentPanel=new javax.swing.JPanel();
		messageLabel=new javax.swing.JLabel();
		messageField=new javax.swing.JTextField();
		buttonPanel=new javax.swing.JPanel();
		acceptButton=new javax.swing.JButton();
		cancelButton=new javax.swing.JButton();
		helpButton=new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Ingrese E-mail");
		addWindowListener(this);
		getContentPane().setLayout(new AbsoluteLayout());

		contentPanel.setLayout(new AbsoluteLayout());

		messageLabel.setText("Mensaje:");
		contentPanel.add(messageLabel, new ComponentBounds(27, 18, -1, -1));

		messageField.addActionListener(this);

		contentPanel.add(messageField, new ComponentBounds(27, 36, 288, -1));

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		acceptButton.setText("Aceptar");
		acceptButton.addActionListener(this);

		buttonPanel.add(acceptButton);

		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(this);

		buttonPanel.add(cancelButton);

		helpButton.setText("Ayuda");
		helpButton.addActionListener(this);

		buttonPanel.add(helpButton);

		contentPanel.add(buttonPanel, new ComponentBounds(0, 72, 342, 36));

		getContentPane().add(contentPanel, new ComponentBounds(0, 0, 342, 117));

		pack();
		}

	/**
	 * Four sources share this listener; the field and Aceptar both end in submit.
	 */
	public void actionPerformed(ActionEvent e)
		{
		if (e.getSource()==messageField) onFieldAction(e);
		else if (e.getSource()==acceptButton) onAccept(e);
		else if (e.getSource()==cancelButton) onCancel(e);
		else if (e.getSource()==helpButton) onHelp(e);
		}

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}

	public void windowClosing(WindowEvent e)
		{
		if (e.getSource()==this) closeFromWindow(e);
		}

	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
	
	
	private void onCancel(ActionEvent e)
		{
		this.setVisible(false);
		this.dispose();
		}

	private void onAccept(ActionEvent e)
		{
		submit();
		}
	
	private void submit()
		{
		UtilI.sanitizeDialog (this); 
		String message=messageField.getText();
		// Only a zero-length text is refused; text made of spaces passes this check. With
		// allowEmpty true an empty entry is stored as "", which getResult tells apart from the
		// null left by a cancel.
		if (message.length()==0 && !allowEmpty)
			{
			UtilI.showProblem (this,"No puede ser vacío, favor indicar.");
			messageField.requestFocus();
			return;
			}
		// Stored only once the emptiness rule is met.
		this.result=message;

		this.setVisible(false);
		this.dispose();
		}

	/**
	 * Null after a cancel or window close; otherwise the accepted text, which can be "" when empty
	 * input is allowed.
	 */
	public String getResult()
		{
		return (result);
		}
	
	private void closeFromWindow(WindowEvent e)
		{
		this.setVisible(false);
		this.dispose();
		}
	
	private void onFieldAction (ActionEvent event)
		{
		submit();
		}
	
	private void onHelp (ActionEvent event)
		{
		// Shows helpTopic under the title Ayuda; this dialog stays open and keeps its entry.
		UtilI.showTextDialog (this,false,"Ayuda",helpTopic);
		}
	

// INSTANCE VARIABLES DECLARATION                    
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JTextField messageField;
    private javax.swing.JButton helpButton;
// End of variables declaration                  
	}
