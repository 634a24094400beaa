/*
 * Holds a time of day as hour, minute and second, and converts between several forms: the current
 * clock, "HH:MM[:SS]" text, java.sql.Time values, and integers packed as HHMMSS. Its methods
 * format the time, compare it and convert it to seconds or minutes. Static helpers read a column
 * from a database row, format a minute count as a duration, and map a packed zero to null.
 */
package reutil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CellValue implements Serializable, Cloneable {
  public int hour = 0;
  public int minute = 0;
  public int second = 0;
  
  public CellValue() {
    GregorianCalendar cld = new GregorianCalendar();
    this.hour = cld.get(Calendar.HOUR_OF_DAY);
    this.minute = cld.get(Calendar.MINUTE);
    this.second = cld.get(Calendar.SECOND);
  }
  
  public CellValue(int hour, int minute, int second) {
    this.hour = hour; this.minute = minute; this.second = second;
  }

  public CellValue(int hour, int minute) {
    this.hour = hour; this.minute = minute;
  }

  public CellValue(String s) {
    this.parse(s);
  }
  
  // value encoded as HHMMSS
  public CellValue(int i) {
    // Example: 93015 gives hour 9, rest 3015, minute 30 and second 15.
    this.hour = i / 10000;
    int rest = i % 10000;
    this.minute = rest / 100;
    this.second = rest % 100;
  }
  
  public CellValue(long l) {
    this.parse("" + new Time(l));
  }
  
  public CellValue(Time t) {
    this.parse("" + t);
  }
  
  /**
   * Text longer than five characters is read as H:MM:SS, taking two digits after the second colon,
   * so "08:05:30" gives 8, 5, 30. Shorter text is H:MM and the seconds stay zero.
   */
  private void parse(String s) {
    this.second = 0;

    int j = s.indexOf(':');
    this.hour = Integer.parseInt(s.substring(0, j));

    if (s.length() > 5) {
      int j2 = s.indexOf(":", j + 1);
      this.minute = Integer.parseInt(s.substring(j + 1, j2));
      this.second = Integer.parseInt(s.substring(j2 + 1, j2 + 3));
    } else {
      this.minute = Integer.parseInt(s.substring(j + 1));
    }
  }

  /**
   * Example: 135 minutes gives "02 hrs, 15 min". Hours of 100 or more are simply printed wider.
   */
  public static String formatDuration(long minutes) {
    long hours = minutes/60;
    long rMinutes = minutes%60;

    String shours = "" + hours;
    if (hours < 10) shours = "0"+shours;
    String sminutes = "" + rMinutes;
    if (rMinutes < 10) sminutes = "0"+sminutes;
    
    return shours + " hrs, " + sminutes + " min";
  }
  
  public static CellValue fromResultSet(ResultSet res, String colname) throws SQLException {
    Object o = res.getObject(colname);
    if (o == null) {
      return null;
    } else {
      // The column must hold an Integer in HHMMSS form; any other type fails the cast.
      return new CellValue(((Integer) o).intValue());
    }
  }
  
  public static CellValue fromInt(int source) {
    // A packed zero returns null, so midnight cannot be represented this way. Example: 143005
    // gives 14, 30, 5.
    return (source == 0) ? null : new CellValue(source / 10000, (source - ((source / 10000)*10000)) / 100, source % 100);
  }

  /**
   * The result is the difference in seconds: negative when this time is earlier, zero when the
   * times are equal.
   */
  public int compareTo(CellValue value) {
    return this.toSeconds() - value.toSeconds();
  }
  
  public String toTimeString() {
    return DateUtil.formatDate(this.hour, this.minute, this.second, ":");
  }
  
  public String toHourMinute() {
    return DateUtil.formatDate(this.hour, this.minute, this.second, ":").substring(0, 5);
  }
  
  /**
   * Inverse of the packed-int constructor: 9:30:15 gives 93015.
   */
  public int toInt() {
    return this.hour*100*100 + this.minute*100 + this.second;
  }
  
  public static String intStringOf(CellValue cv) {
    return (cv == null) ? "NULL" : "" + cv.toInt();
  }
  
  public String toString() {
    // Only hours and minutes are shown; the seconds are dropped.
    return this.toTimeString().substring(0, 5);
  }

  public int toSeconds() {
    return (this.hour * 60 * 60) + (this.minute * 60) + this.second;
  }

  public int toMinutes() {
    return (this.hour * 60) + this.minute;
  }

  
  public CellValue copyOrNull() {
    CellValue ret = null;
    try {
      ret = (CellValue) this.clone();
    } catch (Exception ex) {
    }
    return ret;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }


}
