package com.ti.eps.emu84.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper for the state, calculator file, explorer and link jobs: menu items, file choosers, messages, the LCD
 * and the device put back as it was.
 */
public class DeviceFiles {

	public static final File DIR = new File("target/device-files").getAbsoluteFile();

	/** A fresh empty folder under target/. */
	public static File folder(String name) throws Exception {
		File dir = new File(DIR, name);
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

	/** The menu item with this text. */
	public static JMenuItem item(String menu, String text) throws Exception {
		ApplicationMainForm form = MainWindow.get();
		return MainWindow.onEdt(() -> {
			JMenuBar bar = form.getMainFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu m = bar.getMenu(i);
				if (!m.getText().trim().equals(menu))
					continue;
				for (int j = 0; j < m.getItemCount(); j++)
					if (m.getItem(j) != null && text.equals(m.getItem(j).getText()))
						return m.getItem(j);
			}
			return null;
		});
	}

	/** Chooses the menu item as a user does; the dialogs it opens are answered from the test thread. */
	public static void click(String menu, String text) throws Exception {
		JMenuItem it = item(menu, text);
		if (it == null)
			throw new AssertionError("no menu item " + menu + " > " + text);
		SwingUtilities.invokeLater(it::doClick);
	}

	/** Waits for the next file chooser and approves this file (a folder for a folder chooser). */
	public static void choose(File f) throws Exception {
		choose(f, null);
	}

	/** As choose(f), first picking the filter with this description as a user does. */
	public static void choose(File f, String filter) throws Exception {
		JFileChooser fc = waitFor(JFileChooser.class);
		MainWindow.onEdt(() -> {
			for (javax.swing.filechooser.FileFilter ff : fc.getChoosableFileFilters())
				if (filter != null && ff.getDescription().startsWith(filter))
					fc.setFileFilter(ff);
			fc.setSelectedFile(f);
			fc.approveSelection();
			return null;
		});
	}

	/** The message of the next option pane, which is then answered with this button. */
	public static String answer(String button) throws Exception {
		JOptionPane pane = waitFor(JOptionPane.class);
		String message = String.valueOf(pane.getMessage());
		MainWindow.answer(button).join();
		MainWindow.waitFor(() -> !pane.isShowing(), 10000);
		return message;
	}

	/** The showing window of this class, waiting up to 20 s. */
	public static <T extends Window> T window(Class<T> type) throws Exception {
		Object[] found = new Object[1];
		MainWindow.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		}, 20000);
		return type.cast(found[0]);
	}

	/** The first showing component of this class inside a dialog, waiting up to 20 s. */
	public static <T extends Component> T waitFor(Class<T> type) throws Exception {
		Object[] found = new Object[1];
		MainWindow.waitFor(() -> (found[0] = find(type)) != null, 20000);
		return type.cast(found[0]);
	}

	public static <T extends Component> T find(Class<T> type) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()) {
				T c = find((Container) w, type);
				if (c != null)
					return c;
			}
		return null;
	}

	private static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isShowing())
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** The LCD's pixels as the device shows them now. */
	public static int[] lcd() {
		BufferedImage img = main().getEmuPane().GetScreen();
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	/** The main window, built already. */
	public static ApplicationMainForm main() {
		try {
			return MainWindow.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean sameLcd(int[] a) {
		return Arrays.equals(a, lcd());
	}

	/** Puts the device back in the default state (no variables) and forgets the test's recent files. */
	public static void restore(File... recent) throws Exception {
		ApplicationMainForm form = MainWindow.get();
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
		MainWindow.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return false;
			return true;
		}, 10000);
	}

	/** Whether the file is in the recent files list. */
	public static boolean recent(File f) {
		for (java.util.Iterator<?> it = main().getOpenFileList().iterator(); it.hasNext();)
			if (((com.ti.eps.recentFiles.RecentFilesList.RecentFile) it.next()).getFile().equals(f.getAbsoluteFile()))
				return true;
		return false;
	}
}
