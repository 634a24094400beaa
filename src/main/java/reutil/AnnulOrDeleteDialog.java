/*
 * Asks whether the original document should be annulled or deleted before it is re-entered, and
 * records the answer in two public flags. Each of the three buttons and the window's close box
 * goes through actionPerformed or windowClosing to a handler that hides and disposes the dialog.
 * Only the ANULAR and ELIMINAR handlers set a flag first. A caller shows the dialog, normally
 * modal, and after it returns reads isAnnulRequested or isDeleteRequested. Both flags false means
 * the user cancelled or closed the window.
 */
package reutil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import app.layout.ComponentBounds;
import app.layout.AbsoluteLayout;

public class AnnulOrDeleteDialog extends JDialog
		implements ActionListener, WindowListener {

	private JButton deleteButton, annulButton, cancelButton;
	private JLabel reissueLabel, selectLabel, warningLabel;
	private JLabel explanationLabel, deleteHintLabel;
	private JLabel annulHintLabel, newDocLabel;
	private JLabel sameNumberLabel, continueLabel;
	private JPanel mainPanel, buttonPanel;
	/**
	 * Both flags start false and at most one becomes true, because each choice button sets its own
	 * flag and closes the dialog at once. The flags stay readable after dispose.
	 */
	public boolean annulRequested = false, deleteRequested = false;

	/**
	 * centerWindow is called only after buildLayout has packed the dialog, so it receives a window
	 * that already has its final size.
	 */
	public AnnulOrDeleteDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		buildLayout();
		UtilI.centerWindow(this);
	}

	private void buildLayout() {
		mainPanel = new JPanel();
		warningLabel = new JLabel();
		cancelButton = new JButton();
		reissueLabel = new JLabel();
		selectLabel = new JLabel();
		buttonPanel = new JPanel();
		annulButton = new JButton();
		deleteButton = new JButton();
		explanationLabel = new JLabel();
		annulHintLabel = new JLabel();
		newDocLabel = new JLabel();
		deleteHintLabel = new JLabel();
		continueLabel = new JLabel();
		sameNumberLabel = new JLabel();

		// Closing from the title bar disposes the dialog, and windowClosing below also disposes
		// it; either way both flags stay false.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Seleccione opción");
		addWindowListener(this);

		// Both the content pane and the inner panel place each child at the ComponentBounds given
		// with its add call, so positions are fixed coordinates inside the 387 by 315 main panel.
		getContentPane().setLayout(new AbsoluteLayout());
		mainPanel.setLayout(new AbsoluteLayout());

		warningLabel.setText("El documento original primero se ANULARÁ o ELIMINARÁ.");
		mainPanel.add(warningLabel, new ComponentBounds(27, 18, -1, -1));

		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(this);
		mainPanel.add(cancelButton, new ComponentBounds(297, 144, -1, -1));

		reissueLabel.setText("Luego usted podrá reingresar/reemitir el documento.");
		mainPanel.add(reissueLabel, new ComponentBounds(27, 36, -1, -1));

		selectLabel.setForeground(new Color(0, 0, 255));
		selectLabel.setText("Seleccione opción :");
		mainPanel.add(selectLabel, new ComponentBounds(27, 63, -1, -1));

		annulButton.setText("ANULAR");
		annulButton.addActionListener(this);
		// The two choice buttons sit in their own panel, whose default flow layout centres them
		// inside the 252 by 36 area it is given below.
		buttonPanel.add(annulButton);

		deleteButton.setText("ELIMINAR");
		deleteButton.addActionListener(this);
		buttonPanel.add(deleteButton);

		mainPanel.add(buttonPanel, new ComponentBounds(72, 90, 252, 36));

		explanationLabel.setForeground(new Color(0, 0, 255));
		explanationLabel.setText("Explicación:");
		mainPanel.add(explanationLabel, new ComponentBounds(27, 171, -1, -1));

		annulHintLabel.setText("- Seleccione ANULAR si documento ya se imprimió.");
		mainPanel.add(annulHintLabel, new ComponentBounds(54, 198, -1, -1));

		newDocLabel.setText("Se emitirá un nuevo documento con otro número.");
		mainPanel.add(newDocLabel, new ComponentBounds(63, 216, -1, -1));

		deleteHintLabel.setText("- Seleccione ELIMINAR si documento no se ha impreso.");
		mainPanel.add(deleteHintLabel, new ComponentBounds(54, 243, -1, -1));

		continueLabel.setText("A continuación podrá corregirle sus datos e imprimir,");
		mainPanel.add(continueLabel, new ComponentBounds(63, 261, -1, -1));

		sameNumberLabel.setText("manteniendo el mismo número.");
		mainPanel.add(sameNumberLabel, new ComponentBounds(63, 279, -1, -1));
		sameNumberLabel.getAccessibleContext().setAccessibleName("manteniendo el mismo número.");

		getContentPane().add(mainPanel, new ComponentBounds(0, 0, 387, 315));

		pack();
	}

	/**
	 * Dispatches by comparing the event source with each button by identity; any other source is
	 * ignored.
	 */
	public void actionPerformed(ActionEvent evt) {

		if (evt.getSource() == cancelButton)
			onCancelClicked(evt);
		else if (evt.getSource() == annulButton)
			onAnnulClicked(evt);
		else if (evt.getSource() == deleteButton)
			onDeleteClicked(evt);

	}

	public void windowActivated(WindowEvent evt) {
	}

	public void windowClosed(WindowEvent evt) {
	}

	public void windowClosing(WindowEvent evt) {
		// Only the closing of this dialog itself is acted on.
		if (evt.getSource() == this)
			onWindowClosing(evt);
	}

	public void windowDeactivated(WindowEvent evt) {
	}

	public void windowDeiconified(WindowEvent evt) {
	}

	public void windowIconified(WindowEvent evt) {
	}

	public void windowOpened(WindowEvent evt) {
	}

	/**
	 * The delete flag is set before hiding, so a modal caller that resumes when the dialog becomes
	 * hidden already sees the choice.
	 */
	private void onDeleteClicked(ActionEvent evt) {
		deleteRequested = true;
		setVisible(false);
		dispose();
	}

	private void onAnnulClicked(ActionEvent evt) {
		annulRequested = true;
		setVisible(false);
		dispose();
	}

	public boolean isAnnulRequested() {
		return annulRequested;
	}

	public boolean isDeleteRequested() {
		return deleteRequested;
	}

	private void onWindowClosing(WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	 * Cancelling sets no flag, so the caller sees both flags false, the same as when the window is
	 * closed.
	 */
	private void onCancelClicked(ActionEvent evt) {
		setVisible(false);
		dispose();
	}
}
