package com.ti.eps.emu84.deviceExplorer;

import com.ti.eps.emu.TIEmulator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The files on the emulated calculator as table rows: name, type, size and
 * RAM/archive, read from the emulator's directory.
 */
public class DeviceTableModel extends AbstractTableModel {
	/**
	 * Swing components are Serializable; a fixed id keeps the serial form the same across builds.
	 */
	private static final long serialVersionUID = 1L;

	private TIEmulator m_emu;

	/** The rows; replaced on the event thread only. */
	private List m_files = new ArrayList();

	/**
	 * @param emu
	 *            the emulator whose files are listed
	 */
	public DeviceTableModel(TIEmulator emu) {
		m_emu = emu;
	}

	/**
	 * Reads the directory of the calculator again and shows it. May be called
	 * from any thread; the rows change on the event thread.
	 * 
	 * @throws RuntimeException
	 *             from the emulator, its message naming an "Error." key
	 */
	public void syncWithDevice() {
		// The directory is read on the caller's thread. Only the swap of the list is posted to the
		// event thread, so the table never reads a half-filled list.
		String[] directory = m_emu.getDirectory();
		final List files = new ArrayList();
		for (int i = 0; i < directory.length; i++) {
			files.add(DeviceFileInfo.fromLMString(directory[i]));
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The new list replaces the old one whole and is never changed in place, so
				// getRowCount and getValueAt always agree.
				m_files = files;
				fireTableDataChanged();
			}
		});
	}

	public int getRowCount() {
		return m_files.size();
	}

	public int getColumnCount() {
		return DeviceFileInfo.getNumElements();
	}

	public String getColumnName(int column) {
		return DeviceFileInfo.getFieldNames()[column];
	}

	public Class getColumnClass(int column) {
		return (column == DeviceFileInfo.SIZE_FIELD_ID) ? Integer.class : String.class;
	}

	public Object getValueAt(int row, int column) {
		DeviceFileInfo info = (DeviceFileInfo) m_files.get(row);
		switch (column) {
		case DeviceFileInfo.NAME_FIELD_ID:
			return info.getName();
		case DeviceFileInfo.TYPE_FIELD_ID:
			return info.getType();
		case DeviceFileInfo.SIZE_FIELD_ID:
			// Boxed as Integer so that TableSorter compares sizes as numbers: 3 sorts before
			// 10000, where as text "10000" would come first.
			return Integer.valueOf(info.getSize());
		// Any other column, the fourth, gives RAM or archive.
		default:
			return info.getMemType();
		}
	}
}
