/*
 * Shows an error message in a read-only, wrapping, scrollable text area under fixed explanatory
 * labels. One button copies the message to the clipboard and another closes the dialog. The
 * constructor builds the widgets, keeps the message in a field and puts it in the text area, and
 * the two buttons reach their handlers through actionPerformed. The dialog registers no window
 * listener, so closing it from the title bar relies on the dispose-on-close setting.
 */
package reutil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import app.layout.AbsoluteLayout;
import app.layout.ComponentBounds;

public class ErrorDialog extends JDialog implements ActionListener
{
	/**
	 * Kept separately so the copy button copies exactly the text given to the constructor,
	 * whatever part of the area is selected.
	 */
	private String message;
	
	public ErrorDialog(JDialog parent, boolean modal, String message)
		{
		super(parent, modal);
		// buildComponents must come first because it creates messageArea, which the next lines
		// fill.
		buildComponents();
		this.message = message;
		messageArea.setText(message);
		UtilI.centerWindow(this);
		} // ctor()
	
	@Override
	public void actionPerformed(ActionEvent event) 
		{
		if(event.getSource() == acceptButton) onAcceptClick(event);
		else if(event.getSource() == copyButton) copyMessage(event);
		} // actionPerformed()

	private void copyMessage(ActionEvent event) 
		{
		// Any exception from the clipboard is caught and answered with a hint to select the text
		// and copy it by keyboard, so a failed copy leaves the dialog open.
		try { UtilI.copyToClipboard(message); }
		catch(Exception ex) { UtilI.showProblem(this, "No se pudo copiar al portapapeles, considere seleccionar todo el texto y usar Control C."); }
		} // copyMessage()

	private void onAcceptClick(ActionEvent event) 
		{
		// Hides and disposes, the same end state as closing from the title bar under
		// DISPOSE_ON_CLOSE.
		setVisible(false);
		dispose();
		} // onAcceptClick()

	private javax.swing.JButton acceptButton;
	private javax.swing.JLabel causeOneLabel;
	private javax.swing.JLabel causeTwoLabel;
	private javax.swing.JLabel causeThreeLabel;
	private javax.swing.JLabel causeHeadingLabel;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JPanel copyPanel;
	private javax.swing.JButton copyButton;
	private javax.swing.JScrollPane scrollPane;
	private javax.swing.JTextArea messageArea;
	private javax.swing.JLabel pasteHintLabel;
	private javax.swing.JPanel pastePanel;
	private javax.swing.JLabel reportInstructionLabel;
	private javax.swing.JLabel reportLabel;
	private javax.swing.JLabel titleLabel;

	private void buildComponents() {
	
		contentPanel = new javax.swing.JPanel();
		titleLabel = new javax.swing.JLabel();
		acceptButton = new javax.swing.JButton();
		copyPanel = new javax.swing.JPanel();
		copyButton = new javax.swing.JButton();
		scrollPane = new javax.swing.JScrollPane();
		messageArea = new javax.swing.JTextArea();
		causeHeadingLabel = new javax.swing.JLabel();
		causeOneLabel = new javax.swing.JLabel();
		causeTwoLabel = new javax.swing.JLabel();
		causeThreeLabel = new javax.swing.JLabel();
		reportLabel = new javax.swing.JLabel();
		reportInstructionLabel = new javax.swing.JLabel();
		pastePanel = new javax.swing.JPanel();
		pasteHintLabel = new javax.swing.JLabel();
	
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Problema");
		getContentPane().setLayout(new AbsoluteLayout());
	
		contentPanel.setLayout(new AbsoluteLayout());
	
		titleLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		titleLabel.setText("El mensaje de error entregado por la JVM o el motor de base de datos es el siguiente:");
		contentPanel.add(titleLabel, new ComponentBounds(18, 144, -1, -1));
	
		acceptButton.setText("Aceptar");
		acceptButton.addActionListener(this);
		contentPanel.add(acceptButton, new ComponentBounds(675, 396, -1, -1));
	
		copyPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 5, 1));
	
		copyButton.setText("Copiar Mensaje al Portapapeles");
		copyButton.addActionListener(this);
		copyPanel.add(copyButton);
	
		contentPanel.add(copyPanel, new ComponentBounds(414, 324, 333, 27));
	
		messageArea.setColumns(20);
		// Read-only and wrapped, so long lines break inside the 720-wide scroll pane while the
		// text can still be selected and copied by hand.
		messageArea.setEditable(false);
		messageArea.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
		messageArea.setLineWrap(true);
		messageArea.setRows(5);
		scrollPane.setViewportView(messageArea);
	
		contentPanel.add(scrollPane, new ComponentBounds(18, 162, 720, 153));
	
		causeHeadingLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		causeHeadingLabel.setText("No se pudo efectuar la operación, es posible que:");
		contentPanel.add(causeHeadingLabel, new ComponentBounds(18, 18, -1, -1));
	
		causeOneLabel.setText("Haya intentado ingresar demasiada información para un campo. Verifique si es el caso e inténtelo nuevamente.");
		contentPanel.add(causeOneLabel, new ComponentBounds(18, 45, -1, -1));
	
		causeTwoLabel.setText("O quizás esté trabajando con información no actualizada, entonces será necesario repetir la operación desde el principio.");
		contentPanel.add(causeTwoLabel, new ComponentBounds(18, 72, -1, -1));
	
		causeThreeLabel.setText("Si el problema persiste y no es por esas razones, el programa puede tener un error, por favor repórtelo.");
		contentPanel.add(causeThreeLabel, new ComponentBounds(18, 99, -1, -1));
	
		reportLabel.setText("Para reportar el problema a soporte favor indicar qué se encontraba haciendo,");
		contentPanel.add(reportLabel, new ComponentBounds(18, 387, -1, -1));
	
		reportInstructionLabel.setText("y enviar/copiar el texto que está en el área de fondo blanco.");
		contentPanel.add(reportInstructionLabel, new ComponentBounds(18, 405, -1, -1));
	
		pastePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 5, 0));
	
		pasteHintLabel.setText("(luego cuando escriba el correo, usar Ctrl + V)");
		pastePanel.add(pasteHintLabel);
	
		contentPanel.add(pastePanel, new ComponentBounds(423, 351, 324, 27));
	
		getContentPane().add(contentPanel, new ComponentBounds(0, 0, 756, 432));
	
		pack();
		}
	} // class ErrorDialog
