/*
 * Asks how to export a report and leaves the answer in public fields for the caller to read after
 * the dialog closes. Each button handler records its choice, then hides and disposes the dialog;
 * with a modal dialog, the caller's setVisible(true) returns at that point. choice stays 0 when
 * the user cancels or closes the window and is WEB_PAGE or SPREADSHEET otherwise. emailRequested
 * is true only after the e-mail button.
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

public class ExportDialog extends JDialog implements ActionListener, WindowListener
{
	/**
	 * Values the caller compares with choice; 0, the starting value, means the user cancelled.
	 */
	public static int WEB_PAGE = 1;
	public static int SPREADSHEET = 2;
	/**
	 * Changed only by the web page, spreadsheet and e-mail handlers, each just before closing, so
	 * a caller reading it while the dialog is still open sees 0.
	 */
	public int choice = 0; // cancel
	/**
	 * Always set together with choice = SPREADSHEET, so a caller can test this flag alone to tell
	 * an e-mail export from a plain spreadsheet export.
	 */
	public boolean emailRequested = false;

	public ExportDialog(JFrame parent, boolean modal)
		{
		super(parent, modal);
		buildComponents();
		UtilI.centerWindow(this);
		} // ctor

	/**
	 * The two constructors differ only in the owner type, a frame or another dialog.
	 */
	public ExportDialog(JDialog parent, boolean modal)
		{
		super(parent, modal);
		buildComponents();
		UtilI.centerWindow(this);
		} // ctor

	@Override
	public void actionPerformed(ActionEvent event) 
		{
		// Each of the three choice handlers closes the dialog right after recording its choice, so
		// one click decides the outcome.
		if(event.getSource() == webPageButton) onWebPageClick(event);
		else if(event.getSource() == cancelButton) onCancelClick(event);
		else if(event.getSource() == spreadsheetButton) onSpreadsheetClick(event);
		else if(event.getSource() == emailButton) onEmailClick(event);
		} // actionPerformed()
	
	@Override
	public void windowActivated(WindowEvent event) {}

	@Override
	public void windowClosed(WindowEvent event) {}

	@Override
	public void windowClosing(WindowEvent event) 
		{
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

	private void onSpreadsheetClick(ActionEvent event) 
		{
		choice = SPREADSHEET;
		setVisible(false);
		dispose();
		} // onSpreadsheetClick()

	/**
	 * Leaves choice at 0 and emailRequested false, the same outcome as closing the window.
	 */
	private void onCancelClick(ActionEvent event) 
		{
		setVisible(false);
		dispose();
		} // onCancelClick()

	private void onWebPageClick(ActionEvent event) 
		{
		choice = WEB_PAGE;
		setVisible(false);
		dispose();
		} // onWebPageClick()

	private void onWindowClose(WindowEvent event) 
		{
		setVisible(false);
		dispose();
		} // onWindowClose()

	private void onEmailClick(ActionEvent event) 
		{
		choice = SPREADSHEET; // email is always sent as a spreadsheet
		emailRequested = true;
		setVisible(false);
		dispose();
		} // onEmailClick()

	private javax.swing.JButton cancelButton;
	private javax.swing.JButton emailButton;
	private javax.swing.JLabel webPageHintLabel;
	private javax.swing.JLabel emailInstructionLabel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JButton spreadsheetButton;
	private javax.swing.JButton webPageButton;
	private javax.swing.JLabel spreadsheetHintLabel;
	private javax.swing.JLabel exportInstructionLabel;

	private void buildComponents() {
	
		mainPanel = new javax.swing.JPanel();
		webPageButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		spreadsheetButton = new javax.swing.JButton();
		spreadsheetHintLabel = new javax.swing.JLabel();
		webPageHintLabel = new javax.swing.JLabel();
		exportInstructionLabel = new javax.swing.JLabel();
		emailInstructionLabel = new javax.swing.JLabel();
		emailButton = new javax.swing.JButton();
	
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Exportar Informe");
		addWindowListener(this);
		getContentPane().setLayout(new AbsoluteLayout());
	
		mainPanel.setLayout(new AbsoluteLayout());
	
		webPageButton.setText("Página Web");
		webPageButton.addActionListener(this);
		mainPanel.add(webPageButton, new ComponentBounds(108, 54, 135, -1));
	
		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(this);
		mainPanel.add(cancelButton, new ComponentBounds(270, 288, -1, -1));
	
		spreadsheetButton.setText("Planilla de Datos");
		spreadsheetButton.addActionListener(this);
		mainPanel.add(spreadsheetButton, new ComponentBounds(108, 117, 135, -1));
	
		spreadsheetHintLabel.setText("(para ver en programa lector de planillas de cálculo, si hay)");
		mainPanel.add(spreadsheetHintLabel, new ComponentBounds(36, 144, -1, -1));
	
		webPageHintLabel.setText("(para ver en su navegador web)");
		mainPanel.add(webPageHintLabel, new ComponentBounds(99, 81, -1, -1));
	
		exportInstructionLabel.setForeground(new java.awt.Color(0, 0, 255));
		exportInstructionLabel.setText("Para Exportar/Imprimir, elija página web o planilla:");
		mainPanel.add(exportInstructionLabel, new ComponentBounds(18, 18, -1, -1));
	
		emailInstructionLabel.setForeground(new java.awt.Color(0, 0, 255));
		emailInstructionLabel.setText("O bien si desea enviar por e-mail (se generará planilla):");
		mainPanel.add(emailInstructionLabel, new ComponentBounds(27, 207, -1, -1));
	
		emailButton.setText("Enviar por E-mail");
		emailButton.addActionListener(this);
		mainPanel.add(emailButton, new ComponentBounds(117, 243, -1, -1));
	
		getContentPane().add(mainPanel, new ComponentBounds(0, 0, 360, 324));
	
		pack();
		}
	} // class ExportDialog
