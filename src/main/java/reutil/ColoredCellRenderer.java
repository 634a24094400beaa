package reutil;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

// Muestra una columna de Report con el formato de su Cell y pinta el fondo de las celdas marcadas.
public class ColoredCellRenderer extends DefaultTableCellRenderer {

	public Cell spec;
	public Vector marks = new Vector(); // CellColor

	public ColoredCellRenderer(Cell spec) {
		this.spec = spec;
	}

	public void addMark(int row, int col, Color color) {
		marks.add(new CellColor(row, col, color));
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// vuelve al fondo de la tabla antes de pintar, una marca anterior no debe quedar
		setBackground(null);
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof Number || spec.numeric || spec.defaultLength == Util.ALIGN_RIGHT)
			setHorizontalAlignment(SwingConstants.RIGHT);
		else if (spec.defaultLength == Util.ALIGN_CENTER)
			setHorizontalAlignment(SwingConstants.CENTER);
		else
			setHorizontalAlignment(SwingConstants.LEFT);
		CellColor mark = CellColor.find(marks, row, column);
		if (mark != null && !isSelected)
			setBackground(mark.color);
		return this;
	}

	protected void setValue(Object value) {
		setText(spec.formatValue(value));
	}
}
