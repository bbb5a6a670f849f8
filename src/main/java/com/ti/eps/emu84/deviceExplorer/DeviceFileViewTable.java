package com.ti.eps.emu84.deviceExplorer;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of the device explorer: one row per file on the calculator, any
 * number of rows can be selected for saving.
 */
public class DeviceFileViewTable extends JTable {
	private static final long serialVersionUID = 1L;

	/**
	 * @param model
	 *            the rows (a TableSorter over a DeviceTableModel)
	 */
	public DeviceFileViewTable(TableModel model) {
		super(model);
		// Ctrl and Shift clicks can select several separate ranges of files, so callers must read
		// every selected row.
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
}
