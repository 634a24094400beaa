/*
 * Exercises the date, date-time and time value types and their helpers without any window. It
 * checks parsing and formatting in day-month-year and year-month-day forms, packed integer keys,
 * SQL literals, and calendar arithmetic across month and year ends. It also reads the packed
 * columns back from an in-memory H2 database. Fixed dates are used throughout, except for one
 * block tied to today's date.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.Test;

public class DateValuesTest {

	@Test
	public void parsesAndFormatsBothWays() throws Exception {
		// Single-digit day and month are accepted on parse and padded to two digits on output.
		SimpleDate d = new SimpleDate("5-3-2024");
		assertEquals("05-03-2024", d.toString());
		assertEquals("2024-03-05", d.formatYmd());
		// The packed form is year*10000 + month*100 + day: 2024*10000 + 3*100 + 5 = 20240305.
		assertEquals(20240305, d.toYmdInt());
		assertEquals("05-03-2024", SimpleDate.parseYmd("2024-03-05").toString());
		assertEquals("05-03-2024", SimpleDate.fromPacked(20240305).toString());
		// Zero stands for no date and comes back as null.
		assertNull(SimpleDate.fromPacked(0));
		assertEquals("5 de Marzo de 2024", DateUtil.formatLong(d));
		assertEquals("5 Mar 2024", DateUtil.formatShort(d));
		assertEquals("20240305", SqlLiterals.toSqlDate(d));
		// A null date becomes the SQL keyword NULL instead of a value.
		assertEquals("NULL", SqlLiterals.toSqlDate(null));
		// The embedded single quote is doubled inside the surrounding quotes.
		assertEquals("'O''Higgins'", SqlLiterals.toSqlString("O'Higgins"));
		try {
			// toYmdInt throws a checked SQLException for a year it treats as too old; 1989 must be
			// refused, and the message must carry the date.
			new SimpleDate(1, 1, 1989).toYmdInt();
			fail("año antiguo aceptado");
		} catch (SQLException e) {
			assertEquals("No se acepta FECHA de AÑO MUY ANTIGUO: 01-01-1989", e.getMessage());
		}

		DateTime dt = DateTime.parseDateTime("2024-03-05 09:30:15");
		assertEquals("05-03-2024 09:30:15", dt.toString());
		// The long key appends hhmmss to the packed date: 20240305 followed by 093015.
		assertEquals(20240305093015L, dt.toLongKey());
		assertEquals("05-03-2024 09:30:15", new DateTime(20240305093015L).toString());
		assertEquals("20240305093015", SqlLiterals.toSqlTime(dt));

		CellValue t = new CellValue("9:05");
		assertEquals("09:05:00", t.toTimeString());
		// toString drops the seconds, while toTimeString keeps them.
		assertEquals("09:05", t.toString());
		// Time packs as hour*10000 + minute*100 + second: 9*10000 + 30*100 + 15 = 93015, with no
		// leading zero.
		assertEquals(93015, new CellValue("09:30:15").toInt());
		assertEquals("09:30:15", CellValue.fromInt(93015).toTimeString());
		assertEquals("93015", SqlLiterals.toSqlValue(new CellValue(93015)));

		// Report splits a period at its first and last blank
		assertEquals("01-02-2024 - 29-02-2024", new DateRange(2, 2024).toString());
	}

	@Test
	public void addsAndCountsAcrossMonthAndYearEnds() {
		assertEquals("01-02-2024", DateUtil.addDays(new SimpleDate(31, 1, 2024), 1).toString());
		assertEquals("01-01-2024", DateUtil.addDays(new SimpleDate(31, 12, 2023), 1).toString());
		assertEquals("29-02-2024", DateUtil.addDays(new SimpleDate(1, 3, 2024), -1).toString());
		// Adding one month to 31 January clamps to the last day of February, which is 29 in leap
		// year 2024.
		assertEquals("29-02-2024", DateUtil.addMonths(new SimpleDate(31, 1, 2024), 1).toString());
		assertEquals("15-02-2025", DateUtil.addMonths(new SimpleDate(15, 11, 2024), 3).toString());
		// Minus 12 months goes back across a year end.
		assertEquals("15-12-2023", DateUtil.addMonths(new SimpleDate(15, 12, 2024), -12).toString());
		assertEquals(29, DateUtil.lastDayOfMonth(new SimpleDate(10, 2, 2024)));
		assertEquals(28, DateUtil.lastDayOfMonth(new SimpleDate(10, 2, 2023)));
		assertEquals(31, DateUtil.lastDayOfMonth(new SimpleDate(10, 12, 2023)));
		assertEquals("29-02-2024", DateUtil.endOfPreviousMonth(new SimpleDate(31, 3, 2024)).toString());
		assertEquals("15-12-2023", DateUtil.endOfPreviousMonth(new SimpleDate(15, 1, 2024)).toString());

		// negative when the first date is the earlier one
		assertEquals(-3, DateUtil.daysBetween(new SimpleDate(1, 3, 2024), new SimpleDate(4, 3, 2024)));
		// daysBetween is the first date minus the second, so an earlier first date gives a
		// negative count, here -1 across the year end.
		assertEquals(-1, DateUtil.daysBetween(new SimpleDate(31, 12, 2023), new SimpleDate(1, 1, 2024)));
		// 2024 is a leap year, so a year back from 1 January 2025 is 366 days.
		assertEquals(366, DateUtil.daysBetween(new SimpleDate(1, 1, 2025), new SimpleDate(1, 1, 2024)));

		// Monday 0 ... Sunday 6
		assertEquals(0, DateUtil.dayOfWeek(new SimpleDate(4, 3, 2024)));
		// 10 March 2024 is a Sunday, which is 6 when Monday is counted as 0.
		assertEquals(6, DateUtil.dayOfWeek(new SimpleDate(10, 3, 2024)));
		// The week of Thursday 7 March runs from Monday the 4th to Sunday the 10th.
		assertEquals("04-03-2024 - 10-03-2024", DateUtil.weekRange(new SimpleDate(7, 3, 2024)).toString());

		assertTrue(DateUtil.isValidDateParts("29", "2", "2024"));
		// 31 April fails, although each part alone is in range.
		assertFalse(DateUtil.isValidDateParts("31", "4", "2023"));
		// The month range includes its last day; 1 April falls outside the March range.
		assertTrue(new SimpleDate(31, 3, 2024).isInRange(new DateRange(3, 2024)));
		assertFalse(new SimpleDate(1, 4, 2024).isInRange(new DateRange(3, 2024)));

		// Tied to the clock: twoAhead is set directly to day 1 of the month two months ahead, and
		// isInMonthRange must accept it but refuse today and the day before it.
		SimpleDate today = new SimpleDate();
		SimpleDate twoAhead = DateUtil.addMonths(today, 2);
		twoAhead.day = 1;
		assertFalse(DateUtil.isInMonthRange(today));
		assertFalse(DateUtil.isInMonthRange(DateUtil.addDays(twoAhead, -1)));
		assertTrue(DateUtil.isInMonthRange(twoAhead));
		assertEquals(today.toString(), DateUtil.today().toString());
		assertTrue(DateUtil.isValidRange(new DateRange(3, 2024)));
		assertTrue(DateUtil.isValidRange(DateUtil.previousMonthRange()));
		// A range whose start is null is not valid.
		assertFalse(DateUtil.isValidRange(new DateRange(null, today)));
	}

	@Test
	public void readsThePackedFormsFromAResultSet() throws Exception {
		// The in-memory H2 database is discarded when the connection closes at the end of the try.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:datevalues")) {
			c.createStatement().execute("CREATE TABLE T(N INT, D INT, DT BIGINT, H INT)");
			PreparedStatement ins = c.prepareStatement("INSERT INTO T VALUES(?,?,?,?)");
			ins.setInt(1, 1);
			ins.setInt(2, new SimpleDate(29, 2, 2024).toYmdInt());
			// The date-time key has 14 digits, more than an int holds, so it goes into a BIGINT
			// column.
			ins.setLong(3, new DateTime(new SimpleDate(31, 12, 2023), new CellValue(23, 59, 58)).toLongKeyChecked());
			ins.setInt(4, new CellValue(7, 5, 9).toInt());
			ins.executeUpdate();
			ins.setInt(1, 2);
			ins.setNull(2, Types.INTEGER);
			ins.setNull(3, Types.BIGINT);
			// The second row has SQL NULL in every value column, and each fromResultSet must turn
			// that into null.
			ins.setNull(4, Types.INTEGER);
			ins.executeUpdate();

			// ORDER BY N makes the row with the values come first.
			ResultSet rs = c.createStatement().executeQuery("SELECT * FROM T ORDER BY N");
			rs.next();
			assertEquals("29-02-2024", SimpleDate.fromResultSet(rs, "D").toString());
			assertEquals("31-12-2023 23:59:58", DateTime.fromResultSet(rs, "DT").toString());
			assertEquals("07:05:09", CellValue.fromResultSet(rs, "H").toTimeString());
			rs.next();
			assertNull(SimpleDate.fromResultSet(rs, "D"));
			assertNull(DateTime.fromResultSet(rs, "DT"));
			assertNull(CellValue.fromResultSet(rs, "H"));
		}
	}
}
