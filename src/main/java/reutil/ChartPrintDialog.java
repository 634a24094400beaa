/*
 * Shows a report section in a dialog and prints it as a single page. The constructor builds a
 * BorderLayout panel with a print button at the bottom and puts a ReportPanel for the section in
 * its center. The button reaches showPrintPreview through actionPerformed, and that method passes
 * this object as the Printable to PrintHelper.printPage. print, the Printable callback, sets up
 * the page and calls paintPage to draw the section. Closing the window hides and disposes the
 * dialog.
 */
package reutil;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JDialog;

public class ChartPrintDialog extends JDialog implements ActionListener, WindowListener, Printable
{
	private Section report;
	private JDialog owner;
	
	public ChartPrintDialog(JDialog parent, boolean modal, Section report)
		{
		super(parent, modal);
		owner = parent;
		// buildComponents must run before the report panel is added, because it creates
		// contentPanel.
		buildComponents();
		this.report = report;
		ReportPanel reportPanel = new ReportPanel(report);
		contentPanel.add(reportPanel, BorderLayout.CENTER);
		setupExtras();
		UtilI.centerWindow((Window)this);
		} // ctor

	private void setupExtras() { }

	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
				  throws PrinterException 
		{
		// Only index 0 exists, so the chart always prints as one page.
		if(pageIndex >= 1) return Printable.NO_SUCH_PAGE;
		Graphics2D gfx = (Graphics2D)g;
		final int w = 615;
		final int h = 771;
		Paper paper = new Paper();
		// 615 by 771 points is about 8.5 by 10.7 inches, and the imageable area covers the whole
		// sheet with no margin.
		paper.setSize(w*1.0, h*1.0);  // 1/72 inch
		paper.setImageableArea(0, 0, w*1.0, h*1.0); 
		pageFormat.setPaper(paper); 
		gfx.setClip(0, 0, w, h);
		paintPage(gfx, pageIndex);
		return(Printable.PAGE_EXISTS);
		} // print()

	public boolean showPrintPreview()
		{
		// In evaluation mode nothing is printed: the user is told and false is returned.
		if(UtilI.evaluationMode) 
			{
			UtilI.showMessage((Window)owner, "La versión de evaluación no imprime gráficos.");
			return false;
			} // not for this
		try 
			{
			// The size passed here matches the paper size set in print. Any exception from
			// printing is shown in an error dialog and yields false.
			PrintHelper.printPage(owner, "Gráfico", this,
							615, 771,
							false, null);
			return true;
			}
		catch(Exception ex) { UtilI.showErrorDialog(owner, ex); return false; }
		} // showPrintPreview()

	private void paintPage(Graphics2D g2d, int pageNo) 
		{
		// The section is drawn in the top 615 by 350 area, starting at the corner, so the chart
		// spans the full 615 width of the page.
		report.draw(g2d, 0, 0, 615, 350);
		} // paintPage()

	@Override
	public void actionPerformed(ActionEvent event) 
		{
		if(event.getSource() == printButton) onPrintClick(event);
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

	private void onWindowClose(WindowEvent event) 
		{
		setVisible(false);
		dispose();
		} // onWindowClose()

	private void onPrintClick(ActionEvent event) 
		{
		showPrintPreview();
		} // onPrintClick()

	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton printButton;
	private javax.swing.JPanel contentPanel;

	private void buildComponents() {
	
		contentPanel = new javax.swing.JPanel();
		buttonPanel = new javax.swing.JPanel();
		printButton = new javax.swing.JButton();
	
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Gráfico");
		addWindowListener(this);
	
		contentPanel.setPreferredSize(new java.awt.Dimension(720, 400));
		contentPanel.setLayout(new java.awt.BorderLayout());
	
		printButton.setText("Imprimir");
		printButton.addActionListener(this);
		buttonPanel.add(printButton);
	
		contentPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
	
		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
	
		pack();
		}
	} // class ChartPrintDialog
