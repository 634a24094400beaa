/*
 * Shows a report as a table between a bold header line and a bold footer line, with Aceptar to
 * close and Exportar to save it. Both constructors run buildUi and then populate, which stores the
 * Report, fills or blanks the labels and passes the table, the column alignments and the report to
 * UtilI.setupTable. populate can also right-align the footer. Exportar hands the stored Report to
 * its export method and shows any exception in an error dialog, leaving the window open. Aceptar
 * and the window's close button only dispose, and no result is returned.
 */
package reutil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

import app.layout.AbsoluteLayout;
import app.layout.ComponentBounds;

public class TableReportDialog extends JDialog implements ActionListener, WindowListener
	{
	/**
	 * The same Report that is given to UtilI.setupTable; exportReport reuses it, so the table and
	 * the export come from one object.
	 */
	private Report exporter=null;
	
	public TableReportDialog (JDialog parent, boolean modal, String title, String header, String footer, 
		Report report, int[] align)
		{
		super (parent,modal);
		// Same as the other constructor, with the footer left-aligned.
		populate (title,header,footer,false,report,align);
		}
	
	public TableReportDialog (JDialog parent, boolean modal, String title, String header, String footer, boolean rightAlign, 
		Report report, int[] align)
		{
		super (parent,modal);
		populate (title,header,footer,rightAlign,report,align);
		}
	
	private void populate (String title, String header, String footer, boolean rightAlign, Report report, int[] align)
		{
		buildUi();
		exporter=report;
		
		if (title!=null) setTitle (title);
		
		// Blanking first clears the "..." placeholder from buildUi, so a null header or footer
		// shows an empty label.
		headerLabel.setText ("");
		if (header!=null) headerLabel.setText (header);
		
		footerLabel.setText ("");
		if (footer!=null) footerLabel.setText (footer);
		
		// Runs after buildUi, so it receives the table holding the placeholder model of four empty
		// rows and no columns.
		UtilI.setupTable (table,align,report);
		
		if (rightAlign)
			{
			// The cast holds because buildUi gave footerPanel a FlowLayout; changing its alignment
			// moves the footer text to the right edge.
			FlowLayout flow=(FlowLayout) footerPanel.getLayout();
			flow.setAlignment (FlowLayout.RIGHT);
			}
		UtilI.centerWindow (this);
		}
	
	private void buildUi()
		{
		contentPanel=new javax.swing.JPanel();
		headerLabel=new javax.swing.JLabel();
		buttonPanel=new javax.swing.JPanel();
		acceptButton=new javax.swing.JButton();
		tablePanel=new javax.swing.JPanel();
		tableScroll=new javax.swing.JScrollPane();
		table=new javax.swing.JTable();
		footerPanel=new javax.swing.JPanel();
		footerLabel=new javax.swing.JLabel();
		exportButton=new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("...");
		addWindowListener(this);
		getContentPane().setLayout(new AbsoluteLayout());

		contentPanel.setLayout(new AbsoluteLayout());

		// Font style 1 is bold.
		headerLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
		headerLabel.setText("...");
		contentPanel.add(headerLabel, new ComponentBounds(18, 18, -1, -1));

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,12,5));

		acceptButton.setText("Aceptar");
		acceptButton.addActionListener(this);

		buttonPanel.add(acceptButton);

		// Aceptar sits at the right of the bottom row, and Exportar sits at the left edge at the
		// same height.
		contentPanel.add(buttonPanel, new ComponentBounds(540, 324, 252, 36));

		tablePanel.setLayout(new BorderLayout());

		table.setModel(new javax.swing.table.DefaultTableModel(
			new Object [][] {
				{},
				{},
				{},
				{}
			},
			new String [] {

			}
		));
		tableScroll.setViewportView(table);

		tablePanel.add(tableScroll, BorderLayout.CENTER);

		contentPanel.add(tablePanel, new ComponentBounds(18, 36, 756, 243));

		footerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		footerLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
		footerLabel.setText("...");
		footerPanel.add(footerLabel);

		contentPanel.add(footerPanel, new ComponentBounds(18, 279, 747, 27));

		exportButton.setText("Exportar");
		exportButton.addActionListener(this);

		contentPanel.add(exportButton, new ComponentBounds(18, 324, -1, -1));

		getContentPane().add(contentPanel, new ComponentBounds(0, 0, 792, 360));

		pack();
		}

	/**
	 * Two buttons share this listener; the event source decides between closing and exporting.
	 */
	public void actionPerformed(ActionEvent e)
		{
		if (e.getSource() == acceptButton) closeFromButton(e);
		else if (e.getSource() == exportButton) exportReport (e);
		}

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}

	public void windowClosing(WindowEvent e)
		{
		if (e.getSource() == this) closeFromWindow(e);
		}

	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

	// INSTANCE METHODS
	private void closeFromButton(ActionEvent e)
		{
		this.setVisible(false);
		this.dispose();
		}

	private void closeFromWindow(WindowEvent e)
		{
		this.setVisible(false);
		this.dispose();
		}
	
	// REPORT EXPORTING
	private void exportReport (ActionEvent event)
		{
		// "informe.html" is passed as the file name argument; any Exception, including one from a
		// null report, is shown with UtilI.showErrorDialog and the dialog stays open.
		try {exporter.export (this,"informe.html");}
		catch (Exception e) {UtilI.showErrorDialog(this,e);}
		}
	
// INSTANCE VARIABLES DECLARATION                    
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton exportButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel tablePanel;
    private javax.swing.JScrollPane tableScroll;
    private javax.swing.JLabel footerLabel;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JTable table;
// End of variables declaration                  
	}
