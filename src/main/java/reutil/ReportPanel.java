package reutil;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel that draws a Section (chart or pie) over its whole area.
 */
public class ReportPanel extends JPanel {
	private Section section;

	public ReportPanel(Section section) {
		this.section = section;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(section != null) section.draw(g, 0, 0, getWidth(), getHeight());
	}
}
