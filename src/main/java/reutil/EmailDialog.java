/*
 * Asks for one e-mail address and keeps it only if Validators.isValidEmail accepts it. Each
 * constructor runs buildUi and then populate, which can replace the default title and prefill the
 * field. Aceptar or Enter in the field calls submit, which validates, stores email and closes.
 * Cancelar and the window's close button dispose without storing. getEmail is read after the
 * dialog closes and is null when nothing valid was accepted.
 */
package reutil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JFrame;

import app.layout.AbsoluteLayout;
import app.layout.ComponentBounds;

public class EmailDialog extends JDialog implements ActionListener, WindowListener
	{
	/**
	 * Stays null until submit accepts an address.
	 */
	private String email=null;
	
	public EmailDialog (JDialog parent, boolean modal)
		{
		super (parent,modal);
		populate (null,null);
		}
	
	public EmailDialog (JDialog parent, boolean modal, String mail)
		{
		super (parent,modal);
		populate (null,mail);
		}
	
	/**
	 * The only constructor taking a JFrame parent; the others attach to a JDialog.
	 */
	public EmailDialog (JFrame parent, boolean modal, String title, String mail)
		{
		super (parent,modal);
		populate (title,mail);
		}
	
	public EmailDialog (JDialog parent, boolean modal, String title, String mail)
		{
		super (parent,modal);
		populate (title,mail);
		}
	
	private void populate (String title, String mail)
		{
		buildUi();
		
		if (title!=null) setTitle (title);
		// Prefills the field for editing; with a null mail it keeps its initial empty text.
		if (mail!=null) emailField.setText (mail);
		
		UtilI.centerWindow (this);
		}
	
	private void buildUi()
		{
		contentPanel=new javax.swing.JPanel();
		javax.swing.JLabel emailLabel=new javax.swing.JLabel();
		buttonPanel=new javax.swing.JPanel();
		acceptButton=new javax.swing.JButton();
		cancelButton=new javax.swing.JButton();
		emailField=new javax.swing.JTextField();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Ingrese E-mail");
		addWindowListener(this);
		getContentPane().setLayout(new AbsoluteLayout());

		contentPanel.setLayout(new AbsoluteLayout());

		emailLabel.setText("E-mail:");
		contentPanel.add(emailLabel, new ComponentBounds(27, 18, -1, -1));

		emailField.addActionListener(this);

		contentPanel.add(emailField, new ComponentBounds(27, 36, 288, -1));

		acceptButton.setText("Aceptar");
		acceptButton.addActionListener(this);

		buttonPanel.add(acceptButton);

		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(this);

		buttonPanel.add(cancelButton);

		contentPanel.add(buttonPanel, new ComponentBounds(0, 72, 342, 36));

		getContentPane().add(contentPanel, new ComponentBounds(0, 0, 342, 117));

		pack();
		}

	/**
	 * One listener serves the field and both buttons, so the event source picks the action.
	 */
	public void actionPerformed(ActionEvent e)
		{
		if (e.getSource()==emailField) onEmailFieldAction(e);
		else if (e.getSource()==acceptButton) onAccept(e);
		else if (e.getSource()==cancelButton) onCancel(e);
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
		// UtilI.sanitizeDialog runs on the whole dialog before the field text is read, so the
		// check sees whatever state it leaves.
		UtilI.sanitizeDialog (this); 
		String mail=emailField.getText();
		// On rejection the dialog stays open with focus back in the field and email unchanged, so
		// the user can correct the text.
		if (!Validators.isValidEmail(mail))
			{
			UtilI.showProblem (this,"El e-mail es INCORRECTO, favor revisar.");
			emailField.requestFocus();
			return;
			}
		// Stored only after validation, so a non-null getEmail is always an address that passed
		// the check.
		this.email=mail;

		this.setVisible(false);
		this.dispose();
		}

	/**
	 * Null means the dialog was cancelled or closed without a valid entry.
	 */
	public String getEmail()
		{
		return (email);
		}
	
	private void closeFromWindow(WindowEvent e)
		{
		this.setVisible(false);
		this.dispose();
		}
	
	private void onEmailFieldAction (ActionEvent event)
		{
		submit();
		}
	

// INSTANCE VARIABLES DECLARATION                    
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JTextField emailField;
// End of variables declaration                  
	}
