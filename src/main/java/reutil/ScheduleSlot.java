/*
 * A weekly time slot: a day index from 0 to 6 plus start and end times. hasNoOverlaps checks a
 * list of slots pair by pair for clashes on the same day. copy and clone give each copy its own
 * CellValue objects.
 */
package reutil;

import java.io.Serializable;
import java.util.Vector;

public class ScheduleSlot implements Serializable, Cloneable {
  public int dayIndex;
  public CellValue start;
  public CellValue end;

  public ScheduleSlot() {
    this.reset();
  }

  public void reset() {
    this.dayIndex = 0;
    this.start = null;
    this.end = null;
  }


  /**
   * Compares every pair once. A clash means one slot starts at or after the other's start and
   * before its end, so 09:00–10:00 and 10:00–11:00 do not clash. Comparison is in whole minutes,
   * so seconds are ignored.
   */
  public static boolean hasNoOverlaps(Vector times) {
    for (int i = 0; i < times.size(); i++) {
      ScheduleSlot slot = (ScheduleSlot) times.get(i);
      for (int i2 = (i + 1); i2 < times.size(); i2++) {
        ScheduleSlot slot2 = (ScheduleSlot) times.get(i2);

        if (slot.dayIndex == slot2.dayIndex) {
          if (slot.start.toMinutes() >= slot2.start.toMinutes() && slot.start.toMinutes() < slot2.end.toMinutes()) {
            return false;
          }
          if (slot2.start.toMinutes() >= slot.start.toMinutes() && slot2.start.toMinutes() < slot.end.toMinutes()) {
            return false;
          }
        }
      }
    }
    return true;
  }

  public String toString() {
    String[] days = {"LUN", "MAR", "MIÉ", "JUE", "VIE", "SÁB", "DOM"};
    // dayIndex must lie in 0 to 6, and each time is shown as HH:MM.
    return days[this.dayIndex] + ", " + ("" + this.start).substring(0, 5) + " - " + ("" + this.end).substring(0, 5);
  }

  public ScheduleSlot copy() {
    ScheduleSlot ret = null;
    try {
      ret = (ScheduleSlot) this.clone();
    } catch (Exception ex) {
    }
    return ret;
  }

  /**
   * Replaces the shallow-copied times with copies, so changing the clone's times leaves this slot
   * unchanged.
   */
  public Object clone() throws CloneNotSupportedException {
    ScheduleSlot ret = (ScheduleSlot) super.clone(); 
    ret.start = this.start.copyOrNull();
    ret.end = this.end.copyOrNull();
    return ret;
  }


}
