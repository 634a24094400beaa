/*
 * Calendar helpers built on SimpleDate's public day, month (1–12) and year fields. addDays and
 * addMonths convert to a GregorianCalendar with month minus one, let Calendar do the arithmetic,
 * and read the fields back into a new SimpleDate. The range builders and month-end helpers are
 * built from these two methods. String checks and parsing use the dd-mm-yyyy form.
 * isValidDateParts rejects impossible dates by passing them through a lenient calendar. Time
 * helpers read java.sql.Time fields in the default time zone, and all padding goes through
 * formatDate.
 */
package reutil;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

	// *** Common data
	public static String[] monthNamesLong = { "", "Enero", "Febrero", "Marzo",
			"Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre",
			"Octubre", "Noviembre", "Diciembre" };

	/**
	 * Index 0 of both name arrays is filler, so a 1-based month indexes its name directly: month 3
	 * gives Marzo or Mar. A month outside 0–12 makes formatLong and formatShort throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] monthNamesShort = { "", "Ene", "Feb", "Mar", "Abr",
			"May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic" };

	// True when d falls on or after the 1st of the month two months from today.
	public static boolean isInMonthRange(SimpleDate d) {
		// Example: on 15 Nov 2024, adding two months gives 15 Jan 2025, and forcing the day to 1
		// makes the bound 1 Jan 2025. A day beyond the target month is clamped before the reset.
		SimpleDate ipMonth = DateUtil.addMonths(new SimpleDate(), 2);
		ipMonth.day = 1;
		return d.compareDates(ipMonth) >= 0;
	}

	public static DateRange currentMonthRange() {
		SimpleDate todayDate = new SimpleDate();
		SimpleDate firstDayOfMonth = todayDate.copy();
		firstDayOfMonth.day = 1;
		return new DateRange(firstDayOfMonth, todayDate);
	}

	public static DateRange previousMonthRange() {
		SimpleDate todayDate = new SimpleDate();
		SimpleDate firstDayOfMonth = todayDate.copy();
		firstDayOfMonth.day = 1;
		// Starts on the 1st of the previous month but still ends today, so it spans more than one
		// month: on 20 May it runs from 1 Apr to 20 May.
		SimpleDate firstDayOfMonthPrevious = DateUtil.addMonths(
				firstDayOfMonth, -1);
		return new DateRange(firstDayOfMonthPrevious, todayDate);
	}

	public static DateRange weekRange(SimpleDate d) {
		// dayOfWeek counts Monday as 0, so the range runs Monday to Sunday. For Wednesday 15 May
		// 2024 it steps back 2 days to Monday 13 May and ends on Sunday 19 May.
		SimpleDate startDate = DateUtil.addDays(d, -dayOfWeek(d));
		SimpleDate endDate = DateUtil.addDays(startDate, 6);
		DateRange range = new DateRange(startDate, endDate);
		return range;
	}

	public static int lastDayOfMonth(SimpleDate fromDate) {
		SimpleDate obj = fromDate.copy();
		obj.day = 1;
		// Moves to the 1st of the next month, rolling December into January of the following year,
		// then steps back one day. For February 2024, 1 Mar 2024 minus one day gives 29.
		obj.month = obj.month + 1;

		if (obj.month > 12) {
			obj.month = 1;
			obj.year = obj.year + 1;
		}

		return DateUtil.addDays(obj, -1).day;
	}

	public static boolean isNullDate(SimpleDate date) {
		return date == null;
	}

	public static boolean isValidRange(DateRange range) {
		return range != null && !isNullDate(range.start)
				&& !isNullDate(range.end);
	}

	public static String formatLong(SimpleDate d) {
		return d.day + " de " + monthNamesLong[d.month] + " de " + d.year;
	}

	public static String formatShort(SimpleDate d) {
		return d.day + " " + monthNamesShort[d.month] + " " + d.year;
	}

	public static boolean isValidDate(String s) {

		// Strings under 10 characters are rejected before any splitting, so text with single-digit
		// parts such as 1-1-2020 returns false here.
		if (s == null || s.length() < 10) {
			return false;
		}

		int pos1 = s.indexOf('-');

		if (pos1 == -1) {
			return false;
		}

		String dia = s.substring(0, pos1);
		int pos2 = s.lastIndexOf('-');

		// With only one dash, lastIndexOf equals pos1 and the string is rejected. Otherwise the
		// month is everything between the first and the last dash.
		if (pos2 == -1 || pos2 <= pos1) {
			return false;
		}

		return isValidDateParts(dia, s.substring(pos1 + 1, pos2),
				s.substring(pos2 + 1));
	}

	public static boolean isValidDateParts(String dia, String mes, String agno) {
		if (!Validators.isIntInRange(dia, 1, 31)
				|| !Validators.isIntInRange(mes, 1, 12)
				|| !(Validators.isIntAtLeast(agno, 1))) {
			return false;
		}

		// See if the date really exists

		int diaV = Integer.parseInt(dia);
		int mesV = Integer.parseInt(mes);
		int agnoV = Integer.parseInt(agno);

		// The calendar is lenient, so an impossible day rolls forward: 31-02-2023 becomes 3 Mar
		// 2023, the day reads back as 3 instead of 31, and the date is rejected. clear() zeroes
		// the time fields first.
		GregorianCalendar gc = new GregorianCalendar();
		gc.clear();
		gc.set(agnoV, mesV - 1, diaV);

		if (gc.get(Calendar.DAY_OF_MONTH) != diaV) {
			return false;
		}

		// Valid
		return true;
	}

	public static boolean isValidTime(String hh, String mi) {
		if (!Validators.isIntInRange(hh, 0, 23)
				|| !Validators.isIntInRange(mi, 0, 59)) {
			return false;
		}
		return true;
	}

	public static int getMinute(java.sql.Time sqlTime) {
		GregorianCalendar gc = new GregorianCalendar();
		Date date = new Date(sqlTime.getTime());
		gc.setTime(date);

		int minute = gc.get(Calendar.MINUTE);
		return minute;
	}

	public static int getHour(java.sql.Time sqlTime) {
		GregorianCalendar gc = new GregorianCalendar();
		Date date = new Date(sqlTime.getTime());
		gc.setTime(date);

		int hour = gc.get(Calendar.HOUR_OF_DAY);
		return hour;
	}

	public static int getSecond(java.sql.Time sqlTime) {
		GregorianCalendar gc = new GregorianCalendar();
		Date date = new Date(sqlTime.getTime());
		gc.setTime(date);

		int second = gc.get(Calendar.SECOND);
		return second;
	}

	public static java.sql.Time currentTime() {
		java.sql.Time sqlNow = new java.sql.Time(System.currentTimeMillis());
		return sqlNow;
	}

	public static int dayOfWeek(SimpleDate date) {
		// Monday: 0, Sunday: 6
		GregorianCalendar gregorianCalendar = new GregorianCalendar(date.year,
				date.month - 1, date.day);
		int day = gregorianCalendar.get(Calendar.DAY_OF_WEEK);

		// Calendar numbers Sunday 1 through Saturday 7. Subtracting 2 maps Monday to 0 and
		// Saturday to 5, and Sunday is mapped to 6 here.
		if (day == 1) {
			// Sunday
			return 6;
		}

		// Monday = 0
		return day - 2;
	}

	public static Timestamp currentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static String formatTime(java.sql.Time sqlTime) {
		// Reuses the date padder for a time: 9:05:07 is first formatted as 09-05-07, then the
		// dashes become colons, giving 09:05:07.
		return DateUtil.formatWithDash(DateUtil.getHour(sqlTime),
				DateUtil.getMinute(sqlTime), DateUtil.getSecond(sqlTime))
				.replace('-', ':');
	}

	public static java.sql.Date parseSqlDate(String s) {
		// Parse dd-mm-yyyy into GregorianCalendar
		int day = Integer.parseInt(s.substring(0, s.indexOf('-')));
		int month = Integer.parseInt(s.substring(s.indexOf('-') + 1, s
				.lastIndexOf('-')));
		int year = Integer.parseInt(s.substring(s.lastIndexOf('-') + 1));
		// No check is made on the text: a missing dash or a non-numeric part throws. The cleared,
		// lenient calendar yields local midnight and rolls values forward, so 31-02-2023 becomes 3
		// Mar 2023.
		GregorianCalendar theCalendar = new GregorianCalendar();
		theCalendar.clear();
		theCalendar.set(year, month - 1, day);

		// Create SQL date.
		java.sql.Date sqlDate = new java.sql.Date(theCalendar
				.getTimeInMillis());
		return sqlDate;
	}

	public static String formatWithDash(String day, String month, String year) {
		return DateUtil.formatWithDash(Integer.parseInt(day), Integer
				.parseInt(month), Integer.parseInt(year));
	}

	public static String toDbString(SimpleDate date) throws SQLException {
		return "" + date.toYmdInt();
	}

	public static int daysBetween(SimpleDate startDate, SimpleDate stopDate) {
		GregorianCalendar calStart = new GregorianCalendar(startDate.year,
				startDate.month - 1, startDate.day);
		GregorianCalendar calEnd = new GregorianCalendar(stopDate.year,
				stopDate.month - 1, stopDate.day);
		int daysCount = 0;

		// Returns the start date minus the stop date, in days. The earlier calendar is stepped one
		// day at a time until year and day-of-year match, counting down when the start is earlier.
		// Start 1 Mar and stop 4 Mar give -3; swapping them gives 3.
		while (calStart.get(Calendar.DAY_OF_YEAR) != calEnd
				.get(Calendar.DAY_OF_YEAR)
				|| calStart.get(Calendar.YEAR) != calEnd.get(Calendar.YEAR)) {
			if (calStart.before(calEnd)) {
				calStart.add(Calendar.DAY_OF_MONTH, 1);
				daysCount--;
			} else if (calStart.after(calEnd)) {
				calEnd.add(Calendar.DAY_OF_MONTH, 1);
				daysCount++;
			}
		}

		return daysCount;
	}

	// *** Private utilities
	private static String formatWithDash(int day, int month, int year) {
		return formatDate(day, month, year, "-");
	}

	/**
	 * Pads each part below 10 with one zero and leaves larger values as they are: (5, 3, 2024,
	 * "/") gives 05/03/2024, and a year of 7 gives 07.
	 */
	public static String formatDate(int day, int month, int year, String sep) {
		String s = "";

		if (day < 10) {
			s = "0";
		}

		s = s + day + sep;

		if (month < 10) {
			s = s + "0";
		}

		s = s + (month) + sep;

		if (year < 10) {
			s = s + "0";
		}

		s = s + year;
		return s;
	}

	public static SimpleDate addDays(SimpleDate startDate, int numDays) {
		GregorianCalendar gregorianCalendar = new GregorianCalendar(
				startDate.year, startDate.month - 1, startDate.day);
		gregorianCalendar.add(Calendar.DAY_OF_MONTH, numDays);
		return new SimpleDate(gregorianCalendar.get(Calendar.DAY_OF_MONTH),
				gregorianCalendar.get(Calendar.MONTH) + 1, gregorianCalendar
						.get(Calendar.YEAR));
	}

	public static SimpleDate addMonths(SimpleDate startDate, int monthsToAdd) {
		GregorianCalendar gregorianCalendar = new GregorianCalendar(
				startDate.year, startDate.month - 1, startDate.day);
		// Calendar.add clamps to the target month's length: 31 Jan 2024 plus one month is 29 Feb
		// 2024.
		gregorianCalendar.add(Calendar.MONTH, monthsToAdd);
		return new SimpleDate(gregorianCalendar.get(Calendar.DAY_OF_MONTH),
				gregorianCalendar.get(Calendar.MONTH) + 1, gregorianCalendar
						.get(Calendar.YEAR));
	}

	public static SimpleDate today() {
		return new SimpleDate();
	}

	/**
	 * Keeps d's day in the previous month, lowering it until isValidDateParts accepts it: 15 Mar
	 * 2024 gives 15 Feb 2024, and 31 Mar 2024 gives 29 Feb 2024. January wraps to December of the
	 * year before.
	 */
	public static SimpleDate endOfPreviousMonth(SimpleDate d) {
		int day = d.day;
		int month = d.month;
		int year = d.year;
		month--;

		if (month == 0) {
			month = 12;
			year--;
		}

		while (!DateUtil.isValidDateParts("" + day, "" + month, "" + year)) {
			day--;
		}

		return new SimpleDate(day, month, year);
	}

	public static SimpleDate lastDayOfPreviousMonth(SimpleDate d) {
		int day = d.day;
		int month = d.month;
		int year = d.year;
		month--;

		if (month == 0) {
			month = 12;
			year--;
		}

		// Counting down from 31 finds the month's length. For any March 2024 date the month
		// becomes February: 31 and 30 fail and 29 is accepted.
		day = 31;

		while (!DateUtil.isValidDateParts("" + day, "" + month, "" + year)) {
			day--;
		}

		return new SimpleDate(day, month, year);
	}
}
