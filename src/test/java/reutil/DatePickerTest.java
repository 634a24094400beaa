/*
 * Drives DateDialog, DateTimeDialog and DayTimeDialog through Gui as a user would. Each dialog's
 * constructor runs on its own thread through Gui.open, and Gui.window finds the dialog once it
 * shows. The test fills it by typing into its n-th text field or picking in its n-th combo, then
 * closes it with a button, Enter or the close box. Gui.result waits for the constructor to return,
 * and the test then reads what the dialog kept. A refused input is checked through the text that
 * Gui.closeMessage reads and closes.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

public class DatePickerTest {

	@Test
	public void dateDialogTakesATypedDate() throws Exception {
		FutureTask<DateDialog> t = Gui.open(() -> new DateDialog((JDialog) null, true));
		DateDialog w = Gui.window(DateDialog.class);
		Gui.type(w, 0, "7");
		// Combo index 2 becomes month 3, as the expected "07-03-2024" shows; the typed day "7"
		// comes back padded to "07".
		pick(w, 0, 2);
		Gui.type(w, 1, "2024");
		Gui.click(w, "Aceptar");
		assertEquals("07-03-2024", Gui.result(t).getResult().toString());

		// "día-mes" typed in the day field, then Enter
		t = Gui.open(() -> new DateDialog((JDialog) null, true, new SimpleDate(1, 1, 2030)));
		w = Gui.window(DateDialog.class);
		Gui.type(w, 0, "19-11");
		// Enter on the day field accepts without the button; the year, not typed, is taken from
		// the prefilled 2030.
		enter(w, 0);
		assertEquals("19-11-2030", Gui.result(t).getResult().toString());

		// a new day in the same month and year is a change
		t = Gui.open(() -> new DateDialog((JDialog) null, true, new SimpleDate(1, 11, 2030)));
		w = Gui.window(DateDialog.class);
		Gui.type(w, 0, "19");
		Gui.click(w, "Aceptar");
		// Only the day differs from the prefilled 1-11-2030, and isChanged must still be true.
		assertTrue(Gui.result(t).isChanged());
	}

	@Test
	public void dateDialogRefusesAYearOutOfRangeAndCancelGivesNull() throws Exception {
		// Year 2051 is expected to be refused, so Aceptar shows the invalid-date message and the
		// dialog stays open.
		FutureTask<DateDialog> t = Gui.open(() -> new DateDialog((JDialog) null, true, new SimpleDate(5, 6, 2051)));
		DateDialog w = Gui.window(DateDialog.class);
		Gui.click(w, "Aceptar");
		assertEquals("La fecha es inválida.", Gui.closeMessage());
		assertTrue(w.isShowing());
		Gui.click(w, "Cancelar");
		// Cancelar after a refused date gives a null result, not the prefilled date.
		assertNull(Gui.result(t).getResult());
	}

	@Test
	public void dateTimeDialogTakesADateAndTime() throws Exception {
		FutureTask<DateTimeDialog> t = Gui.open(() -> new DateTimeDialog(null, true, "Fecha", null, null));
		DateTimeDialog w = Gui.window(DateTimeDialog.class);
		Gui.type(w, 0, "31");
		// Index 11 gives December, hence "31-12-2025"; the minute "7" comes back as "07", with
		// seconds "00".
		pick(w, 0, 11);
		Gui.type(w, 1, "2025");
		Gui.type(w, 2, "23");
		Gui.type(w, 3, "7");
		Gui.click(w, "Aceptar");
		DateTimeDialog d = Gui.result(t);
		assertEquals("31-12-2025 23:07:00", new DateTime(d.getDate(), d.getTime()).toString());
	}

	@Test
	public void dateTimeDialogRefusesBadInputAndCancelOrCloseGivesNull() throws Exception {
		// 31 April does not exist, so the prefilled date is refused first; once the day is 30,
		// hour 24 is refused by the time check.
		FutureTask<DateTimeDialog> t = Gui.open(() -> new DateTimeDialog(null, true, null, new SimpleDate(31, 4, 2024), new CellValue(10, 0)));
		DateTimeDialog w = Gui.window(DateTimeDialog.class);
		Gui.click(w, "Aceptar");
		assertEquals("La fecha es inválida.", Gui.closeMessage());
		Gui.type(w, 0, "30");
		Gui.type(w, 2, "24");
		Gui.click(w, "Aceptar");
		assertEquals("Ingrese una hora válida.", Gui.closeMessage());
		Gui.click(w, "Cancelar");
		assertNull(Gui.result(t).getDate());

		// the close box with a prefilled date
		t = Gui.open(() -> new DateTimeDialog(null, true, null, new SimpleDate(30, 4, 2024), null));
		DateTimeDialog w2 = Gui.window(DateTimeDialog.class);
		// Closing through the window's closing event, not Cancelar, must also leave date and time
		// null although a date was prefilled.
		Gui.onEdt(() -> w2.dispatchEvent(new WindowEvent(w2, WindowEvent.WINDOW_CLOSING)));
		assertNull(Gui.result(t).getDate());
		assertNull(Gui.result(t).getTime());
	}

	@Test
	public void dayTimeDialogTakesADayAndTime() throws Exception {
		FutureTask<DayTimeDialog> t = Gui.open(() -> new DayTimeDialog(null, true, 3, new CellValue(9, 5)));
		DayTimeDialog w = Gui.window(DayTimeDialog.class);
		// The first text field shows the prefilled hour 9 without a leading zero.
		assertEquals("9", Gui.all(w, JTextField.class).get(0).getText());
		// Index 6 gives day 7 in the result, one more than the index.
		pick(w, 0, 6);
		Gui.type(w, 0, "18");
		Gui.type(w, 1, "45");
		// Enter in the minutes field accepts the dialog.
		enter(w, 1);
		ScheduleEntry e = Gui.result(t).getResult();
		assertEquals(7, e.day);
		assertEquals("18:45:00", e.time.toTimeString());
	}

	@Test
	public void dayTimeDialogRefusesABadTimeAndCancelGivesNull() throws Exception {
		FutureTask<DayTimeDialog> t = Gui.open(() -> new DayTimeDialog(null, true));
		DayTimeDialog w = Gui.window(DayTimeDialog.class);
		Gui.type(w, 0, "12");
		// Minute 60 is out of range and brings up the time message.
		Gui.type(w, 1, "60");
		Gui.click(w, "Aceptar");
		assertEquals("Ingrese una hora válida.", Gui.closeMessage());
		Gui.click(w, "Cancelar");
		assertNull(Gui.result(t).getResult());
	}

	/** Picks an item of the n-th combo of the window. */
	static void pick(JDialog w, int n, int index) {
		// Combos are counted in the order in which Gui.all walks the component tree.
		JComboBox<?> c = Gui.all(w, JComboBox.class).get(n);
		// Selection runs on the event thread through Gui.onEdt, which then pauses so listeners
		// have run before the next step.
		Gui.onEdt(() -> c.setSelectedIndex(index));
	}

	/** Enter in the n-th text field. */
	static void enter(JDialog w, int n) {
		JTextField f = Gui.all(w, JTextField.class).get(n);
		// postActionEvent fires the field's action listeners, as pressing Enter does.
		Gui.onEdt(() -> f.postActionEvent());
	}
}
