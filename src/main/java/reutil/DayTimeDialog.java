/*
 * Collects a weekday and an hour and minute, and hands them back as a ScheduleEntry. A constructor
 * builds the widgets in buildUi, then populate presets the title, day and time. Aceptar, or Enter
 * in either time field, runs submit, which validates the text, fills result and closes. Cancelar
 * or the window's close button only disposes. The caller reads getResult once the dialog has
 * closed; it stays null unless submit succeeded.
 */
package reutil;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

import app.layout.AbsoluteLayout;
import app.layout.ComponentBounds;

public class DayTimeDialog extends JDialog implements ActionListener, WindowListener
	{
	/**
	 * Null until a submit passes validation, so a null from getResult means the user cancelled or
	 * closed the window.
	 */
	private ScheduleEntry result=null;
	
	public DayTimeDialog (JDialog parent, boolean modal)
		{
		super (parent,modal);
		// No title, day or time is given, so the buildUi defaults stay: the first weekday is
		// selected and both time fields start empty.
		populate (null,-1,null);
		}
	
	public DayTimeDialog (JDialog parent, boolean modal, int day, CellValue time)
		{
		super (parent,modal);
		// Day counts from 1, so day 3 selects combo index 2, "3 - Miércoles"; the title given here
		// replaces the one set in buildUi.
		populate ("Indique día y hora",day,time);
		}
	
	private void populate (String title, int day, CellValue time)
		{
		buildUi();
		
		if (title!=null) setTitle (title);
		// A day of -1 keeps the combo's default selection.
		if (day!=-1) dayCombo.setSelectedIndex (day-1);
		if (time!=null)
			{
			hourField.setText (time.hour+"");
			minuteField.setText (time.minute+"");
			}
		
		// Called after buildUi has packed the dialog, once the dialog has its size.
		UtilI.centerWindow (this);
		}
	
	private void buildUi()
		{
		contentPanel=new javax.swing.JPanel();
		javax.swing.JLabel dayLabel=new javax.swing.JLabel();
		buttonPanel=new javax.swing.JPanel();
		acceptButton=new javax.swing.JButton();
		cancelButton=new javax.swing.JButton();
		hourField=new javax.swing.JTextField();
		javax.swing.JLabel colonLabel=new javax.swing.JLabel();
		minuteField=new javax.swing.JTextField();
		hoursLabel=new javax.swing.JLabel();
		hoursHeaderLabel=new javax.swing.JLabel();
		minutesHeaderLabel=new javax.swing.JLabel();
		dayCombo=new javax.swing.JComboBox();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Ingrese la Fecha y la Hora");
		addWindowListener(this);
		getContentPane().setLayout(new AbsoluteLayout());

		contentPanel.setLayout(new AbsoluteLayout());

		dayLabel.setText("Día de la Semana");
		contentPanel.add(dayLabel, new ComponentBounds(27, 18, -1, -1));

		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,16,5));

		acceptButton.setText("Aceptar");
		acceptButton.addActionListener(this);

		buttonPanel.add(acceptButton);

		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(this);

		buttonPanel.add(cancelButton);

		contentPanel.add(buttonPanel, new ComponentBounds(0, 81, 297, 36));

		// Enter in the hour field submits the form directly, as it does in the minute field below.
		hourField.addActionListener(this);

		contentPanel.add(hourField, new ComponentBounds(162, 36, 30, -1));

		colonLabel.setText(":");
		contentPanel.add(colonLabel, new ComponentBounds(207, 36, -1, -1));

		minuteField.addActionListener(this);

		contentPanel.add(minuteField, new ComponentBounds(216, 36, 30, -1));

		hoursLabel.setText("hrs.");
		contentPanel.add(hoursLabel, new ComponentBounds(252, 36, -1, -1));

		hoursHeaderLabel.setText("HH");
		contentPanel.add(hoursHeaderLabel, new ComponentBounds(162, 18, -1, -1));

		minutesHeaderLabel.setText("MM");
		contentPanel.add(minutesHeaderLabel, new ComponentBounds(216, 18, -1, -1));

		dayCombo.setMaximumRowCount(12);
		dayCombo.setModel(new javax.swing.DefaultComboBoxModel(new String [] {
			"1 - Lunes",
			"2 - Martes",
			"3 - Miércoles",
			"4 - Jueves",
			"5 - Viernes",
			"6 - Sábado",
			"7 - Domingo"
		}));

		contentPanel.add(dayCombo, new ComponentBounds(27, 36, 117, -1));

		getContentPane().add(contentPanel, new ComponentBounds(0, 0, 297, 126));

		pack();
		}

	/**
	 * One listener serves both buttons and both text fields, so the event source picks the action.
	 */
	public void actionPerformed(ActionEvent e)
		{
		if (e.getSource()==acceptButton) onAccept(e);
		else if (e.getSource()==cancelButton) onCancel(e);
		else if (e.getSource()==hourField) onHourFieldAction (e);
		else if (e.getSource()==minuteField) onMinuteFieldAction (e);
		}

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}

	/**
	 * Closing the window leads to the same dispose as Cancelar, leaving result null.
	 */
	public void windowClosing(WindowEvent e)
		{
		if (e.getSource()==this) closeFromWindow(e);
		}

	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
	
	
	private void onCancel(ActionEvent e)
		{
		this.setVisible(false);
		this.dispose();
		}

	private void onAccept(ActionEvent e)
		{
		submit();
		}
	
	private void submit()
		{
		String hrS=hourField.getText();
		String minS=minuteField.getText();
		// The text is checked before Integer.parseInt, so parsing runs only on input that
		// DateUtil.isValidTime accepted; on failure the dialog stays open and result keeps its
		// previous value.
		if (!DateUtil.isValidTime(hrS,minS))
			{
			UtilI.showProblem (this,"Ingrese una hora válida.");
			return;
			}
		
		// result is filled only here, after validation.
		result=new ScheduleEntry();
		// Maps back from combo index to day number: index 4 gives day 5, "Viernes".
		result.day=dayCombo.getSelectedIndex()+1;
		// Seconds are always stored as 0; for the inputs "9" and "05" this builds
		// CellValue(9,5,0).
		result.time=new CellValue (Integer.parseInt(hrS),Integer.parseInt(minS),0);
		
		this.setVisible(false);
		this.dispose();
		}
	
	/**
	 * Returns null after a cancel or window close, otherwise the entry built by the last
	 * successful submit.
	 */
	public ScheduleEntry getResult()
		{
		return (result);
		}

	private void closeFromWindow(WindowEvent e)
		{
		this.setVisible(false);
		this.dispose();
		}
	
	private void onHourFieldAction (ActionEvent event)
		{
		submit();
		}
	
	private void onMinuteFieldAction (ActionEvent event)
		{
		submit();
		}
	
	
// INSTANCE VARIABLES DECLARATION                    
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox dayCombo;
    private javax.swing.JLabel hoursLabel;
    private javax.swing.JLabel hoursHeaderLabel;
    private javax.swing.JLabel minutesHeaderLabel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JTextField hourField;
    private javax.swing.JTextField minuteField;
// End of variables declaration                  
	}
