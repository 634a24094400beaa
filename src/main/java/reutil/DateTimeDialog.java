/*
 * Asks for a date plus an hour and minute, and stores them separately in result and timeResult for
 * getDate and getTime. Enter in any text field, or Accept, runs validateAndClose, which checks the
 * date parts and then the time before setting both results. The today, yesterday and now buttons
 * set both results directly and close. A date passed in is stored in result at once; Cancel and
 * the close box clear it to null.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.layout.AbsoluteLayout;

/**
 * Solicita fecha y hora.
 */
public class DateTimeDialog extends JDialog implements ActionListener, WindowListener{

  /**
   * Resultado de la fecha ingresada por el usuario
   */

  private SimpleDate result=null;
  /**
   * Resultado de la hora ingresada por el usuario
   */
  private CellValue timeResult=null;

  private JButton acceptButton;
  private JButton nowButton;
  private JButton yesterdayButton;
  private JButton cancelButton;
  private JButton todayButton;
  private JComboBox monthCombo;
  private JLabel hoursLabel;
  private JLabel hhLabel;
  private JLabel mmLabel;
  private JPanel mainPanel;
  private JPanel buttonPanel;
  private JPanel nowPanel;
  private JTextField yearField;
  private JTextField dayField;
  private JTextField hourField;
  private JTextField minuteField;

  /********************
  *
  * CONSTRUCTORES
  *
  ********************/

  public DateTimeDialog(JDialog dialog, boolean modal, String caption, SimpleDate date, CellValue time){
    super(dialog, modal);
    initialize(caption, date, time);
  }

  /*************
  *
  * INICIO
  *
  *************/

  private void initialize(String caption, SimpleDate date, CellValue time){
    buildUi();
    if (caption!=null)
      setTitle(caption);
    if (date!=null){
      // Prefill every date control from the caller-provided instant.
      result=date;
      dayField.setText(""+date.day);
      monthCombo.setSelectedIndex(date.month-1);
      yearField.setText(""+date.year);
    }else{
      // Default to today's date when the caller didn't provide one.
      monthCombo.setSelectedIndex(new SimpleDate().month-1);
      yearField.setText(""+new SimpleDate().year);
    }
    // The time is optional; with none given, the hour and minute fields start empty.
    if (time!=null){
      // Prefill the time fields when a previous value exists.
      hourField.setText(""+time.hour);
      minuteField.setText(""+time.minute);
    }
    UtilI.centerWindow(this);
  }

  private void buildUi(){
    mainPanel = new JPanel();
    JLabel monthLabel = new JLabel();
    JLabel dayLabel = new JLabel();
    dayField = new JTextField();
    monthCombo = new JComboBox();
    yearField = new JTextField();
    JLabel yearLabel = new JLabel();
    nowPanel = new JPanel();
    todayButton = new JButton();
    yesterdayButton = new JButton();
    nowButton = new JButton();
    buttonPanel = new JPanel();
    acceptButton = new JButton();
    cancelButton = new JButton();
    hourField = new JTextField();
    JLabel colonLabel = new JLabel();
    minuteField = new JTextField();
    hoursLabel = new JLabel();
    hhLabel = new JLabel();
    mmLabel = new JLabel();

    // With DISPOSE_ON_CLOSE and closeDialog both handling the close box, the window is disposed
    // either way; closeDialog also hides it first.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle("Ingrese la Fecha y la Hora");
    addWindowListener(this);

    getContentPane().setLayout(new AbsoluteLayout());

    mainPanel.setLayout(new AbsoluteLayout());

    monthLabel.setText("MES");
    mainPanel.add(monthLabel, new app.layout.ComponentBounds(72, 18, -1, -1));

    dayLabel.setText("DÍA");
    mainPanel.add(dayLabel, new app.layout.ComponentBounds(27, 18, -1, -1));

    dayField.addActionListener(this);
    mainPanel.add(dayField, new app.layout.ComponentBounds(27, 36, 30, -1));

    monthCombo.setMaximumRowCount(12);
    // The selected index plus 1 is taken as the month number, so the entries must stay in calendar
    // order.
    monthCombo.setModel(new DefaultComboBoxModel(new String[] { "1 - Enero", "2 - Febrero", "3 - Marzo", "4 - Abril", "5 - Mayo", "6 - Junio", "7 - Julio", "8 - Agosto", "9 - Septiembre", "o - Octubre", "n - Noviembre", "d - Diciembre" }));
    mainPanel.add(monthCombo, new app.layout.ComponentBounds(72, 36, 130, -1));

    yearField.addActionListener(this);
    mainPanel.add(yearField, new app.layout.ComponentBounds(216, 36, 60, -1));

    yearLabel.setText("AÑO");
    mainPanel.add(yearLabel, new app.layout.ComponentBounds(216, 18, -1, -1));

    nowPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 11, 1));

    todayButton.setText("HOY");
    todayButton.addActionListener(this);
    nowPanel.add(todayButton);

    yesterdayButton.setText("AYER");
    yesterdayButton.addActionListener(this);
    nowPanel.add(yesterdayButton);

    nowButton.setText("AHORA");
    nowButton.addActionListener(this);
    nowPanel.add(nowButton);

    mainPanel.add(nowPanel, new app.layout.ComponentBounds(0, 180, 297, 27));

    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 16, 5));

    acceptButton.setText("Aceptar");
    acceptButton.addActionListener(this);
    buttonPanel.add(acceptButton);

    cancelButton.setText("Cancelar");
    cancelButton.addActionListener(this);
    buttonPanel.add(cancelButton);

    mainPanel.add(buttonPanel, new app.layout.ComponentBounds(0, 126, 297, 36));

    hourField.addActionListener(this);
    mainPanel.add(hourField, new app.layout.ComponentBounds(27, 81, 30, -1));

    colonLabel.setText(":");
    mainPanel.add(colonLabel, new app.layout.ComponentBounds(72, 81, -1, -1));

    minuteField.addActionListener(this);
    mainPanel.add(minuteField, new app.layout.ComponentBounds(81, 81, 30, -1));

    hoursLabel.setText("hrs.");
    mainPanel.add(hoursLabel, new app.layout.ComponentBounds(117, 81, -1, -1));

    hhLabel.setText("HH");
    mainPanel.add(hhLabel, new app.layout.ComponentBounds(27, 63, -1, -1));

    mmLabel.setText("MM");
    mainPanel.add(mmLabel, new app.layout.ComponentBounds(81, 63, -1, -1));

    getContentPane().add(mainPanel, new app.layout.ComponentBounds(0, 0, 300, 216));

    pack();
  }

  /*************
  *
  * EVENTOS
  *
  *************/

  public void actionPerformed(ActionEvent e) {
    // Enter in any of the four text fields validates the whole form, not just that field.
    if (e.getSource() == dayField)
      onDayEntered(e);
    else if (e.getSource() == yearField)
      onYearEntered(e);
    else if (e.getSource() == todayButton)
      setToday(e);
    else if (e.getSource() == yesterdayButton)
      setYesterday(e);
    else if (e.getSource() == nowButton)
      setNow(e);
    else if (e.getSource() == acceptButton)
      submit(e);
    else if (e.getSource() == cancelButton)
      cancel(e);
    else if (e.getSource() == hourField)
      onHourEntered(e);
    else if (e.getSource() == minuteField)
      onMinuteEntered(e);
  }
  public void windowActivated(WindowEvent e) {
  }
  public void windowClosed(WindowEvent e) {
  }
  public void windowClosing(WindowEvent e) {
    if (e.getSource()==this)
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

  /***************
  *
  * ACCIONES
  *
  ***************/

  private void setYesterday(ActionEvent e){
    // Yesterday is computed from the current date with DateUtil.addDays and -1, and the dialog
    // closes without validation.
    result=DateUtil.addDays(new SimpleDate(), -1);
    // Start times at midnight for the selected date.
    timeResult=new CellValue();
    // The chained assignment sets second, minute and hour to 0, so the time is 00:00:00.
    timeResult.second=timeResult.minute=timeResult.hour=0;
    setVisible(false);
    dispose();
  }

  private void setToday(ActionEvent e){
    result=new SimpleDate();
    // Start times at midnight for the selected date.
    timeResult=new CellValue();
    timeResult.second=timeResult.minute=timeResult.hour=0;
    setVisible(false);
    dispose();
  }

  private void onDayEntered(ActionEvent e){
    validateAndClose();
  }

  private void onYearEntered(ActionEvent e){
    validateAndClose();
  }

  private void cancel(ActionEvent e){
    // Signal cancellation.
    result=null;
    // timeResult isn't reset here; it is still null because every path that sets it also closes
    // the dialog.
    setVisible(false);
    dispose();
  }

  private void submit(ActionEvent e){
    validateAndClose();
  }

  private void validateAndClose(){
    UtilI.sanitizeDialog(this);
    // The month combo is 0-based while DateUtil expects 1-based values.
    String dayText=dayField.getText();
    String monthText=""+(monthCombo.getSelectedIndex()+1);
    // Unlike DateDialog, no year range is enforced; only isValidDateParts decides.
    if (!DateUtil.isValidDateParts(dayText, monthText, yearField.getText())){
      UtilI.showProblem(this, "La fecha es inválida.");
      return;
    }
    String hourText=hourField.getText();
    String minuteText=minuteField.getText();
    // The time is checked only after the date passes, so a bad date is reported first and a bad
    // time only on a later try.
    if (!DateUtil.isValidTime(hourText, minuteText)){
      UtilI.showProblem(this, "Ingrese una hora válida.");
      return;
    }else{
      // This is the only place where both results are set from typed input, so a failed check
      // leaves any prefilled result unchanged.
      result=new SimpleDate(dayField.getText()+"-"+monthText+"-"+yearField.getText());
      // Typed times always get second 0; for example hour "9" and minute "05" become hour 9,
      // minute 5, second 0.
      timeResult=new CellValue(Integer.parseInt(hourText), Integer.parseInt(minuteText), 0);
      setVisible(false);
      dispose();
    }
  }

  public SimpleDate getDate(){
    // Null after Cancel or the close box.
    return result;
  }

  public CellValue getTime(){
    // Null unless Accept, Enter, or one of the today, yesterday and now buttons closed the dialog.
    return timeResult;
  }

  private void closeDialog(WindowEvent e){
    // Same as cancel.
    result=null;
    setVisible(false);
    dispose();
  }

  private void onHourEntered(ActionEvent e){
    validateAndClose();
  }

  private void onMinuteEntered(ActionEvent e){
    validateAndClose();
  }

  private void setNow(ActionEvent e){
    result=new SimpleDate();
    // Keeps the no-argument CellValue as it is, without the zeroing that the today and yesterday
    // buttons apply.
    timeResult=new CellValue();
    setVisible(false);
    dispose();
  }

}
