/*
 * Lets the user edit an ordered list of StringPair key/value items in a table, working on cloned
 * copies so that only Accept exposes the changes. The constructor builds the widgets, copies the
 * incoming list into pairs, then fills the table and sets the button states. Every edit changes
 * pairs first and then calls refreshTable, so table row i always shows pairs element i. A
 * PairSelectionListener calls back into refreshButtons whenever the selection settles. After the
 * dialog closes, callers read getPairs, which yields null unless Accept was pressed.
 */
package reutil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Editor de una lista de pares <code>StringPair</code>.
 */
public class PairsDialog extends JDialog implements ActionListener, MouseListener, WindowListener{

  // Lista editada
  private Vector pairs;
  // Nombres de columna para clave y valor
  private String[] columnNames;
  // Indica si cada columna es requerida
  private boolean[] requiredColumns;
  // Indica si se aceptó el cambio
  boolean accepted=false;

  private JButton acceptButton;
  private JButton addButton;
  private JButton cancelButton;
  private JButton moveDownButton;
  private JButton deleteButton;
  private JButton moveUpButton;
  private JButton editButton;
  private JPanel contentPanel;
  private JPanel itemsPanel;
  private JPanel toolPanel;
  private JPanel footerPanel;
  private JScrollPane tableScroll;
  private JTable pairTable;

  /*********************
  *
  * CONSTRUCTORES
  *
  *********************/

  public PairsDialog(JDialog dialog, boolean modal, Vector initialPairs){
    super(dialog, modal);
    // Uses the two default column titles with neither column required, so a pair only needs one
    // non-empty side.
    initialize(initialPairs, new String[]{"Etiqueta","Contenido"}, new boolean[]{false,false});
  }

  /**
   * Both arrays are read at indexes 0 (key) and 1 (value), so each needs at least two entries.
   */
  public PairsDialog(JDialog dialog, boolean modal, Vector initialPairs, String[] columnNames, boolean[] requiredColumns){
    super(dialog, modal);
    initialize(initialPairs, columnNames, requiredColumns);
  }

  /*********************
  *
  * INICIALIZACIÓN
  *
  *********************/

  private void initialize(Vector initialPairs, String[] columnNames, boolean[] requiredColumns){
    // buildUi runs first because it uses fixed titles; refreshTable below must come after the
    // assignments because it builds the table from columnNames.
    buildUi();
    this.columnNames=columnNames;
    this.requiredColumns=requiredColumns;
    pairs=new Vector();
    try{
      // Work on a detached copy so Cancel can discard edits.
      for (Enumeration items=initialPairs.elements(); items.hasMoreElements(); )
        pairs.add(((StringPair)items.nextElement()).clone());
    }catch (Exception ex){
      // If an element isn't a StringPair or cloning fails, the error is shown and the dialog is
      // disposed with accepted still false, so getPairs returns null.
      UtilI.showErrorDialog(this, ex);
      dispose();
      return;
    }
    // Replaces the fixed title from buildUi with one built from the actual column names.
    setTitle("Pares de "+columnNames[0]+" - "+columnNames[1]);
    // The listener is attached only after pairs is filled, because refreshButtons reads both the
    // table selection and pairs.size().
    pairTable.getSelectionModel().addListSelectionListener(new PairSelectionListener(this));
    refreshTable();
    refreshButtons();
    UtilI.centerWindow(this);
  }

  /*********************
  *
  * VISUALIZACIÓN LÓGICA
  *
  *********************/

  private void refreshTable(){
    // Rebuild the report from the current in-memory collection.
    Report table=new Report(columnNames);
    for (Enumeration items=pairs.elements(); items.hasMoreElements(); ){
      Vector row=new Vector();
      StringPair current=(StringPair)items.nextElement();
      // Cells go in key-then-value order, matching columnNames[0] and columnNames[1].
      row.add(current.key);
      row.add(current.value);
      table.addRow(row);
    }
    // Widths for the key and value columns, in that order.
    int[] columnWidths={35, 65};
    UtilI.setupTable(pairTable, columnWidths, table);
  }

  final void refreshButtons(){
    // Keep command availability aligned with list position and selection.
    int selectedRow=pairTable.getSelectedRow();
    // Example with three rows: row 0 disables only up, row 2 disables only down (2 < 2 is false),
    // and no selection (-1) disables every row command; Add is never disabled.
    moveUpButton.setEnabled(selectedRow>0);
    moveDownButton.setEnabled(selectedRow!=-1 && selectedRow<pairs.size()-1);
    deleteButton.setEnabled(selectedRow!=-1);
    editButton.setEnabled(selectedRow!=-1);
  }

  /*********************
  *
  * DISEÑO
  *
  *********************/

  private void buildUi(){
    contentPanel = new JPanel();
    itemsPanel = new JPanel();
    tableScroll = new JScrollPane();
    pairTable = new JTable();
    toolPanel = new JPanel();
    moveUpButton = new JButton();
    moveDownButton = new JButton();
    deleteButton = new JButton();
    addButton = new JButton();
    editButton = new JButton();
    footerPanel = new JPanel();
    acceptButton = new JButton();
    cancelButton = new JButton();

    setTitle("Pares de Etiqueta - Contenido");
    // Routes the close box to closeDialog, which disposes without setting accepted.
    addWindowListener(this);

    contentPanel.setLayout(new BorderLayout());

    contentPanel.setPreferredSize(new Dimension(370, 300));

    itemsPanel.setLayout(new BorderLayout());

    itemsPanel.setBorder(new TitledBorder("Ítems"));

    itemsPanel.setMinimumSize(new Dimension(300, 78));

    itemsPanel.setPreferredSize(new Dimension(300, 300));

    // Empty initial model; refreshTable fills the table from pairs during initialize.
    pairTable.setModel(new DefaultTableModel(new Object [][] {

      } ,new String [] {
        "Etiqueta", "Contenido"
      }));
    // Clicks reach onTableMouse through mouseClicked, which gives the double-click edit shortcut.
    pairTable.addMouseListener(this);
    tableScroll.setViewportView(pairTable);

    itemsPanel.add(tableScroll, BorderLayout.CENTER);

    toolPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));

    moveUpButton.setText("<");
    moveUpButton.addActionListener(this);
    toolPanel.add(moveUpButton);

    moveDownButton.setText(">");
    moveDownButton.addActionListener(this);
    toolPanel.add(moveDownButton);

    deleteButton.setText("Eliminar");
    deleteButton.addActionListener(this);
    toolPanel.add(deleteButton);

    addButton.setText("Agregar");
    addButton.addActionListener(this);
    toolPanel.add(addButton);

    editButton.setText("Modificar");
    editButton.addActionListener(this);
    toolPanel.add(editButton);

    itemsPanel.add(toolPanel, BorderLayout.SOUTH);

    contentPanel.add(itemsPanel, BorderLayout.CENTER);

    footerPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    acceptButton.setText("Aceptar");
    acceptButton.addActionListener(this);
    footerPanel.add(acceptButton);

    cancelButton.setText("Cancelar");
    cancelButton.addActionListener(this);
    footerPanel.add(cancelButton);

    contentPanel.add(footerPanel, BorderLayout.SOUTH);

    getContentPane().add(contentPanel, BorderLayout.CENTER);

    pack();
  }

  /*********************
  *
  * EVENTOS
  *
  *********************/

  public void actionPerformed(ActionEvent e) {
    // Dispatches by comparing the event source with each button field, so a button only works if
    // buildUi registered this listener on it.
    if (e.getSource() == moveUpButton)
      moveUp(e);
    else if (e.getSource() == moveDownButton)
      moveDown(e);
    else if (e.getSource() == deleteButton)
      deletePair(e);
    else if (e.getSource() == addButton)
      addPair(e);
    else if (e.getSource() == editButton)
      editPair(e);
    else if (e.getSource() == acceptButton)
      onAccept(e);
    else if (e.getSource() == cancelButton)
      cancel(e);
  }
  public void mouseClicked(MouseEvent e) {
    if (e.getSource() == pairTable)
      onTableMouse(e);
  }
  public void mouseEntered(MouseEvent e) {
  }
  public void mouseExited(MouseEvent e) {
  }
  public void mousePressed(MouseEvent e) {
  }
  public void mouseReleased(MouseEvent e) {
  }
  public void windowActivated(WindowEvent e) {
  }
  public void windowClosed(WindowEvent e) {
  }
  public void windowClosing(WindowEvent e) {
    if (e.getSource() == this)
      closeDialog(e);
  }
  public void windowDeactivated(WindowEvent e) {
  }
  public void windowDeiconified(WindowEvent e) {
  }
  public void windowIconified(WindowEvent e) {
  }
  public void windowOpened(WindowEvent e) {
  }

  private void onTableMouse(MouseEvent e){
    int selectedRow=pairTable.getSelectedRow();
    // Double click is a shortcut to edit the selected pair.
    if (e.getClickCount()==2 && selectedRow!=-1){
      // Checking editButton applies the button's enabling rule to the double-click too; null is
      // passed because editPair ignores the event.
      if (editButton.isEnabled())
        editPair(null);
      return;
    }
  }

  private void editPair(ActionEvent e){
    int selectedRow=pairTable.getSelectedRow();
    // Needs a selected row, which the enabling of editButton guarantees; the prompts start with
    // the pair's current key and value.
    StringPair selectedPair=(StringPair)pairs.get(selectedRow);
    String keyValue="";
    // Repeat each prompt until it gets a valid answer or is cancelled.
    while (true){
      keyValue=UtilI.askInputPrefilled(this, columnNames[0]+"?", selectedPair.key);
      // Cancelling either prompt returns before anything is written, so the pair keeps both old
      // values even after the key was answered.
      if (keyValue==null)
        return;
      if (keyValue.length()==0 && requiredColumns[0])
        UtilI.showProblem(this, "Debe indicar "+columnNames[0]);
      else
        break;
    }
    String contentValue="";
    while (true){
      contentValue=UtilI.askInputPrefilled(this, columnNames[1]+"?", selectedPair.value);
      if (contentValue==null)
        return;
      if (contentValue.length()==0 && requiredColumns[1])
        UtilI.showProblem(this, "Debe indicar "+columnNames[1]);
      else if ((contentValue.length()+keyValue.length())==0)
        UtilI.showMessage(this, "Al menos uno de los dos debe indicarse");
      else
        break;
    }
    // The pair is changed in place; because it is a clone held in pairs, Cancel still discards the
    // change.
    selectedPair.key=keyValue;
    selectedPair.value=contentValue;
    refreshTable();
    refreshButtons();
  }

  private void addPair(ActionEvent e){
    String newKey="";
    // Repeat each prompt until it gets a valid answer or is cancelled.
    while (true){
      // Prompts start empty here, unlike in editPair.
      newKey=UtilI.askInputPrefilled(this, columnNames[0]+"?", "");
      if (newKey==null)
        return;
      if (newKey.length()==0 && requiredColumns[0])
        UtilI.showProblem(this, "Debe indicar "+columnNames[0]);
      else
        break;
    }
    String newValue="";
    while (true){
      newValue=UtilI.askInputPrefilled(this, columnNames[1]+"?", "");
      if (newValue==null)
        return;
      if (newValue.length()==0 && requiredColumns[1])
        UtilI.showProblem(this, "Debe indicar "+columnNames[1]);
      else if ((newValue.length()+newKey.length())==0)
        UtilI.showMessage(this, "Al menos uno de los dos debe indicarse");
      else{
        // New pairs always go to the end of the list, and duplicate keys are accepted as they are.
        pairs.add(new StringPair(newKey, newValue));
        refreshTable();
        refreshButtons();
        return;
      }
    }
  }

  private void deletePair(ActionEvent e){
    // The table index equals the pairs index because refreshTable adds rows in vector order;
    // deleteButton is enabled only when a row is selected.
    pairs.remove(pairTable.getSelectedRow());
    refreshTable();
    refreshButtons();
  }

  private void moveDown(ActionEvent e){
    int selectedRow=pairTable.getSelectedRow();
    // Trace for [A, B, C] with row 0 selected: removing gives [B, C], inserting at 1 gives [B, A,
    // C], and the selection follows A to row 1. Button enabling keeps row + 1 inside the list.
    StringPair current=(StringPair)pairs.get(selectedRow);
    pairs.remove(selectedRow);
    pairs.add(selectedRow+1, current);
    refreshTable();
    // Reselecting the moved row keeps it highlighted for repeated clicks; button states are left
    // to the selection change rather than to a direct refreshButtons call.
    pairTable.setRowSelectionInterval(selectedRow+1, selectedRow+1);
  }

  private void moveUp(ActionEvent e){
    int selectedRow=pairTable.getSelectedRow();
    // The mirror of moveDown: for [A, B, C] with row 2 selected the result is [A, C, B] with row 1
    // selected; this is enabled only for rows above 0.
    StringPair current=(StringPair)pairs.get(selectedRow);
    pairs.remove(selectedRow);
    pairs.add(selectedRow-1, current);
    refreshTable();
    pairTable.setRowSelectionInterval(selectedRow-1, selectedRow-1);
  }

  private void cancel(ActionEvent e){
    // Leaves accepted false, so getPairs returns null and the caller's original list is untouched.
    setVisible(false);
    dispose();
  }

  private void onAccept(ActionEvent e){
    confirm();
  }

  private void confirm(){
    // accepted is set before dispose so getPairs can return the edited list once a modal
    // setVisible(true) returns.
    accepted=true;
    setVisible(false);
    dispose();
  }

  /** Devuelve la lista editada o nulo si se canceló */
  public Vector getPairs(){
    if (!accepted)
      return null;
    // Returns the same vector instance, so the caller receives the edited clones rather than its
    // original pairs.
    return pairs;
  }

  private void closeDialog(WindowEvent e){
    // Same effect as Cancel: closing the window never accepts.
    setVisible(false);
    dispose();
  }

}
