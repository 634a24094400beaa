/*
 * Holds a calendar date as three int fields with a 1-based month. It converts to and from other
 * forms: the current date, epoch milliseconds, java.util.Date and java.sql.Date, DD-MM-YYYY and
 * YYYY-MM-DD strings, and packed YYYYMMDD integers read from result sets. compareDates orders by
 * year, then month, then day, and backs isInRange and isToday. toYmdInt, toSqlString, toSqlLiteral
 * and the two timestamp bounds throw SQLException for years outside their accepted range, while
 * toPackedInt packs any year.
 */
package reutil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

// Class SimpleDate represents a simple date (day, month, year).
// A class for dates which don't obey to time zones or DayLight Saving Time.

public class SimpleDate implements Serializable, Cloneable
{
    public int day = 0, month = 0, year = 0;

    // Default constructor initializes to current date.

    public SimpleDate()
    {
        GregorianCalendar calendar = new GregorianCalendar();
        day = calendar.get(Calendar.DATE);
        // Calendar.MONTH is 0-based, hence the +1. Unlike DateTime(), no Util.hourOffset is
        // applied here.
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
    }

    // Constructor copies a date from 3 integer fields.

    public SimpleDate(int aDay, int aMonth, int aYear)
    {
        this.day = aDay;
        this.month = aMonth;
        this.year = aYear;
    }

    // Constructor from packed date: YYYYMMDD.

    public SimpleDate(int packedDate)
    {
        this.day = packedDate % 100; // Integer Last 2 positions.
        this.month = (packedDate / 100) % 100;
        // Example: 20240315 gives day 15, month 3 and year 2024.
        this.year = packedDate / 10000;
    }

    // Constructor creates a SimpleDate from a time in milliseconds.

    public SimpleDate(long millis)
    {
        Timestamp timestamp = new Timestamp(millis);
        // Calendar.getInstance uses the default time zone, so the same millis can give a different
        // day on hosts in other zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(timestamp);
        this.day = calendar.get(Calendar.DATE);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.year = calendar.get(Calendar.YEAR);
    }

    // Constructor creates a SimpleDate from a java.util.Date

    public SimpleDate(Date javaDate)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(javaDate);
        this.day = calendar.get(Calendar.DATE);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.year = calendar.get(Calendar.YEAR);
    }

    // Constructor that parses a date in DD-MM-YYYY format.

    public SimpleDate(String date)
    {
        // Splits on the first and last dash, so parts of any digit count are accepted, such as
        // 5-3-2024.
        this.day = Integer.parseInt(date.substring(0, date.indexOf('-')));
        this.month = Integer.parseInt(date.substring(date.indexOf('-') + 1, date.lastIndexOf('-')));
        this.year = Integer.parseInt(date.substring(date.lastIndexOf('-') + 1));
    }

    // Constructor from an SqlDate.

    public SimpleDate(java.sql.Date sqlDate)
    {
        // java.sql.Date.toString gives yyyy-mm-dd, so the year is read first here, the reverse of
        // the String constructor.
        String aux = "" + sqlDate;
        try {
            this.year = Integer.parseInt(aux.substring(0, aux.indexOf('-')));
            this.month = Integer.parseInt(aux.substring(aux.indexOf('-') + 1, aux.lastIndexOf('-')));
            this.day = Integer.parseInt(aux.substring(aux.lastIndexOf('-') + 1));
        } catch (Exception e) {
            // Any parse failure, including a null sqlDate whose string form is "null", leaves the
            // date at 1-1-1000.
            this.day = 1;
            this.month = 1;
            this.year = 1000;
        }
    }

    // Reads a SimpleDate from column of ResultSet object.

    public static SimpleDate fromResultSet(ResultSet resultSet, String columnName) throws SQLException
    {
        return readFromResultSet(resultSet, columnName);
    }

    // Reads a SimpleDate from column of ResultSet object.

    public static SimpleDate readFromResultSet(ResultSet resultSet, String columnName) throws SQLException
    {
        // 0 or null means date is null.
        int YYYYMMDD = resultSet.getInt(columnName);
        // getInt returns 0 for SQL NULL, so a zero column and a null column both give a null date.
        if (YYYYMMDD == 0) return null;
        // Example: 20240315 minus 20240000 leaves 315, so mm is 3, dd is 15 and yyyy is 2024.
        int dd = YYYYMMDD % 100, mm = ((YYYYMMDD - (YYYYMMDD / 10000) * 10000) / 100), yyyy = YYYYMMDD / 10000;
        return new SimpleDate(dd, mm, yyyy);
    }

    public static SimpleDate fromPacked(int packedFromMysql)
    {
        if (packedFromMysql == 0) return null;
        int dd = packedFromMysql % 100, mm = ((packedFromMysql - (packedFromMysql / 10000) * 10000) / 100), yyyy = packedFromMysql / 10000;
        return new SimpleDate(dd, mm, yyyy); // Not checking.
    }

    public static SimpleDate fromPackedChecked(int packedFromMysql)
    {
        if (packedFromMysql == 0) return null;
        int dd = packedFromMysql % 100, mm = ((packedFromMysql - (packedFromMysql / 10000) * 10000) / 100), yyyy = packedFromMysql / 10000;
        return new SimpleDate(dd, mm, yyyy);
    }

    public boolean isInRange(DateRange r)
    {
        // Both ends are inclusive: a date equal to r.start or r.end is in range.
        return ((this.compareDates(r.start) >= 0) && (this.compareDates(r.end) <= 0));
    }

    public int compareDates(SimpleDate otherDate)
    {
        if (this.year > otherDate.year) return 1;
        if (this.year < otherDate.year) return -1;
        if (this.month > otherDate.month) return 1;
        if (this.month < otherDate.month) return -1;
        if (this.day > otherDate.day) return 1;
        if (this.day < otherDate.day) return -1;
        return 0;
    }

    // Returns a packed integer representing (YYYY,MM).

    public int toPackedKey()
    {
        // Example: year 2024, month 3 gives 202403. The day is dropped, so every date in one month
        // shares the key.
        return (this.year * 100 + this.month);
    }

    public String formatDmy()
    {
        return DateUtil.formatWithDash(this.day + "", this.month + "", this.year + "");
    }

    public String formatYmd()
    {
        return DateUtil.formatWithDash(this.year + "", this.month + "", this.day + "");
    }

    public String toString()
    {
        return DateUtil.formatWithDash(this.day + "", this.month + "", this.year + "");
    }

    public boolean sameMonthAs(SimpleDate d2)
    {
        return (d2.year == this.year)
                && (d2.month == this.month);
    }

    public String toSqlString() throws SQLException
    {
        return "" + this.toYmdInt();
    }

    public int toYmdInt() throws SQLException
    {
        // Accepts years from 1990 to 10000 inclusive, since the upper test is strictly greater.
        if (this.year > 10000)
            throw new SQLException("No se acepta FECHA de AÑO MUY GRANDE: "
                                   + this.formatDmy());
        if (this.year < 1990)
            throw new SQLException("No se acepta FECHA de AÑO MUY ANTIGUO: "
                                   + this.formatDmy());
        return this.year * 10000 + this.month * 100 + this.day;
    }

    public long toTimestampStart() throws SQLException
    {
        if (this.year >= 10000)
            throw new SQLException("No se acepta FECHA de AÑO MUY GRANDE: "
                                   + this.formatDmy());
        // Example: 20240315 becomes 20240315000000, the first second of that day in DateTime's
        // toLongKey layout.
        return (this.year * 10000 + this.month * 100 + this.day) * 1000000L;
    }

    public long toTimestampEnd() throws SQLException
    {
        if (this.year >= 10000)
            throw new SQLException("No se acepta FECHA de AÑO MUY GRANDE: "
                                   + this.formatDmy());
        // Adding 235959 gives 23:59:59 of the same day, so the start and end values bracket every
        // DateTime key on that date.
        return (this.year * 10000 + this.month * 100 + this.day) * 1000000L + 235959L;
    }

    public int toPackedInt()
    {
        return (this.year * 10000 + this.month * 100 + this.day);
    }

    public java.sql.Date toSqlDate()
    {
        // Converts through the DD-MM-YYYY text from formatDmy rather than from the fields
        // directly.
        return DateUtil.parseSqlDate(this.formatDmy());
    }

    public static String toSqlLiteral(SimpleDate simpleDate) throws SQLException
    {
        // A null date becomes the SQL keyword NULL. Otherwise the result is the unquoted YYYYMMDD
        // number, with the same year checks as toYmdInt.
        if (simpleDate == null) return "NULL";
        return simpleDate.toYmdInt() + "";
    }

    public String toDayMonthString()
    {
        // No zero padding: day 5, month 3 gives "5-3".
        return this.day + "-" + this.month;
    }

    public String formatLocalized()
    {
        return Util.formatDate(this);
    }

    public static SimpleDate parseDate(String s)
    {
        return SimpleDate.parseYmd(s);
    }

    // format YYYY-MM-DD

    public static SimpleDate parseYmd(String s)
    {
        // As in parseDmy, the first and last dash divide the parts. A missing dash makes substring
        // or parseInt throw.
        int year = Integer.parseInt(s.substring(0, s.indexOf('-')));
        int month = Integer.parseInt(s.substring(s.indexOf('-') + 1, s.lastIndexOf('-')));
        int day = Integer.parseInt(s.substring(s.lastIndexOf('-') + 1));
        return new SimpleDate(day, month, year);
    }

    // format DD-MM-YYYY

    public static SimpleDate parseDmy(String s)
    {
        int day = Integer.parseInt(s.substring(0, s.indexOf('-')));
        int month = Integer.parseInt(s.substring(s.indexOf('-') + 1, s.lastIndexOf('-')));
        int year = Integer.parseInt(s.substring(s.lastIndexOf('-') + 1));
        return new SimpleDate(day, month, year);
    }

    public boolean isToday()
    {
        // Builds a fresh SimpleDate for the current date, so the result depends on the host clock
        // and default time zone.
        return this.compareDates(new SimpleDate()) == 0;
    }

    public SimpleDate copy()
    {
        try {
            // The class implements Cloneable, so super.clone succeeds. The copy is independent
            // because all fields are primitives.
            return (SimpleDate) this.clone();
        } catch (Exception e) {
            return null;
        }
    }

    public Object clone() throws CloneNotSupportedException
    {
        // Overriding clone() to be "Public".
        // Shallow clone. Simple types.
        return super.clone();
    }

}
