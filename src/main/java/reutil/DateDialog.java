/*
 * Asks for one day, month and year and stores the chosen date in result, which callers read with
 * getResult after the dialog closes. Enter in the day or year field and the Accept button go
 * through validateAndClose, which checks the parts and a year range before building the date. The
 * today and yesterday shortcuts set result directly and close. Cancel and the close box dispose
 * without touching result, so it stays null. isChanged compares the chosen date with the date
 * passed in.
 */
package reutil;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.layout.AbsoluteLayout;

/**
 * Permite ingresar fecha completa (día, mes, año).
 */
public class DateDialog extends JDialog implements ActionListener, WindowListener{

  /**
   * The caller's date, kept only for isChanged; it stays null when none was given.
   */
  private SimpleDate initialDate=null;
  /**
   * Null until a date is chosen; every path that sets it also closes the dialog.
   */
  private SimpleDate result=null;

  private JButton acceptButton;
  private JButton yesterdayButton;
  private JButton cancelButton;
  private JButton todayButton;
  private JComboBox monthCombo;
  private JPanel dayPanel;
  private JPanel buttonPanel;
  private JPanel todayPanel;
  private JTextField yearField;
  private JTextField dayField;

  /*****************
  *
  * CONSTRUCTORES
  *
  *****************/

  public DateDialog(JDialog dialog, boolean modal, String caption, SimpleDate initialDate){
    super(dialog, modal);
    initialize(caption, initialDate);
  }

  public DateDialog(JFrame window, boolean modal, SimpleDate initialDate){
    super(window, modal);
    initialize("Indique la fecha", initialDate);
  }

  public DateDialog(JDialog dialog, boolean modal, SimpleDate initialDate){
    super(dialog, modal);
    initialize("Indique la fecha", initialDate);
  }

  public DateDialog(JDialog dialog, boolean modal){
    super(dialog, modal);
    initialize("Indique la fecha", null);
  }

  public DateDialog(JDialog dialog, boolean modal, String caption){
    super(dialog, modal);
    initialize(caption, null);
  }

  /*****************
  *
  * INICIALIZACION
  *
  *****************/

  private void initialize(String caption, SimpleDate initialDate){
    buildUi();
    if (caption!=null)
      setTitle(caption);
    if (initialDate!=null){
      // Prefill controls from the caller-provided date.
      this.initialDate=initialDate;
      dayField.setText(""+initialDate.day);
      // The combo is 0-based, so month 11 selects index 10.
      monthCombo.setSelectedIndex(initialDate.month-1);
      yearField.setText(""+initialDate.year);
    }else{
      // Default to the current date when no prior value exists.
      monthCombo.setSelectedIndex(new SimpleDate().month-1);
      // The day field stays empty in this case, so the user must type a day before Accept can
      // succeed.
      yearField.setText(""+new SimpleDate().year);
    }
    UtilI.centerWindow(this);
  }

  private void buildUi(){
    dayPanel = new JPanel();
    JLabel monthLabel = new JLabel();
    JLabel dayLabel = new JLabel();
    dayField = new JTextField();
    monthCombo = new JComboBox();
    yearField = new JTextField();
    JLabel yearLabel = new JLabel();
    todayPanel = new JPanel();
    todayButton = new JButton();
    yesterdayButton = new JButton();
    buttonPanel = new JPanel();
    acceptButton = new JButton();
    cancelButton = new JButton();

    setTitle("Ingrese la Fecha");
    addWindowListener(this);

    getContentPane().setLayout(new AbsoluteLayout());

    dayPanel.setLayout(new AbsoluteLayout());

    monthLabel.setText("MES");
    dayPanel.add(monthLabel, new app.layout.ComponentBounds(81, 18, -1, -1));

    dayLabel.setText("DÍA");
    dayPanel.add(dayLabel, new app.layout.ComponentBounds(27, 18, -1, -1));

    dayField.addActionListener(this);
    dayPanel.add(dayField, new app.layout.ComponentBounds(27, 36, 45, -1));

    monthCombo.setMaximumRowCount(12);
    // The combo index plus 1 is taken as the month number, so the twelve entries must stay in
    // calendar order.
    monthCombo.setModel(new DefaultComboBoxModel(new String[] { "1 - Enero", "2 - Febrero", "3 - Marzo", "4 - Abril", "5 - Mayo", "6 - Junio", "7 - Julio", "8 - Agosto", "9 - Septiembre", "o - Octubre", "n - Noviembre", "d - Diciembre" }));
    dayPanel.add(monthCombo, new app.layout.ComponentBounds(81, 36, 126, -1));

    yearField.addActionListener(this);
    dayPanel.add(yearField, new app.layout.ComponentBounds(216, 36, 54, -1));

    yearLabel.setText("AÑO");
    dayPanel.add(yearLabel, new app.layout.ComponentBounds(216, 18, -1, -1));

    todayPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 11, 1));

    todayButton.setText("HOY");
    todayButton.addActionListener(this);
    todayPanel.add(todayButton);

    yesterdayButton.setText("AYER");
    yesterdayButton.addActionListener(this);
    todayPanel.add(yesterdayButton);

    dayPanel.add(todayPanel, new app.layout.ComponentBounds(0, 117, 297, 36));

    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 16, 5));

    acceptButton.setText("Aceptar");
    acceptButton.addActionListener(this);
    buttonPanel.add(acceptButton);

    cancelButton.setText("Cancelar");
    cancelButton.addActionListener(this);
    buttonPanel.add(cancelButton);

    dayPanel.add(buttonPanel, new app.layout.ComponentBounds(0, 72, 297, 36));

    getContentPane().add(dayPanel, new app.layout.ComponentBounds(0, 0, 297, 153));

    pack();
  }

  /*****************
  *
  * EVENTOS
  *
  *****************/

  public void actionPerformed(ActionEvent e) {
    // Enter in either text field submits the whole form, just like Accept.
    if (e.getSource() == dayField)
      parseDayInput(e);
    else if (e.getSource() == yearField)
      submitOnYear(e);
    else if (e.getSource() == todayButton)
      setToday(e);
    else if (e.getSource() == yesterdayButton)
      setYesterday(e);
    else if (e.getSource() == acceptButton)
      submit(e);
    else if (e.getSource() == cancelButton)
      cancel(e);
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

  private void setYesterday(ActionEvent e){
    // Capture yesterday as a day/month/year result.
    result=DateUtil.addDays(new SimpleDate(), -1);
    setVisible(false);
    dispose();
  }

  private void setToday(ActionEvent e){
    // Capture today as a day/month/year result.
    result=new SimpleDate();
    setVisible(false);
    dispose();
  }

  private void parseDayInput(ActionEvent e){
    String input=dayField.getText().trim();
    // Allow quick entry as day-month, for example "19-11".
    if (input.indexOf("-")>0){
      // Trace for "19-11": the dash is at index 2, dayText is "19", and monthText "11" passes the
      // 1..12 check, so the day field becomes "19" and the combo moves to index 10 before
      // validation. A leading dash (index 0) or an out-of-range month skips the split, and the
      // whole text, dash included, is validated as the day.
      String dayText=input.substring(0, input.indexOf("-"));
      String monthText=input.substring(input.indexOf("-")+1);
      if (Validators.isIntInRange(monthText, 1, 12)){
        int monthNumber=Integer.parseInt(monthText);
        dayField.setText(dayText);
        monthCombo.setSelectedIndex(monthNumber-1);
        validateAndClose();
        return;
      }
    }
    validateAndClose();
  }

  private void submitOnYear(ActionEvent e){
    validateAndClose();
  }

  private void cancel(ActionEvent e){
    setVisible(false);
    dispose();
  }

  private void submit(ActionEvent e){
    validateAndClose();
  }

  private void validateAndClose(){
    UtilI.sanitizeDialog(this);
    String dayText=dayField.getText();
    String monthText=""+(monthCombo.getSelectedIndex()+1);
    String yearText=yearField.getText();
    // The year bounds 2000..2050 are inclusive and are only checked when isValidDateParts accepts
    // the parts. On failure the dialog stays open for another try.
    if (!DateUtil.isValidDateParts(dayText, monthText, yearText) || Integer.parseInt(yearText)<2000 || Integer.parseInt(yearText)>2050){
      UtilI.showProblem(this, "La fecha es inválida.");
      return;
    }
    // The date is rebuilt as day-month-year text; for example day "7" with combo index 2 gives
    // "7-3-" followed by the year text.
    result=new SimpleDate(dayField.getText()+"-"+monthText+"-"+yearField.getText());
    setVisible(false);
    dispose();
  }

  /** Devuelve el resultado */
  public SimpleDate getResult(){
    // Null after Cancel or the close box, or if no date was ever accepted.
    return result;
  }

  public boolean isChanged(){
    // Returns false when either date is missing, so a dialog opened without an initial date never
    // reports a change.
    if (initialDate==null || result==null)
      return false;
    // Day, month and year are compared.
    if (initialDate.day!=result.day || initialDate.month!=result.month || initialDate.year!=result.year)
      return true;
    return false;
  }

  private void closeDialog(WindowEvent e){
    // Same as Cancel: result keeps its current value, which is null because every path that sets
    // it also closes.
    setVisible(false);
    dispose();
  }

}
