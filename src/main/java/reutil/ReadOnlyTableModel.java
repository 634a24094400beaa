package reutil;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

// Envuelve un TableModel para que sólo se editen las columnas indicadas por nombre.
public class ReadOnlyTableModel extends AbstractTableModel implements TableModelListener {

	public TableModel model;
	public Vector editableColumns = new Vector(); // nombres de columna

	public ReadOnlyTableModel(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
	}

	public void setColumnsEditable(String column, boolean editable) {
		editableColumns.remove(column);
		if (editable)
			editableColumns.add(column);
	}

	public boolean isCellEditable(int row, int col) {
		return editableColumns.contains(getColumnName(col));
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int col) {
		return model.getColumnName(col);
	}

	// una columna cuyo primer valor es Boolean se muestra con la casilla por defecto de JTable
	public Class getColumnClass(int col) {
		if (model.getRowCount() > 0 && model.getValueAt(0, col) instanceof Boolean)
			return Boolean.class;
		return model.getColumnClass(col);
	}

	public Object getValueAt(int row, int col) {
		return model.getValueAt(row, col);
	}

	public void setValueAt(Object value, int row, int col) {
		model.setValueAt(value, row, col);
	}

	// los cambios del modelo envuelto llegan a la tabla como cambios de éste
	public void tableChanged(TableModelEvent e) {
		fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
	}
}
