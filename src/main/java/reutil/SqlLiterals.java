package reutil;

import java.sql.SQLException;

/**
 * Turns Java values into SQL literal text for building statements, writing NULL for absent values,
 * and builds yyyymmdd day numbers for year and month ranges.
 */
public class SqlLiterals {
	static public String toSqlLong(long number) {
		// Both 0 and -1 are written as NULL, so neither can be stored as a number this way.
		return(number == 0 || number == -1) ? "NULL"	: ""+ number;
  }

	static public String toSqlString(String s) {
		// Single quotes are doubled, so it's becomes 'it''s'.
		return (s == null) ? "NULL" : "'" + s.replace("'", "''") + "'";
	}

	static public String toSqlDate(SimpleDate d) throws SQLException {
		return (d == null) ? "NULL" : "" + d.toYmdInt();
	}

	static public String toSqlTime(DateTime d) throws SQLException {
		return (d == null) ? "NULL" : "" + d.toLongKeyChecked();
	}

	static public String toSqlDateString(SimpleDate d) throws SQLException {
		return (d == null) ? "NULL" : "" + d.toYmdInt();
	}

	static public String toSqlValue(CellValue v) throws SQLException {
		return (v == null) ? "NULL" : CellValue.intStringOf(v);
	}

	/**
	 * Packed as year*10000 + month*100 + day, so the first day of year Y is Y0101.
	 */
	static public int firstDayOfYear(int year) {
		return year*10000 + 1*100 + 1;
	}

	static public int lastDayOfYear(int year) {
		return year*10000 + 12*100 + 31;
	}

	static public int firstDayOfMonth(MonthYear m) {
		return m.year*10000 + m.month*100 + 1;
	}

	/**
	 * The day is fixed at 31, the largest day number, so every yyyymmdd value in that month is
	 * less than or equal to it.
	 */
	static public int lastDayOfMonth(MonthYear m) {
		return m.year*10000 + m.month*100 + 31;
	}
}
