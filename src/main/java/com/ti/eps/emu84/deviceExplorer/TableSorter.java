package com.ti.eps.emu84.deviceExplorer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. A
 * click on a column header sorts by that column, a second click reverses the
 * order. The row indexes it takes and gives are view rows.
 */
public class TableSorter extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private TableModel m_tableModel;
	private JTableHeader m_tableHeader = null;

	/** Model row of each view row; null while unsorted. */
	private Integer[] m_viewToModel = null;

	/** The column sorted by, -1 for none. */
	private int m_sortColumn = -1;
	private boolean m_ascending = true;

	/**
	 * The click is turned into a model column, so sorting still follows a column the user has
	 * dragged to a new place.
	 */
	private MouseListener m_headerListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			int viewColumn = m_tableHeader.columnAtPoint(e.getPoint());
			// The click lies outside every column.
			if (viewColumn < 0)
				return;
			int column = m_tableHeader.getColumnModel().getColumn(viewColumn).getModelIndex();
			if (column == m_sortColumn) {
				m_ascending = !m_ascending;
			}
			else {
				m_sortColumn = column;
				m_ascending = true;
			}
			// The mapping is dropped, not rebuilt; the next getValueAt sorts again.
			m_viewToModel = null;
			fireTableDataChanged();
		}
	};

	/**
	 * @param tableModel
	 *            the model whose rows are shown sorted
	 */
	public TableSorter(TableModel tableModel) {
		m_tableModel = tableModel;
		m_tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Any change in the underlying model makes the mapping stale, since its row count
				// may differ.
				m_viewToModel = null;
				// A HEADER_ROW event means the columns themselves changed. The sort column may no
				// longer exist, so it is reset to none.
				if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
					m_sortColumn = -1;
					fireTableStructureChanged();
				}
				else {
					fireTableDataChanged();
				}
			}
		});
	}

	/**
	 * @return the model whose rows are sorted
	 */
	public TableModel getTableModel() {
		return m_tableModel;
	}

	/**
	 * Makes clicks on this header sort the rows.
	 * 
	 * @param tableHeader
	 *            the header of the table that shows this model
	 */
	public void setTableHeader(JTableHeader tableHeader) {
		// The old header is detached so that its clicks no longer sort this model. A null header
		// turns click sorting off.
		if (m_tableHeader != null) {
			m_tableHeader.removeMouseListener(m_headerListener);
		}
		m_tableHeader = tableHeader;
		if (m_tableHeader != null) {
			m_tableHeader.addMouseListener(m_headerListener);
		}
	}

	/**
	 * @param viewRow
	 *            row as shown
	 * @return the row of the underlying model
	 */
	private int modelIndex(int viewRow) {
		// While unsorted, view and model rows are the same.
		if (m_sortColumn < 0)
			return viewRow;
		if (m_viewToModel == null)
			sort();
		return m_viewToModel[viewRow].intValue();
	}

	private void sort() {
		// Sized from the model's current row count each time, so added or removed rows are taken
		// in.
		m_viewToModel = new Integer[m_tableModel.getRowCount()];
		for (int i = 0; i < m_viewToModel.length; i++) {
			m_viewToModel[i] = Integer.valueOf(i);
		}
		// a stable sort: rows of equal value keep the model's order
		Arrays.sort(m_viewToModel, new Comparator() {
			public int compare(Object o1, Object o2) {
				Object v1 = m_tableModel.getValueAt(((Integer) o1).intValue(), m_sortColumn);
				Object v2 = m_tableModel.getValueAt(((Integer) o2).intValue(), m_sortColumn);
				int result = compareValues(v1, v2);
				// Negating a 0 gives 0, so equal rows keep model order in both directions.
				return m_ascending ? result : -result;
			}
		});
	}

	/**
	 * Nulls sort first: a null against a value gives -1, and two nulls give 0. Strings ignore
	 * case, so "abc" sorts before "B". Values of one Comparable class use their own order, and
	 * anything else is compared by toString text.
	 */
	private static int compareValues(Object v1, Object v2) {
		if (v1 == null || v2 == null)
			return (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
		if (v1 instanceof String && v2 instanceof String)
			return ((String) v1).compareToIgnoreCase((String) v2);
		if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
			return ((Comparable) v1).compareTo(v2);
		return v1.toString().compareTo(v2.toString());
	}

	public int getRowCount() {
		return m_tableModel.getRowCount();
	}

	public int getColumnCount() {
		return m_tableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return m_tableModel.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return m_tableModel.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		// Only the row is mapped; the column passes through unchanged.
		return m_tableModel.getValueAt(modelIndex(row), column);
	}
}
