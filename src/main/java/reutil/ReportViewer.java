/*
 * Dialog that guides a user through attaching a generated file to an email. It shows the file's
 * path, copies it to the clipboard as soon as it opens, and offers buttons to copy the path again
 * with or without its wrapping characters, open the file, or close. The dialog is the only
 * ActionListener on its buttons and routes each click by comparing the event source with the
 * button fields. filePath is kept exactly as passed; only the unquoted copy and the open action
 * strip its first and last characters.
 */
package reutil;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import app.layout.ComponentBounds;
import app.layout.AbsoluteLayout;

public class ReportViewer extends javax.swing.JDialog implements
		java.awt.event.ActionListener {

	/**
	 * Both constructors differ only in the owner window. Each calls initComponents before touching
	 * saveAsButton and pathField, because those fields are created there.
	 */
	public ReportViewer(JDialog parent, boolean modal, String filePath) {
		super(parent, modal);
		initComponents();
		this.saveAsButton.setVisible(false);
		this.filePath = filePath;
		this.pathField.setText(filePath);

		// The opening clipboard copy is best effort: any failure is ignored, and the user can
		// still use the copy buttons.
		try {
			UtilI.copyToClipboard(filePath);
		} catch (Exception e) {
		}

		UtilI.centerWindow(this);
	}

	public ReportViewer(javax.swing.JFrame frame, boolean modal, String filePath) {
		super(frame, modal);
		initComponents();
		this.saveAsButton.setVisible(false);
		this.filePath = filePath;
		this.pathField.setText(filePath);

		try {
			UtilI.copyToClipboard(filePath);
		} catch (Exception e) {
		}

		UtilI.centerWindow(this);
	}

	/**
	 * Every component is placed with ComponentBounds(x, y, width, height), where -1 means the
	 * preferred size. Moving one control means adjusting its coordinates by hand.
	 */
	private void initComponents() {
		this.mainPanel = new JPanel();
		this.instructionLabel = new JLabel();
		this.closeButton = new JButton();
		this.quotedPanel = new JPanel();
		this.copyPathButton = new JButton();
		this.quotedHintLabel = new JLabel();
		this.unquotedPanel = new JPanel();
		this.copyUnquotedButton = new JButton();
		this.unquotedHintLabel = new JLabel();
		this.scrollPane = new JScrollPane();
		this.instructionsArea = new JTextArea();
		this.step3ButtonsLabel = new JLabel();
		this.otherOptionsLabel = new JLabel();
		this.pathField = new JTextField();
		this.locationLabel = new JLabel();
		this.buttonPanel = new JPanel();
		this.viewFileButton = new JButton();
		this.saveAsButton = new JButton();

		// The window's close control disposes the dialog, just as the Cerrar button hides and
		// disposes it.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		this.setTitle("Instrucciones para Archivo Adjunto");
		this.getContentPane().setLayout(new AbsoluteLayout());

		this.mainPanel.setLayout(new AbsoluteLayout());

		this.instructionLabel.setText("Para adjuntar este archivo en el correo, puede :");
		this.mainPanel.add(this.instructionLabel, new ComponentBounds(18, 18, -1, -1));

		this.closeButton.setText("Cerrar");
		this.closeButton.addActionListener(this);
		this.mainPanel.add(this.closeButton, new ComponentBounds(450, 432, -1, -1));

		// Each copy button shares a small FlowLayout panel with its hint label, and that panel is
		// then placed at absolute coordinates.
		this.quotedPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));

		this.copyPathButton.setText("Copiar Ruta al Portapapeles");
		this.copyPathButton.addActionListener(this);
		this.quotedPanel.add(this.copyPathButton);

		this.quotedHintLabel.setText("(con comillas)");
		this.quotedPanel.add(this.quotedHintLabel);

		this.mainPanel.add(this.quotedPanel, new ComponentBounds(90, 333, 333, 27));

		this.unquotedPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));

		this.copyUnquotedButton.setText("Copiar Ruta al Portapapeles");
		this.copyUnquotedButton.addActionListener(this);
		this.unquotedPanel.add(this.copyUnquotedButton);

		this.unquotedHintLabel.setText("(sin comillas)");
		this.unquotedPanel.add(this.unquotedHintLabel);

		this.mainPanel.add(this.unquotedPanel, new ComponentBounds(81, 369, 342, 27));

		this.instructionsArea.setColumns(20);
		this.instructionsArea.setEditable(false);
		this.instructionsArea.setFont(new Font("Monospaced", 0, 12));
		this.instructionsArea.setLineWrap(true);
		this.instructionsArea.setRows(5);
		// Step 3 of these instructions refers to the two copy buttons placed below the text.
		this.instructionsArea.setText("1.- Prender su correo si es que no se ha prendido y ponerse a escribir un mensaje.\n2.- Antes de enviar, apretar el bot\u00f3n o link para adjuntar archivo (en Microsoft Outlook, suele ser un dibujo de un clip).\n3.- Presionar uno de los dos botones que aparecen abajo en esta pantalla. Este paso en general no es necesario, puede depender del correo que utilice o del computador. Cual de los dos botones apretar tambi\u00e9n depende.\n4.- En la ventana que aparece, presionar Control+V, o sea, mientras mantiene presionada la tecla Control(Ctrl), presionar una vez la tecla V, soltar y luego apretar ENTER (o bot\u00f3n Abrir o Aceptar o Insertar o Adjuntar.)");
		this.scrollPane.setViewportView(this.instructionsArea);

		this.mainPanel.add(this.scrollPane, new ComponentBounds(18, 45, 486, 225));

		this.step3ButtonsLabel.setText("Botones para paso 3:");
		this.mainPanel.add(this.step3ButtonsLabel, new ComponentBounds(18, 306, -1, -1));

		this.otherOptionsLabel.setText("Otras opciones:");
		this.mainPanel.add(this.otherOptionsLabel, new ComponentBounds(18, 405, -1, -1));

		// pathField shows filePath, wrapping characters included. The actions never read it back,
		// so edits made in the field change nothing.
		this.mainPanel.add(this.pathField, new ComponentBounds(144, 279, 360, -1));

		this.locationLabel.setText("Ubic. de Archivo:");
		this.mainPanel.add(this.locationLabel, new ComponentBounds(18, 279, -1, -1));

		this.buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		this.viewFileButton.setText("Ver archivo");
		this.viewFileButton.addActionListener(this);
		this.buttonPanel.add(this.viewFileButton);

		this.saveAsButton.setText("Guardar en...");
		this.saveAsButton.addActionListener(this);
		this.buttonPanel.add(this.saveAsButton);

		this.mainPanel.add(this.buttonPanel, new ComponentBounds(18, 432, 288, 36));

		// The main panel fixes the content at 522 by 468, and pack() then sizes the dialog around
		// it.
		this.getContentPane().add(this.mainPanel, new ComponentBounds(0, 0, 522, 468));

		this.pack();
	}

	// *** Event handlers
	public void actionPerformed(ActionEvent e) {
		// *** Buttons
		if (e.getSource() == this.closeButton) {
			closeDialog(e);
		} else if (e.getSource() == this.copyPathButton) {
			copyPath(e);
		} else if (e.getSource() == this.copyUnquotedButton) {
			copyUnquotedPath(e);
		} else if (e.getSource() == this.viewFileButton) {
			viewFile(e);
		} else if (e.getSource() == this.saveAsButton) {
			saveFileAs(e);
		}
	}

	/**
	 * Copies filePath unchanged, wrapping characters included. A failure is reported in a dialog
	 * so the user can try the other button.
	 */
	private void copyPath(ActionEvent e) {
		try {
			UtilI.copyToClipboard(filePath);
		} catch (Exception ex) {
			UtilI.showProblem(this, "No se pudo copiar al portapapeles, considere la otra opci\u00f3n.");
		}
	}

	private void closeDialog(ActionEvent e) {
		this.setVisible(false);
		this.dispose();
	}

	private void copyUnquotedPath(ActionEvent e) {
		// Drops the first and last characters, so filePath needs at least two: "report.pdf" with
		// its quotes becomes report.pdf. Shorter text throws StringIndexOutOfBoundsException.
		String unquotedFilePath = filePath.substring(1, filePath.length() - 1);
		try {
			UtilI.copyToClipboard(unquotedFilePath);
		} catch (Exception ex) {
			UtilI.showProblem(this, "No se pudo copiar al portapapeles, considere la otra opci\u00f3n.");
		}
	}

	private void viewFile(ActionEvent e) {
		// Opens the path with the same first-and-last-character stripping as the unquoted copy.
		UtilI.openPath(filePath.substring(1, filePath.length() - 1));
	}

	private void saveFileAs(ActionEvent e) {
	}

	// *** Members
	private String filePath;

	// *** Component declarations
	private javax.swing.JButton closeButton;
	/**
	 * copyPathButton copies the path with its wrapping characters, copyUnquotedButton without
	 * them.
	 */
	private javax.swing.JButton copyPathButton;
	private javax.swing.JButton viewFileButton;
	private javax.swing.JButton saveAsButton;
	private javax.swing.JButton copyUnquotedButton;
	private javax.swing.JLabel instructionLabel;
	private javax.swing.JLabel step3ButtonsLabel;
	private javax.swing.JLabel otherOptionsLabel;
	private javax.swing.JLabel locationLabel;
	private javax.swing.JLabel quotedHintLabel;
	private javax.swing.JLabel unquotedHintLabel;
	private javax.swing.JPanel quotedPanel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JPanel unquotedPanel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JScrollPane scrollPane;
	private javax.swing.JTextArea instructionsArea;
	private javax.swing.JTextField pathField;
}
