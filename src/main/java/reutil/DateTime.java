/*
 * Holds a calendar date and time of day as six plain int fields, and converts them to and from
 * packed forms: a 14-digit YYYYMMDDHHMMSS long, a SimpleDate plus CellValue pair, a result-set
 * column and a "YYYY-MM-DD HH:MM:SS" string. Unpacking splits the long at 1000000. The top part
 * becomes the SimpleDate's YYYYMMDD and the low six digits go to CellValue. compareTo orders field
 * by field from year down to second, the same order in which the packed key sorts.
 */
package reutil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

// DateTime class is a DATE + Time of day without Time Zones or DST considerations.
// A class mainly intended for display purposes and really simple (known) timestamps.

public class DateTime implements Serializable, Cloneable, Comparable
{
    /**
     * Month is 1-based (1 to 12). The constructor taking only a SimpleDate leaves the time fields
     * at 0, meaning 00:00:00.
     */
    public int day = 0, month = 0, year = 0;
    public int hour = 0, minute = 0, second = 0;

    // Creates a DateTime representing current date and time.

    public DateTime()
    {
        // Applies the configured hour offset, if any.
        GregorianCalendar calendar = new GregorianCalendar();
        // Shifting the calendar before reading any field lets the add roll over into day, month
        // and year too: an offset of 3 at 22:30 gives 01:30 on the next day.
        if (Util.hourOffset != 0) calendar.add(Calendar.HOUR_OF_DAY, Util.hourOffset);
        this.day = calendar.get(Calendar.DATE);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.year = calendar.get(Calendar.YEAR);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        this.second = calendar.get(Calendar.SECOND);
    }

    // Constructor for DateTime passing date and CellValue Time.

    public DateTime(SimpleDate aDate, CellValue aTime)
    {
        this.day = aDate.day;
        this.month = aDate.month;
        this.year = aDate.year;
        this.hour = aTime.hour;
        this.minute = aTime.minute;
        this.second = aTime.second;
    }

    // Constructor for DateTime passing only Date (Time=00:00).

    public DateTime(SimpleDate aDate)
    {
        this.day = aDate.day;
        this.month = aDate.month;
        this.year = aDate.year;
    }

    // Constructor for packed date/time given an integer.

    public DateTime(long packedDateTime)
    {
        // Example: 20240315143005 divided by 1000000 gives 20240315 for SimpleDate, and the
        // remainder 143005 goes to CellValue.
        SimpleDate d = new SimpleDate((int) (packedDateTime / 1000000L));
        CellValue t = new CellValue((int) (packedDateTime % 1000000L));
        this.day = d.day;
        this.month = d.month;
        this.year = d.year;
        this.hour = t.hour;
        this.minute = t.minute;
        this.second = t.second;
    }

    public long toLongKey()
    {
        // Example: year 2024, month 3, day 15 at 14:30:05 gives 20240315143005. The year term is a
        // long product, so the sum is computed in long.
        return (this.year * 10000000000L
                + this.month * 100000000
                + this.day * 1000000
                + this.hour * 10000
                + this.minute * 100
                + this.second);
    }

    public SimpleDate getDate()
    {
        return new SimpleDate(this.day, this.month, this.year);
    }

    public CellValue getTime()
    {
        return new CellValue(this.hour, this.minute, this.second);
    }

    public static DateTime fromResultSet(ResultSet resultSet, String columnName) throws SQLException
    {
        long longDateTime = resultSet.getLong(columnName);
        // getLong also returns 0 for SQL NULL, so a zero column and a null column both yield null
        // instead of a DateTime.
        if (longDateTime == 0) return null;
        int d = (int) (longDateTime / 1000000L), t = (int) (longDateTime % 1000000L);
        return new DateTime(new SimpleDate(d), new CellValue(t));
    }

    public static DateTime parseDateTime(String s)
    {
        // From YYYY-MM-DD HH:MM:SS
        SimpleDate aDate = SimpleDate.parseDate(s.substring(0, 10));
        // Characters 0 to 9 are the date. Index 10 is the separator and is skipped, and everything
        // from index 11 is the time. A string shorter than 11 characters throws
        // StringIndexOutOfBoundsException.
        CellValue aTime = new CellValue(s.substring(11));
        return new DateTime(aDate, aTime);
    }

    public long toLongKeyChecked() throws SQLException
    {
        // Limits the year to four digits so the key keeps the 14-digit layout that the long
        // constructor and fromResultSet split at 1000000.
        if (this.year >= 10000) throw new SQLException(
            "No se acepta FECHA de AÑO MUY GRANDE: " + this.year);
        return ( this.year * 10000000000L
                 + this.month * 100000000L
                 + this.day * 1000000
                 + this.hour * 10000
                 + this.minute * 100
                 + this.second );
    }

    public int compareTo(Object another)
    {
        // Any argument that is not a DateTime, null included, compares as smaller, so 1 is
        // returned.
        if (!(another instanceof DateTime)) return 1;
        DateTime otherDateTime = (DateTime) another;
        if (this.year > otherDateTime.year) return 1;
        if (this.year < otherDateTime.year) return -1;
        if (this.month > otherDateTime.month) return 1;
        if (this.month < otherDateTime.month) return -1;
        if (this.day > otherDateTime.day) return 1;
        if (this.day < otherDateTime.day) return -1;
        if (this.hour > otherDateTime.hour) return 1;
        if (this.hour < otherDateTime.hour) return -1;
        if (this.minute > otherDateTime.minute) return 1;
        if (this.minute < otherDateTime.minute) return -1;
        if (this.second > otherDateTime.second) return 1;
        if (this.second < otherDateTime.second) return -1;
        return 0;
    }

    public String toFileSuffix()
    {
        // The colons in the time's string form become dashes, so the suffix contains no colon. The
        // date part is SimpleDate.toString unchanged.
        return "d" + getDate()
               + "-h" + (getTime() + "").replace(":", "-");
    }

    public String formatDateTime()
    {
        return Util.formatDateTime(this.getDate(), this.getTime());
    }

    public String toString()
    {
        return this.getDate() + " " + this.getTime().toTimeString();
    }

    public Object clone() throws CloneNotSupportedException
    {
        // Overriding clone() to be "Public". Shallow clone. Simple types.
        return super.clone();
    }

}
