package reutil;

import java.io.Serializable;

// Un período de fechas: desde start hasta end, ambos incluidos.
public class DateRange implements Serializable {

	public SimpleDate start, end;

	public DateRange(SimpleDate start, SimpleDate end) {
		this.start = start;
		this.end = end;
	}

	// El mes completo: del día 1 al último día del mes.
	public DateRange(int month, int year) {
		start = new SimpleDate(1, month, year);
		end = new SimpleDate(DateUtil.lastDayOfMonth(start), month, year);
	}

	/**
	 * Mes anterior a la fecha: desde el día 1 del mes anterior hasta el mismo día de ese mes que
	 * el de hoy (o su último día si el mes es más corto).
	 */
	public void resetToLastMonth() {
		end = DateUtil.endOfPreviousMonth(new SimpleDate());
		start = new SimpleDate(1, end.month, end.year);
	}

	// Report.parseCell lee las dos fechas cortando en el primer y último espacio.
	public String toString() {
		return start + " - " + end;
	}
}
