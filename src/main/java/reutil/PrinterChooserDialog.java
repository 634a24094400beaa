/*
 * Shows a list of choices and records which rows the user confirmed. Every constructor runs
 * buildUi, sets the title, stores the items and calls setUpList, which loads the list, selects the
 * first row and syncs the Aceptar button. Two constructors then replace that selection with
 * indices the caller gives. Aceptar, Enter on the list or a double click go through
 * confirmSelection, which copies the selected value and indices and closes. Cancelar and the
 * window's close button dispose and leave both null.
 */
package reutil;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.layout.AbsoluteLayout;
import app.layout.ComponentBounds;

public class PrinterChooserDialog extends JDialog implements ActionListener, KeyListener, MouseListener, WindowListener, ListSelectionListener
	{
	/**
	 * Holds the list contents: the Vector constructors keep the caller's Vector itself, and the
	 * array ones keep a Vector built by Util.toVector.
	 */
	private Vector items;
	/**
	 * Value of the first selected row at confirmation, or null if the dialog was never confirmed.
	 */
	private Object selection;
	/**
	 * Stays null on cancel, and confirmSelection turns an empty array into null, so callers test
	 * only one case.
	 */
	private int[] selectedIndices=null;
	
	public PrinterChooserDialog (JDialog parent, boolean modal, String title, String[] choices)
		{
		super (parent,title,modal);
		buildUi();
		// Replaces the placeholder title set in buildUi.
		setTitle (title);
		items=Util.toVector(choices);
		setUpList();
		UtilI.centerWindow ((Window) this);
		}
	
	public PrinterChooserDialog (JDialog parent, boolean modal, String[] choices)
		{
		super (parent,"Seleccione opción",modal);
		buildUi();
		setTitle ("Seleccione opción");
		items=Util.toVector(choices);
		setUpList();
		UtilI.centerWindow ((Window) this);
		}
	
	public PrinterChooserDialog (JDialog parent, boolean modal, String title, Vector choices)
		{
		super (parent,title,modal);
		buildUi();
		setTitle (title);
		items=choices;
		setUpList();
		UtilI.centerWindow ((Window) this);
		}
	
	public PrinterChooserDialog (JDialog parent, boolean modal, String title, Vector choices, int selIndex)
		{
		super (parent,title,modal);
		buildUi();
		setTitle (title);
		items=choices;
		setUpList();
		// An index of -1 keeps the first row that setUpList selected.
		if (selIndex!=-1) list.setSelectedIndex (selIndex);
		UtilI.centerWindow ((Window) this);
		}
	
	public PrinterChooserDialog (JDialog parent, boolean modal, String title, Vector choices, int[] selIndices)
		{
		super (parent,title,modal);
		buildUi();
		setTitle (title);
		items=choices;
		setUpList();
		// A null or empty array keeps the first row; otherwise these indices replace it, and
		// several rows can be selected because the list keeps the JList default multiple-selection
		// mode.
		if (selIndices!=null && selIndices.length>0) list.setSelectedIndices (selIndices);
		UtilI.centerWindow ((Window) this);
		}
	
	private void setUpList()
		{
		list.setListData (items);
		// Preselects the first row so Enter or Aceptar works at once.
		list.setSelectedIndex (0);
		updateAcceptState();
		}
	
	private void updateAcceptState()
		{
		// Aceptar is enabled exactly while at least one row is selected; valueChanged calls this
		// after every selection change.
		acceptButton.setEnabled (list.getSelectedIndex()!=-1);
		}
	
	private void buildUi()
		{
		contentPanel=new javax.swing.JPanel();
		listScroll=new javax.swing.JScrollPane();
		list=new javax.swing.JList();
		buttonPanel=new javax.swing.JPanel();
		acceptButton=new javax.swing.JButton();
		cancelButton=new javax.swing.JButton();
		
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Selección de Impuesto");
		addWindowListener(this);
		getContentPane().setLayout(new AbsoluteLayout());
		
		contentPanel.setLayout(new AbsoluteLayout());
		
		// Key, selection and mouse listeners let Enter, selection changes and double clicks
		// confirm the choice or update Aceptar.
		list.addKeyListener(this);
		list.addListSelectionListener(this);
		list.addMouseListener(this);
		listScroll.setViewportView(list);
		contentPanel.add(listScroll,new ComponentBounds(20, 22, 468, 288));
		
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		acceptButton.setText("Aceptar");
		acceptButton.addActionListener(this);
		buttonPanel.add(acceptButton);
		
		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		
		contentPanel.add(buttonPanel,new ComponentBounds(270, 315, 225, 36));
		
		getContentPane().add(contentPanel,new ComponentBounds(0, 0, 504, 360));
		
		pack();
		}
	
	
	public void actionPerformed(ActionEvent e)
		{
		if (e.getSource()==acceptButton) onAcceptAction(e);
		else if (e.getSource()==cancelButton) onCancelAction(e);
		}
	
	public void keyPressed(KeyEvent e)
		{
		if (e.getSource()==list) handleEnterKey (e);
		}
	
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	
	public void mouseClicked(MouseEvent e)
		{
		if (e.getSource()==list) onListClick (e);
		}
	
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	
	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	
	public void windowClosing(WindowEvent e)
		{
		if (e.getSource()==this) closeFromWindow(e);
		}
	
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
	
	public void valueChanged(ListSelectionEvent e)
		{
		if (e.getSource()==list) onSelectionChanged (e);
		}
	
	
	// HANDLERS	
	private void handleEnterKey (KeyEvent event)
		{
		// Only Enter counts, and only with a row selected, so Enter with no selection does
		// nothing.
		if (event.getKeyCode()!=KeyEvent.VK_ENTER) return;
		if (list.getSelectedValue()==null) return;
		
		confirmSelection();
		}
	
	private void onSelectionChanged (ListSelectionEvent event)
		{
		updateAcceptState();
		}
	
	private void onAcceptAction(ActionEvent e)
		{
		// Guards against confirming with no row selected.
		if (list.getSelectedIndex()==-1) return;
		confirmSelection();
		}
	
	private void onListClick (MouseEvent event)
		{
		if (list.getSelectedIndex()==-1) return;
		// A click also enables Aceptar, and the second click of a double click confirms the row.
		acceptButton.setEnabled(true);
		if (event.getClickCount()==2) confirmSelection();
		}
	
	private void onCancelAction(ActionEvent e)
		{
		this.setVisible(false);
		this.dispose();
		}
	
	/**
	 * Public, so code holding the dialog can also confirm the current selection directly.
	 */
	public void confirmSelection()
		{
		// getSelectedValue gives the first selected row: with rows 1 and 3 selected, selection is
		// the item of row 1 and selectedIndices is {1, 3}.
		selection=list.getSelectedValue();
		selectedIndices=list.getSelectedIndices();
		// An empty array becomes null so that getSelectedIndex and getSelectedIndices match the
		// cancel case.
		if (selectedIndices!=null && selectedIndices.length==0) selectedIndices=null;
		this.setVisible(false);
		this.dispose();
		}
	
	public Object getSelection()
		{
		return (selection);
		}
	
	/**
	 * Returns the lowest confirmed index, or -1 after a cancel or an empty confirmation; for {1,
	 * 3} it returns 1.
	 */
	public int getSelectedIndex()
		{
		if (selectedIndices==null || selectedIndices.length==0) return (-1);
		return (selectedIndices[0]);
		}
	
	public int[] getSelectedIndices()
		{
		return (selectedIndices);
		}
	
	private void closeFromWindow(WindowEvent e)
		{
		this.setVisible(false);
		this.dispose();
		}
	
	
// INSTANCE VARIABLES DECLARATION                    
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JScrollPane listScroll;
    private javax.swing.JList list;
// End of variables declaration                  
	}
