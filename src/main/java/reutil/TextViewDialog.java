package reutil;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

// Diálogo que muestra un texto de sólo lectura con barra de desplazamiento, comenzando desde la primera línea.
public class TextViewDialog extends JDialog {

	public JTextArea textArea;

	public TextViewDialog(Window owner, String title, String text) {
		super(owner, title);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		JPanel contentPanel = new JPanel(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane();
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		scrollPane.setViewportView(textArea);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(contentPanel);

		textArea.setText(text);
		// al poner el texto el área baja hasta el final; se vuelve al inicio una vez dispuesto
		SwingUtilities.invokeLater(new ScrollResetTask(this));

		setSize(750, 400);
		UtilI.centerWindow(this);
	}
}
