/*
 * Shows a report as a table between a bold heading and a bold message, and records whether the
 * user accepted it. The constructor builds a fixed-position layout with an empty table.
 * setupDialog then applies the window title, heading and message, and passes the table, column
 * sizes and report to UtilI.setupTable before centring the window. Aceptar sets result to
 * RESULT_ACCEPT, while Cancelar and closing the window set RESULT_CANCEL. Each of these then hides
 * and disposes the dialog, so a modal caller can read getResult afterwards.
 */
package reutil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import app.layout.ComponentBounds;
import app.layout.AbsoluteLayout;

public class ResultTableDialog extends JDialog

		implements ActionListener, WindowListener {
	public static int RESULT_ACCEPT = 1, RESULT_ALTERNATE = 2, RESULT_CANCEL = 3;
	/**
	 * Defaults to RESULT_CANCEL, so a dialog dismissed without pressing a button reports cancel.
	 */
	public int result = RESULT_CANCEL;
	private JPanel contentPanel, buttonPanel, tablePanel;
	private JButton acceptButton, cancelButton;
	private JLabel messageLabel, titleLabel;
	private JScrollPane scrollPane;
	private JTable table;

	public ResultTableDialog(javax.swing.JDialog parent, boolean modal, String windowTitle, String title,
			String message, Report rpt, int sizes[]) {
		super(parent, modal);

		setupDialog(windowTitle, title, message, rpt, sizes);
	}

	private void setupDialog(String windowTitle, String title, String message, Report report, int[] sizes) {
		buildLayout();

		// With no window title, the "..." title set in buildLayout stays.
		if (windowTitle != null) {
			setTitle(windowTitle);
		}

		titleLabel.setText(title);
		messageLabel.setText(message);

		// The table's rows and column sizes are set up here from the report and sizes, after
		// buildLayout has created the table.
		UtilI.setupTable(table, sizes, report);

		UtilI.centerWindow(this);

	}

	private void buildLayout() {
		contentPanel = new JPanel();
		titleLabel = new JLabel();
		buttonPanel = new JPanel();
		acceptButton = new JButton();
		cancelButton = new JButton();
		messageLabel = new JLabel();
		tablePanel = new JPanel();
		scrollPane = new JScrollPane();
		table = new JTable();

		setTitle("...");
		addWindowListener(this);

		getContentPane().setLayout(new AbsoluteLayout());

		contentPanel.setLayout(new AbsoluteLayout());

		titleLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		titleLabel.setText("...");
		contentPanel.add(titleLabel, new ComponentBounds(27, 18, -1, -1));

		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 12, 5));

		acceptButton.setText("Aceptar");
		acceptButton.addActionListener(this);
		buttonPanel.add(acceptButton);

		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);

		// The button row spans the full 738-pixel width, so its centred flow layout places the two
		// buttons in the middle of the dialog.
		contentPanel.add(buttonPanel, new ComponentBounds(0, 279, 738, 36));

		messageLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		messageLabel.setText("...?");
		contentPanel.add(messageLabel, new ComponentBounds(27, 243, -1, -1));

		tablePanel.setLayout(new BorderLayout());

		// The table starts with four rows and no columns; the data it shows comes from
		// UtilI.setupTable in setupDialog.
		table.setModel(new DefaultTableModel(new Object[][] { new Object[0], new Object[0], new Object[0],
				new Object[0] }, new String[] {}));

		scrollPane.setViewportView(table);

		tablePanel.add(scrollPane, BorderLayout.CENTER);

		contentPanel.add(tablePanel, new ComponentBounds(27, 36, 684, 198));

		getContentPane().add(contentPanel, new ComponentBounds(0, 0, 738, 315));

		pack();
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == acceptButton)
			onAccept(evt);
		else if (evt.getSource() == cancelButton)
			onCancel(evt);
	}

	public void windowActivated(WindowEvent evt) {
	}

	public void windowClosed(WindowEvent evt) {
	}

	public void windowClosing(WindowEvent evt) {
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

	private void onCancel(ActionEvent evt) {
		result = RESULT_CANCEL;
		setVisible(false);
		dispose();
	}

	private void onAccept(ActionEvent evt) {
		// The result is set before hiding, so a modal caller that resumes from setVisible(false)
		// already reads RESULT_ACCEPT.
		result = RESULT_ACCEPT;
		setVisible(false);
		dispose();
	}

	public int getResult() {
		return result;
	}

	/**
	 * Closing the window is treated like Cancelar.
	 */
	private void onWindowClosing(WindowEvent evt) {
		result = RESULT_CANCEL;
		setVisible(false);
		dispose();
	}

}
