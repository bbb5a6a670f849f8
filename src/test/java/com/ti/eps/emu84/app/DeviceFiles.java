package com.ti.eps.emu84.app;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Test helper for the state, calculator file, explorer and link jobs: folders and files, menu clicks, the LCD
 * compared and the device put back as it was.
 */
public class DeviceFiles {

	/**
	 * Resolved once, when the class loads, against the working directory.
	 */
	public static final File DIR = new File("target/device-files").getAbsoluteFile();

	/** A fresh empty folder under target/. */
	public static File folder(String name) throws Exception {
		File dir = new File(DIR, name);
		// Only files directly inside are deleted. A subfolder would stay, since deleting a
		// non-empty folder fails.
		if (dir.exists())
			for (File f : dir.listFiles())
				f.delete();
		dir.mkdirs();
		return dir;
	}

	public static File write(File dir, String name, byte[] bytes) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	/** Chooses the menu item as a user does; the dialogs it opens are answered from the test thread. */
	public static void click(String menu, String text) throws Exception {
		MainWindow.clickLater(MainWindow.item(menu, text));
	}

	public static boolean sameLcd(byte[] a) {
		return Arrays.equals(a, MainWindow.lcd());
	}

	/** Puts the device back in the default state (no variables) and forgets the test's recent files. */
	public static void restore(File... recent) throws Exception {
		ApplicationMainForm form = MainWindow.get();
		// Open dialogs are let close before the default state is loaded.
		quiet();
		form.getEmuPane().LoadDefaultEmulatorState();
		for (File f : recent)
			if (f != null)
				form.getOpenFileList().removeItem(f);
		MainWindow.settle();
	}

	/** Lets the event thread catch up, then waits until no dialog shows (a progress dialog may show late). */
	public static void quiet() throws Exception {
		MainWindow.settle();
		MainWindow.waitFor(() -> MainWindow.dialogs().isEmpty(), 10000);
	}

	/** Whether the file is in the recent files list. */
	public static boolean recent(File f) {
		for (java.util.Iterator<?> it = MainWindow.main().getOpenFileList().iterator(); it.hasNext();)
			if (((com.ti.eps.recentFiles.RecentFilesList.RecentFile) it.next()).getFile().equals(f.getAbsoluteFile()))
				return true;
		return false;
	}
}
