package reutil;

import java.io.Serializable;

// Día de la semana y hora elegidos en DayTimeDialog.
public class ScheduleEntry implements Serializable {

	public int day; // 1 = Lunes ... 7 = Domingo
	public CellValue time;
}
