/*
 * Tests the period dialog: typed dates, every shortcut, validation and cancel. Each case opens a
 * modal dialog through Gui.open, acts on it, and reads the chosen range from the finished task.
 * Accepting or choosing a shortcut closes the dialog, and cancelling yields a null range.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.Test;

public class PeriodDialogTest {

	@Test
	public void takesTypedDates() throws Exception {
		FutureTask<PeriodDialog> t = Gui.open(() -> new PeriodDialog((JDialog) null, true));
		PeriodDialog w = Gui.window(PeriodDialog.class);
		// The text fields in order are from-day, from-year, to-day and to-year. Months are picked
		// in combo boxes.
		Gui.type(w, 0, "5");
		// Months are indexed from 0, so index 2 is March and index 3 is April, as the expected
		// "05-03-2024 - 20-04-2024" shows.
		month(w, 40, 2);
		Gui.type(w, 1, "2024");
		Gui.type(w, 2, "20");
		month(w, 70, 3);
		Gui.type(w, 3, "2024");
		Gui.click(w, "Aceptar");
		assertEquals("05-03-2024 - 20-04-2024", Gui.result(t).getSelectedRange().toString());
	}

	@Test
	public void eachShortcutGivesTheRangeItsLabelSays() throws Exception {
		// Expected ranges are computed from today with the same DateUtil calls, so the test holds
		// on any run date.
		SimpleDate today = new SimpleDate();
		SimpleDate prev = DateUtil.addMonths(new SimpleDate(1, today.month, today.year), -1);
		SimpleDate eleventhBack = DateUtil.addMonths(new SimpleDate(1, today.month, today.year), -11);
		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("Mes Actual", new DateRange(today.month, today.year).toString());
		expected.put("Mes Anterior", new DateRange(prev.month, prev.year).toString());
		// This shortcut runs from the first of the previous month to whatever endOfPreviousMonth
		// gives for today.
		expected.put("Mes Anterior a la Fecha", prev + " - " + DateUtil.endOfPreviousMonth(today));
		// The 3, 6 and 12 buttons go back 90, 180 and 365 days and end today.
		expected.put("3", DateUtil.addDays(today, -90) + " - " + today);
		expected.put("6", DateUtil.addDays(today, -180) + " - " + today);
		expected.put("12", DateUtil.addDays(today, -365) + " - " + today);
		expected.put("HOY", today + " - " + today);
		expected.put("AYER", DateUtil.addDays(today, -1) + " - " + DateUtil.addDays(today, -1));
		// the last entry of the twelve months list
		expected.put(DateUtil.monthNamesLong[eleventhBack.month] + "-" + eleventhBack.year,
				new DateRange(eleventhBack.month, eleventhBack.year).toString());

		// A new dialog is opened for each shortcut, and the shortcut alone must close it with its
		// range.
		for (Map.Entry<String, String> e : expected.entrySet()) {
			// The initial dates are in 2020, so a shortcut that changed nothing would fail the
			// comparison.
			FutureTask<PeriodDialog> t = Gui.open(() -> new PeriodDialog((JDialog) null, true, new SimpleDate(1, 1, 2020), new SimpleDate(2, 1, 2020)));
			PeriodDialog w = Gui.window(PeriodDialog.class);
			// The twelve-month list is found by its 13 entries.
			JComboBox<?> months = Gui.find(w, JComboBox.class, c -> c.getItemCount() == 13);
			// Month-year labels contain "-" and are chosen in the combo box. Every other key is a
			// button's text.
			if (e.getKey().contains("-"))
				Gui.onEdt(() -> months.setSelectedItem(e.getKey()));
			else
				Gui.click(w, e.getKey());
			assertEquals(e.getKey(), e.getValue(), Gui.result(t).getSelectedRange().toString());
		}
	}

	@Test
	public void refusesBadDatesAndCancelGivesNull() throws Exception {
		// The first date comes after the second, which is the first error checked on accept.
		FutureTask<PeriodDialog> t = Gui.open(() -> new PeriodDialog((JDialog) null, true, new SimpleDate(20, 4, 2024), new SimpleDate(5, 3, 2024)));
		PeriodDialog w = Gui.window(PeriodDialog.class);
		Gui.click(w, "Aceptar");
		assertEquals("La primera fecha no puede ser posterior a la segunda.", Gui.closeMessage());
		// With April as the from-month, day 31 gives 31-04-2024, which does not exist.
		Gui.type(w, 0, "31");
		Gui.click(w, "Aceptar");
		assertEquals("Ingrese fechas válidas.", Gui.closeMessage());
		// A refused accept keeps the dialog open.
		assertTrue(w.isShowing());
		Gui.click(w, "Cancelar");
		assertNull(Gui.result(t).getSelectedRange());
	}

	/** Picks a month in the "Desde" (y 40) or "Hasta" (y 70) row. */
	static void month(PeriodDialog w, int y, int index) {
		// The two month combo boxes are told apart only by their y position.
		JComboBox<?> c = Gui.find(w, JComboBox.class, x -> x.getY() == y);
		Gui.onEdt(() -> c.setSelectedIndex(index));
	}
}
