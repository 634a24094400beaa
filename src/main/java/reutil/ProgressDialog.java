package reutil;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import app.layout.AbsoluteLayout;
import app.layout.ComponentBounds;

// Muestra el avance de una BackgroundTask que corre en otro hilo; se cierra cuando la tarea termina.
public class ProgressDialog extends JDialog implements ActionListener, WindowListener, Runnable {

	private final BackgroundTask task;
	private volatile boolean finished = false;
	private Timer timer;

	public ProgressDialog(JDialog owner, boolean modal, BackgroundTask task) {
		super(owner, modal);
		this.task = task;
		buildUi();
	}

		/**
			Ejecuta la tarea mostrando el diálogo hasta que termine.
			Regresa true si terminó sin error y sin ser detenida.
		*/
	public boolean startTask() {
		timer = new Timer(250, this);
		timer.start();
		Thread thread = new Thread(this);
		thread.start();

		// el diálogo es modal: bloquea aquí hasta cerrarse
		UtilI.centerWindow(this);

		return finished && task.error == null && !task.aborted;
	}

	@Override
	public void run() {
		try {
			task.run();
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (task.error == null)
				task.error = e;
		} finally {
			finished = true;
		}
	}

	private void buildUi() {
		contentPanel = new JPanel();
		messageLabel = new JLabel();
		detailLabel = new JLabel();
		buttonPanel = new JPanel();
		cancelButton = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle(task.title);
		addWindowListener(this);
		getContentPane().setLayout(new AbsoluteLayout());

		contentPanel.setLayout(new AbsoluteLayout());

		messageLabel.setText(task.message);
		contentPanel.add(messageLabel, new ComponentBounds(18, 18, 306, -1));

		detailLabel.setText(task.getDetail());
		contentPanel.add(detailLabel, new ComponentBounds(18, 45, 306, -1));

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(this);
		cancelButton.setVisible(task.cancelable);
		buttonPanel.add(cancelButton);

		contentPanel.add(buttonPanel, new ComponentBounds(0, 72, 342, 36));

		getContentPane().add(contentPanel, new ComponentBounds(0, 0, 342, 117));

		pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == timer)
			refresh();
		else if (e.getSource() == cancelButton)
			abort();
	}

	private void refresh() {
		detailLabel.setText(task.getDetail());
		// se cierra sólo ya mostrado, para no quedar abierto si la tarea termina antes
		if (finished && isVisible())
			close();
	}

	private void abort() {
		if (!task.cancelable)
			return;
		task.aborted = true;
		cancelButton.setEnabled(false);
		messageLabel.setText("Cancelando...");
	}

	private void close() {
		timer.stop();
		setVisible(false);
		dispose();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (e.getSource() == this)
			abort();
	}

	@Override
	public void windowActivated(WindowEvent e) {}
	@Override
	public void windowClosed(WindowEvent e) {}
	@Override
	public void windowDeactivated(WindowEvent e) {}
	@Override
	public void windowDeiconified(WindowEvent e) {}
	@Override
	public void windowIconified(WindowEvent e) {}
	@Override
	public void windowOpened(WindowEvent e) {}

	private JPanel contentPanel;
	private JLabel messageLabel;
	private JLabel detailLabel;
	private JPanel buttonPanel;
	private JButton cancelButton;
}
