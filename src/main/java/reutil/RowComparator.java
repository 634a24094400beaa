package reutil;

import java.math.BigDecimal;
import java.util.Vector;

// Una fila de Report con los valores de sus columnas de orden, para ordenar con Arrays.sort.
public class RowComparator implements Comparable {

	public Report report;
	public Vector keys;        // valores de las columnas de orden, en orden de prioridad
	public int row;            // índice original de la fila en el informe
	public boolean ascending;

	public RowComparator(Report report, Vector keys, int row, boolean ascending) {
		this.report = report;
		this.keys = keys;
		this.row = row;
		this.ascending = ascending;
	}

	// Compara columna por columna; decide la primera que difiere. Descendente invierte el orden.
	public int compareTo(Object other) {
		RowComparator o = (RowComparator) other;
		for (int i = 0; i < keys.size() && i < o.keys.size(); i++) {
			int c = compareValues(keys.get(i), o.keys.get(i));
			if (c != 0) {
				return ascending ? c : -c;
			}
		}
		return 0;
	}

	// Nulos primero; números como BigDecimal, textos sin mayúsculas, fechas y horas por su orden.
	private static int compareValues(Object a, Object b) {
		if (a == null && b == null) return 0;
		if (a == null) return -1;
		if (b == null) return 1;
		if (a instanceof Number && b instanceof Number) {
			return toBigDecimal((Number) a).compareTo(toBigDecimal((Number) b));
		}
		if (a instanceof SimpleDate && b instanceof SimpleDate) {
			return ((SimpleDate) a).compareDates((SimpleDate) b);
		}
		if (a instanceof CellValue && b instanceof CellValue) {
			return Integer.signum(((CellValue) a).compareTo((CellValue) b));
		}
		if (a instanceof DateTime && b instanceof DateTime) {
			return ((DateTime) a).compareTo(b);
		}
		return ("" + a).compareToIgnoreCase("" + b);
	}

	private static BigDecimal toBigDecimal(Number n) {
		if (n instanceof BigDecimal) return (BigDecimal) n;
		if (n instanceof Double || n instanceof Float) return new BigDecimal(n.toString());
		return BigDecimal.valueOf(n.longValue());
	}
}
