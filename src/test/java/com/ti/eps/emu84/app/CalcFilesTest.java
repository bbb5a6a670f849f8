/*
 * Checks calculator file transfer through the live main window in both directions: File > Load...
 * sends a file into the device, and the explorer saves the device's variables to disk. Each test
 * uses its own folder under DeviceFiles.DIR and reads the device's directory as text. Dialogs a
 * user would see are answered from the test thread, and after every test the device is put back in
 * its default state.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.DeviceFiles.*;
import static com.ti.eps.emu84.app.MainWindow.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu84.deviceExplorer.DeviceExplorer;
import com.ti.util.ProgressDialog;
import com.ti.util.TIFileFilter;

/** File > Load... with a calculator file sends it; File > Save Calculator File saves variables from the explorer. */
public class CalcFilesTest {

	/**
	 * The calculator files filter is picked by the first 15 characters of its description.
	 */
	private static final String ALL = TIFileFilter.TI73_ALL_DESC.substring(0, 15);

	@After
	public void putBack() throws Exception {
		restore();
	}

	private static TIEmulator emu() {
		return main().getEmuPane().getEmulator();
	}

	private static String dir() {
		// Entries read like L1;List;5;, where 5 is the size of the five-byte list that was sent.
		return Arrays.toString(emu().getDirectory());
	}

	/** Sends the file through File > Load..., choosing the calculator files filter as a user does. */
	private static void send(File f) throws Exception {
		click("File", "Load...");
		choose(f, ALL);
	}

	/** Whether a progress dialog with this title (any, for null) was built and, if asked, is showing. */
	private static boolean progress(String title, boolean showing) {
		// With showing false, a dialog that has already closed still counts; the load test needs
		// this because quiet() has waited for every dialog to close.
		for (Window w : Window.getWindows())
			if (w instanceof ProgressDialog && (title == null || title.equals(((ProgressDialog) w).getTitle()))
					&& (w.isShowing() || !showing))
				return true;
		return false;
	}

	@Test(timeout = 60000)
	public void loadSendsCalculatorFileAndAsksBeforeReplacing() throws Exception {
		File dir = folder("send");
		File list = write(dir, "L1.73l", new byte[] { 1, 2, 3, 4, 5 });
		send(list);
		MainWindow.waitFor(() -> dir().contains("L1;List;5;"), 10000);
		quiet();
		assertTrue(progress(ResourceManagement.getResources().getString("SendingDialog.Title"), false));

		// The file now holds two bytes, so answering No to the replace prompt must keep the size
		// at 5.
		write(dir, "L1.73l", new byte[] { 9, 9 });
		send(list);
		assertTrue(answer("No").contains("L1.73l already exists"));
		MainWindow.settle();
		assertTrue(dir().contains("L1;List;5;"));

		send(list);
		answer("Yes");
		// The text file is refused with a message, and the replacement accepted just before still
		// arrives, giving size 2.
		send(write(dir, "notes.txt", new byte[] { 1 }));
		assertTrue(answer("OK").contains("notes.txt is not a type that can be loaded"));
		MainWindow.waitFor(() -> dir().contains("L1;List;2;"), 10000);
	}

	@Test(timeout = 60000)
	public void saveCalcFileListsSortsAndSavesVariables() throws Exception {
		File dir = folder("explorer-in");
		// The last program byte is set so the saved copy is compared against content that is not
		// all zeros.
		byte[] real = { 7, 7, 7 }, prog = new byte[10000];
		prog[9999] = 42;
		emu().SendFile(write(dir, "X.73n", real).getPath());
		emu().SendFile(write(dir, "PRG.73p", prog).getPath());

		click("File", "Save Calculator File...");
		DeviceExplorer explorer = window(DeviceExplorer.class);
		JTable table = waitFor(JTable.class);
		JButton save = button("Save Selected Items...");
		MainWindow.waitFor(save::isEnabled, 10000);
		MainWindow.onEdt(() -> {
			assertEquals(Arrays.asList("Name", "Type", "Size", "Ram/Archive"),
					Arrays.asList(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2), table.getColumnName(3)));
			Rectangle r = table.getTableHeader().getHeaderRect(0);
			Point p = new Point(r.x + 5, r.y + 5);
			// The click is dispatched on the event thread, so the rows are sorted by Name before
			// the asserts below: PRG comes before X.
			table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, p.x, p.y, 1, false));
			assertEquals(Arrays.asList("PRG", "Program", 10000), Arrays.asList(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2)));
			assertEquals(Arrays.asList("X", "Real", 3), Arrays.asList(table.getValueAt(1, 0), table.getValueAt(1, 1), table.getValueAt(1, 2)));
			table.selectAll();
			return null;
		});

		File out = folder("explorer-out");
		// An X.73n already in the target folder raises the replace prompt, and answering No must
		// leave its single zero byte while PRG.73p is written.
		write(out, "X.73n", new byte[] { 0 });
		clickLater(save);
		choose(out);
		assertTrue(answer("No").contains("X.73n already exists"));
		MainWindow.waitFor(() -> new File(out, "PRG.73p").exists() && !progress(null, true), 10000);
		assertArrayEquals(prog, Files.readAllBytes(new File(out, "PRG.73p").toPath()));
		assertArrayEquals(new byte[] { 0 }, Files.readAllBytes(new File(out, "X.73n").toPath()));

		click(button("Close"));
		MainWindow.waitFor(() -> !explorer.isShowing(), 10000);
	}

	private static JButton button(String text) {
		return (JButton) MainWindow.findButton(text);
	}
}
