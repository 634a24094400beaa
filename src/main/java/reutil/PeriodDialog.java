/*
 * Lets the user pick a date range and keeps it in selectedRange, which getSelectedRange returns
 * after the dialog closes. The range can be typed as day, month and year for a from date and a to
 * date. It can also be chosen through shortcuts: a combo of the current month and the eleven
 * before it, and buttons for today, yesterday, the current month, the previous month, the month
 * before the date, and the last 3, 6 or 12 months. Each constructor builds the layout, fills the
 * fields from an initial range or from the current month and year, then fills the month combo and
 * centres the window. Most shortcuts write into the fields and go through validateAndClose, which
 * checks both dates and their order before storing the range; the last-N buttons store a range
 * directly.
 */
package reutil;

import java.awt.FlowLayout;
import java.awt.Insets;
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
import javax.swing.WindowConstants;

import app.layout.ComponentBounds;
import app.layout.AbsoluteLayout;

public class PeriodDialog extends JDialog
		implements ActionListener, WindowListener {

	private JComboBox periodCombo, fromMonthCombo, toMonthCombo;
	private JButton last3Button, last6Button, last12Button;
	private JButton previousMonthButton, currentMonthButton;
	private JButton todayButton, yesterdayButton;
	private JLabel fromDayLabel, yearLabel, toLabel, lastLabel, monthsLabel;
	private JPanel currentMonthPanel, previousMonthPanel;
	private JPanel mainPanel, lastMonthsPanel, todayPanel;
	private JButton acceptButton, cancelButton;
	private JTextField fromDayField, fromYearField;
	private JTextField toDayField, toYearField;
	/**
	 * selectedRange stays null until a choice succeeds, being assigned only right before the
	 * dialog is disposed. monthRanges[i] holds the range behind periodCombo entry i + 1, because
	 * entry 0 is the prompt.
	 */
	private DateRange selectedRange = null, monthRanges[] = new DateRange[12];
	private JButton previousMonthToDateButton;

	public PeriodDialog(javax.swing.JFrame parent, boolean modal) {
		super(parent, modal);
		// selectedRange is still null here, because field initialisers run before this body. The
		// dialog therefore starts on the current month and year rather than on a given range.
		setupDialog(null, selectedRange);
	}

	public PeriodDialog(javax.swing.JFrame parent, boolean modal, String title) {
		super(parent, modal);
		setupDialog(title, selectedRange);
	}

	public PeriodDialog(JDialog parent, String title, DateRange range) {
		// Dialogo modal de seleccion de periodo, con rango inicial
		super(parent, true);
		setupDialog(title, range);
	}

	public PeriodDialog(JDialog parent, boolean modal, SimpleDate from, SimpleDate to) {
		super(parent, modal);
		if (from != null && to != null) {
			// A range is built only when both dates are given. If either one is null, the dialog
			// opens on the current month, as the constructors without a range do.
			setupDialog(null, new DateRange(from, to)); // con fechas iniciales
		} else {
			setupDialog(null, null);
		}
	}

	public PeriodDialog(JDialog parent, boolean modal, DateRange range) {
		super(parent, modal);
		setupDialog(null, range);
	}

	private void setupDialog(String title, DateRange range) {
		buildLayout();
		if (title != null) {
			setTitle(title);
		}
		if (range != null) {
			fillFields(range.start, range.end);
		} else {
			// Without a range, the day fields stay blank and both month combos and year fields
			// show the current month and year. In month 3, for example, both combos select index
			// 2.
			int month = (new SimpleDate()).month; // current month (1-12)
			fromMonthCombo.setSelectedIndex(month - 1); // JCombo index (0 to 11)
			toMonthCombo.setSelectedIndex(month - 1);
			String year = "" + (new SimpleDate()).year;
			fromYearField.setText("" + year);
			toYearField.setText("" + year);
		}
		// The month combo is filled after the fields. Adding its first item to the empty combo
		// selects it while this dialog already listens to it, and onPeriodSelected treats that
		// index 0 as no choice, so filling the combo does not close the dialog.
		populateMonthCombo();
		UtilI.centerWindow(this);
	}

	public PeriodDialog(JDialog parent, boolean modal) {
		super(parent, true);
		buildLayout();
		int month = (new SimpleDate()).month; // current month (1-12)
		fromMonthCombo.setSelectedIndex(month - 1); // JCombo index (0 to 11)
		toMonthCombo.setSelectedIndex(month - 1);
		String year = "" + (new SimpleDate()).year;
		fromYearField.setText(year);
		toYearField.setText(year);
		populateMonthCombo();
		UtilI.centerWindow(this);
	}

	/**
	 * Copies the given dates into the input fields. Month m selects combo index m - 1, so m is
	 * expected to be 1 to 12. A null date leaves that row's day and month as they are and only
	 * resets its year to the current year.
	 */
	private void fillFields(SimpleDate fdate, SimpleDate tdate) {

		if (fdate != null) {
			fromDayField.setText(fdate.day + "");
			fromMonthCombo.setSelectedIndex(fdate.month - 1);
			fromYearField.setText(fdate.year + "");
		} else {
			fromYearField.setText(new SimpleDate().year + "");
		}

		if (tdate != null) {
			toDayField.setText(tdate.day + "");
			toMonthCombo.setSelectedIndex(tdate.month - 1);
			toYearField.setText(tdate.year + "");
		} else {
			toYearField.setText(new SimpleDate().year + "");
		}
	}

	/**
	 * Adds the prompt first, then one entry per month, walking backwards from the current month
	 * and storing the matching DateRange in monthRanges at the same offset. Starting in month 2,
	 * the entries are months 2 and 1 of the current year, then 12 down to 3 of the previous year,
	 * twelve in all. When month reaches 0 it wraps to 12 and the year drops by one.
	 */
	private void populateMonthCombo() {
		periodCombo.addItem(" - seleccione mes de aquí - ");
		int month = (new SimpleDate()).month;
		int year = (new SimpleDate()).year;
		// populate the current month and the eleven before it, newest first
		for (int i = 0; i < 12; i++) {
			periodCombo.addItem(DateUtil.monthNamesLong[month] + "-" + year);
			monthRanges[i] = new DateRange(month, year);
			month--;
			if (month == 0) {
				month = 12;
				year--;
			}
		}
	}

	private void buildLayout() {
		mainPanel = new JPanel();
		fromDayField = new JTextField();
		JLabel fromLabel = new JLabel();
		fromYearField = new JTextField();
		acceptButton = new JButton();
		cancelButton = new JButton();
		JLabel monthLabel = new JLabel();
		toDayField = new JTextField();
		toYearField = new JTextField();
		fromDayLabel = new JLabel();
		toMonthCombo = new JComboBox<String>();
		fromMonthCombo = new JComboBox<String>();
		yearLabel = new JLabel();
		toLabel = new JLabel();
		periodCombo = new JComboBox<String>();
		previousMonthPanel = new JPanel();
		previousMonthToDateButton = new JButton();
		todayPanel = new JPanel();
		todayButton = new JButton();
		yesterdayButton = new JButton();
		currentMonthPanel = new JPanel();
		previousMonthButton = new JButton();
		currentMonthButton = new JButton();
		lastMonthsPanel = new JPanel();
		lastLabel = new JLabel();
		last3Button = new JButton();
		last6Button = new JButton();
		last12Button = new JButton();
		monthsLabel = new JLabel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Ingrese el Período");
		addWindowListener(this);

		getContentPane().setLayout(new AbsoluteLayout());

		mainPanel.setLayout(new AbsoluteLayout());

		fromDayField.addActionListener(this);
		mainPanel.add(fromDayField, new ComponentBounds(70, 40, 30, -1));

		fromLabel.setText("Desde");
		mainPanel.add(fromLabel, new ComponentBounds(20, 40, -1, -1));

		fromYearField.addActionListener(this);
		mainPanel.add(fromYearField, new ComponentBounds(250, 40, 50, -1));

		acceptButton.setText("Aceptar");
		acceptButton.addActionListener(this);
		mainPanel.add(acceptButton, new ComponentBounds(80, 110, -1, -1));

		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(this);
		mainPanel.add(cancelButton, new ComponentBounds(160, 110, -1, -1));

		monthLabel.setText("Mes");
		mainPanel.add(monthLabel, new ComponentBounds(110, 20, -1, -1));

		toDayField.addActionListener(this);
		mainPanel.add(toDayField, new ComponentBounds(70, 70, 30, -1));

		toYearField.addActionListener(this);
		mainPanel.add(toYearField, new ComponentBounds(250, 70, 50, -1));

		fromDayLabel.setText("Día");
		mainPanel.add(fromDayLabel, new ComponentBounds(70, 20, -1, -1));

		// The combos hold only labels. The code reads and writes the month through the selected
		// index, with index + 1 as the month number, so these twelve entries must stay in
		// January-to-December order.
		toMonthCombo.setMaximumRowCount(12);
		toMonthCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "1 - Enero", "2 - Febrero", "3 - Marzo",
				"4 - Abril", "5 - Mayo", "6 - Junio", "7 - Julio", "8 - Agosto", "9 - Septiembre", "o - Octubre",
				"n - Noviembre", "d - Diciembre" }));
		mainPanel.add(toMonthCombo, new ComponentBounds(110, 70, 130, -1));

		fromMonthCombo.setMaximumRowCount(12);
		fromMonthCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "1 - Enero", "2 - Febrero",
				"3 - Marzo", "4 - Abril", "5 - Mayo", "6 - Junio", "7 - Julio", "8 - Agosto", "9 - Septiembre",
				"o - Octubre", "n - Noviembre", "d - Diciembre" }));
		mainPanel.add(fromMonthCombo, new ComponentBounds(110, 40, 130, -1));

		yearLabel.setText("Año");
		mainPanel.add(yearLabel, new ComponentBounds(250, 20, -1, -1));

		toLabel.setText("Hasta");
		mainPanel.add(toLabel, new ComponentBounds(20, 70, -1, -1));

		// Thirteen rows show the prompt plus all twelve months without scrolling.
		periodCombo.setMaximumRowCount(13);
		periodCombo.addActionListener(this);
		mainPanel.add(periodCombo, new ComponentBounds(70, 160, 180, -1));

		previousMonthPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));

		previousMonthToDateButton.setText("Mes Anterior a la Fecha");
		previousMonthToDateButton.addActionListener(this);
		previousMonthPanel.add(previousMonthToDateButton);

		mainPanel.add(previousMonthPanel, new ComponentBounds(9, 234, 297, 36));

		todayPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 11, 1));

		todayButton.setText("HOY");
		todayButton.addActionListener(this);
		todayPanel.add(todayButton);

		yesterdayButton.setText("AYER");
		yesterdayButton.addActionListener(this);
		todayPanel.add(yesterdayButton);

		mainPanel.add(todayPanel, new ComponentBounds(9, 270, 297, 27));

		currentMonthPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 16, 1));

		currentMonthButton.setText("Mes Actual");
		currentMonthButton.addActionListener(this);
		currentMonthPanel.add(currentMonthButton);

		previousMonthButton.setText("Mes Anterior");
		previousMonthButton.addActionListener(this);
		currentMonthPanel.add(previousMonthButton);

		mainPanel.add(currentMonthPanel, new ComponentBounds(9, 198, 297, 36));

		lastLabel.setText("Últimos");
		lastMonthsPanel.add(lastLabel);

		last3Button.setText("3");
		last3Button.setMargin(new Insets(2, 11, 2, 11));
		last3Button.addActionListener(this);
		lastMonthsPanel.add(last3Button);

		last6Button.setText("6");
		last6Button.setMargin(new Insets(2, 11, 2, 11));
		last6Button.addActionListener(this);
		lastMonthsPanel.add(last6Button);

		last12Button.setText("12");
		last12Button.setMargin(new Insets(2, 11, 2, 11));
		last12Button.addActionListener(this);
		lastMonthsPanel.add(last12Button);

		monthsLabel.setText("meses");
		lastMonthsPanel.add(monthsLabel);

		mainPanel.add(lastMonthsPanel, new ComponentBounds(9, 306, 297, 36));

		getContentPane().add(mainPanel, new ComponentBounds(0, 0, 320, 342));

		pack();
	}

	/**
	 * Pressing Enter in any of the four text fields runs validateAndClose, as Aceptar does. Apart
	 * from Cancelar, every other source is a shortcut that fills or stores a range.
	 */
	public void actionPerformed(ActionEvent evt) {

		if (evt.getSource() == fromDayField)
			onFromDayEntered(evt);
		else if (evt.getSource() == fromYearField)
			onFromYearEntered(evt);
		else if (evt.getSource() == acceptButton)
			onAccept(evt);
		else if (evt.getSource() == cancelButton)
			onCancel(evt);
		else if (evt.getSource() == toDayField)
			onToDayEntered(evt);
		else if (evt.getSource() == toYearField)
			onToYearEntered(evt);
		else if (evt.getSource() == periodCombo)
			onPeriodSelected(evt);
		else if (evt.getSource() == previousMonthToDateButton)
			onPreviousMonthToDate(evt);
		else if (evt.getSource() == todayButton)
			onToday(evt);
		else if (evt.getSource() == yesterdayButton)
			onYesterday(evt);
		else if (evt.getSource() == currentMonthButton)
			onCurrentMonth(evt);
		else if (evt.getSource() == previousMonthButton)
			onPreviousMonth(evt);
		else if (evt.getSource() == last3Button)
			onLast3(evt);
		else if (evt.getSource() == last6Button)
			onLast6(evt);
		else if (evt.getSource() == last12Button)
			onLast12(evt);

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

	/**
	 * Yesterday is used for both ends, so the range covers a single day, and it is then validated
	 * like typed input.
	 */
	private void onYesterday(ActionEvent evt) {
		// Setea los valores de ayer

		SimpleDate dateAux = new SimpleDate();

		dateAux = DateUtil.addDays(dateAux, -1);
		
		fillFields(dateAux, dateAux);

		validateAndClose();

	}

	private void onToday(ActionEvent evt) {
		// Setea los valores de hoy

		SimpleDate date = new SimpleDate();

		// El from va con la fecha actual y el to tb.
		fillFields(date, date);

		validateAndClose();
	}

	/**
	 * Whatever dates resetToLastMonth puts in the range are copied into the fields and pass the
	 * same validation as typed dates. A null end leaves the to-row's day and month unchanged.
	 */
	private void onPreviousMonthToDate(ActionEvent evt) {

		DateRange dr = new DateRange(null, null);

		// Reseteo al ultimo mes con el date del mes anterior
		dr.resetToLastMonth();

		fillFields(dr.start, dr.end);

		validateAndClose();

	}

	private void onPreviousMonth(ActionEvent evt) {

		// Index 2 is the previous month, because populateMonthCombo adds the prompt at index 0 and
		// the current month at index 1.
		periodCombo.setSelectedIndex(2);
		validateAndClose();

	}

	private void onCurrentMonth(ActionEvent evt) {

		// Index 1 is the current month, the first entry after the prompt.
		periodCombo.setSelectedIndex(1);
		validateAndClose();
	}

	private void onPeriodSelected(ActionEvent evt) {
		int index = periodCombo.getSelectedIndex();
		// Index 0 is the prompt and -1 means nothing is selected; neither maps to a month, so the
		// dialog stays open.
		if (index <= 0)
			return;
		// Combo entry n corresponds to monthRanges[n - 1]; entry 1 is the current month.
		DateRange range = monthRanges[index - 1];
		fillFields(range.start, range.end);
		validateAndClose();
	}

	private void onToYearEntered(ActionEvent evt) {
		validateAndClose();
	}

	/**
	 * Closes without touching selectedRange, so getSelectedRange returns null for a cancelled
	 * dialog.
	 */
	private void onCancel(ActionEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	 * Shared by Aceptar, Enter in the text fields and most shortcuts. On any failure it shows a
	 * message and returns with the dialog still open and selectedRange unchanged, so the user can
	 * correct the fields.
	 */
	private void validateAndClose() {
		UtilI.sanitizeDialog(this);
		// Each month is passed as combo index + 1, so the fourth entry is checked as month 4.
		if (!DateUtil.isValidDateParts(fromDayField.getText(),
				(fromMonthCombo.getSelectedIndex() + 1) + "", fromYearField.getText())
				|| !DateUtil.isValidDateParts(toDayField.getText(),
						(toMonthCombo.getSelectedIndex() + 1) + "", toYearField.getText())) {
			UtilI.showProblem(this, "Ingrese fechas válidas.");
			return;
		}
		// Builds each date from day-month-year text. With day 5, the third month and year text Y,
		// the string is 5-3-Y.
		SimpleDate fdate = new SimpleDate(fromDayField.getText() + "-" + (fromMonthCombo.getSelectedIndex() + 1) + "-"
				+ fromYearField.getText());
		SimpleDate tdate = new SimpleDate(
				toDayField.getText() + "-" + (toMonthCombo.getSelectedIndex() + 1) + "-" + toYearField.getText());
		// A positive compareDates result rejects a from date that is after the to date. Equal
		// dates pass, giving a one-day range.
		if (fdate.compareDates(tdate) > 0) {
			UtilI.showProblem(this, "La primera fecha no puede ser posterior a la segunda.");
			return;
		}
		// The range is stored before hiding, so a modal caller that resumes from setVisible(false)
		// already finds it.
		selectedRange = new DateRange(fdate, tdate);
		setVisible(false);
		dispose();
	}

	private void onAccept(ActionEvent evt) {
		validateAndClose();
	}

	/**
	 * Read after the dialog closes; it is null when the dialog was cancelled or closed without a
	 * valid choice.
	 */
	public DateRange getSelectedRange() {
		return selectedRange;
	}

	/**
	 * Closing the window is treated the same as Cancelar.
	 */
	private void onWindowClosing(WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	private void onFromDayEntered(ActionEvent evt) {

		validateAndClose();

	}

	private void onToDayEntered(ActionEvent evt) {
		validateAndClose();
	}

	private void onFromYearEntered(ActionEvent evt) {
		validateAndClose();
	}

	/**
	 * Goes back 90 days from today rather than three calendar months. It skips the fields and
	 * validateAndClose and stores the range directly. The 6 and 12 buttons do the same with 180
	 * and 365 days.
	 */
	private void onLast3(ActionEvent evt) {
		selectedRange = new DateRange(DateUtil.addDays(new SimpleDate(), -90), new SimpleDate());
		setVisible(false);
		dispose();
	}

	private void onLast6(ActionEvent evt) {
		selectedRange = new DateRange(DateUtil.addDays(new SimpleDate(), -180), new SimpleDate());
		setVisible(false);
		dispose();
	}

	private void onLast12(ActionEvent evt) {
		selectedRange = new DateRange(DateUtil.addDays(new SimpleDate(), -365), new SimpleDate());
		setVisible(false);
		dispose();
	}

}
