package com.ti.eps.emu84.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.svg.FixFrame;

/**
 * Test helper: the main window, built once per test run as createAndShowGUI builds it (behind the licence
 * check), and small helpers to press calculator keys, wait, find components and menu items, click, read the LCD,
 * and answer the file choosers, messages and other dialogs a job opens.
 */
public class MainWindow {

	/**
	 * Built once and shared by every test in the run. Each test has to undo what it changes.
	 */
	private static ApplicationMainForm form;

	/**
	 * synchronized, so callers on different threads still build only one window.
	 */
	public static synchronized ApplicationMainForm get() throws Exception {
		if (form == null) {
			form = onEdt(() -> {
				FixFrame frame = new FixFrame("");
				ApplicationMainForm mainform = new ApplicationMainForm(frame);
				frame.setVisible(true);
				// Nothing happens on a close request, so the shared window stays up for later
				// tests.
				frame.setDefaultCloseOperation(FixFrame.DO_NOTHING_ON_CLOSE);
				return mainform;
			});
			// Keys cannot be pressed until the SVG canvas exists and has its key map.
			waitFor(() -> EmuPane_84SVG.svgCanvas != null && EmuPane_84SVG.svgCanvas.isKeyMapped(), 30000);
		}
		return form;
	}

	/** Runs on the event thread and returns its result. */
	public static <T> T onEdt(Callable<T> work) throws Exception {
		// Checked exceptions from the work are carried back and rethrown here on the caller's
		// thread. invokeAndWait throws if called from the event thread itself, so onEdt must not
		// be called from there.
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(work.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Waits until the condition holds, failing after timeout ms (naming the windows that show then). */
	public static void waitFor(BooleanSupplier condition, long timeout) throws Exception {
		// Polls every 50 ms off the event thread. A failure can come up to one poll plus one
		// condition check after the timeout.
		long end = System.currentTimeMillis() + timeout;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				StringBuilder open = new StringBuilder();
				for (Window w : Window.getWindows())
					if (w.isShowing())
						open.append(w.getClass().getSimpleName()).append(' ');
				// The names of the showing windows tell which dialog was left open.
				throw new AssertionError("condition not met in " + timeout + " ms; showing: " + open);
			}
			Thread.sleep(50);
		}
	}

	/** Lets the key threads and the event thread finish what is queued. */
	public static void settle() throws Exception {
		// Gives the key threads time to pick up what was queued.
		Thread.sleep(200);
		// The empty block returns only once no other thread holds the EmuPane class lock.
		synchronized (EmuPane.class) {
		}
		// An empty task on the event thread returns only after every event queued before it has
		// run.
		onEdt(() -> null);
	}

	/** Presses a key on the path that scripts use, and waits until the device has it. */
	public static void press(TIEmulatorKey key, int duration) throws Exception {
		get().getEmuPane().pressKeyForDuration(key, duration);
		settle();
	}

	/** The dialogs that show now. */
	public static List<JDialog> dialogs() {
		List<JDialog> showing = new ArrayList<>();
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				showing.add((JDialog) w);
		return showing;
	}

	/** The first showing window of this class, or null. */
	public static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	/** As showing(type), waiting up to 20 s. */
	public static <T extends Window> T window(Class<T> type) throws Exception {
		waitFor(() -> showing(type) != null, 20000);
		return showing(type);
	}

	/** Every component of this class under root, root first, depth first; a menu's items count as under it. */
	public static <T> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		// A JMenu's items live in its popup rather than among its children, so getMenuComponents
		// is used to reach them.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component c : children)
			found.addAll(all(c, type));
		return found;
	}

	/** The first component of this class under root, or null. */
	public static <T> T find(Component root, Class<T> type) {
		List<T> found = all(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first showing component of this class in a showing dialog, or null. */
	public static <T extends Component> T find(Class<T> type) {
		for (JDialog d : dialogs())
			for (T c : all(d, type))
				if (c.isShowing())
					return c;
		return null;
	}

	/** As find(type), waiting up to 20 s. */
	public static <T extends Component> T waitFor(Class<T> type) throws Exception {
		waitFor(() -> find(type) != null, 20000);
		return find(type);
	}

	/** The first button under root with this text, or null. */
	public static AbstractButton findButton(Component root, String text) {
		for (AbstractButton b : all(root, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/** The first showing dialog's button with this text, or null. */
	public static AbstractButton findButton(String text) {
		for (JDialog d : dialogs()) {
			AbstractButton b = findButton(d, text);
			if (b != null)
				return b;
		}
		return null;
	}

	/** The first button (or menu item) under root whose action is of this type, or null. */
	public static AbstractButton button(Component root, Class<?> actionType) {
		for (AbstractButton b : all(root, AbstractButton.class))
			if (actionType.isInstance(b.getAction()))
				return b;
		return null;
	}

	/** The main window's menu item at this path of texts (each found under the one before; blanks around ignored). */
	public static JMenuItem item(String... path) throws Exception {
		return item(get().getMainFrame().getJMenuBar(), path);
	}

	/** The menu item under root (a menu bar or menu) at this path of texts, read on the event thread. */
	public static JMenuItem item(Component root, String... path) throws Exception {
		// Each text is looked up below the item matched before. The first match is kept. all()
		// includes its root, so the root itself is skipped.
		JMenuItem found = onEdt(() -> {
			Component at = root;
			for (String text : path) {
				Component next = null;
				for (JMenuItem it : all(at, JMenuItem.class))
					if (next == null && it != at && text.trim().equals(it.getText().trim()))
						next = it;
				if (next == null)
					return null;
				at = next;
			}
			return (JMenuItem) at;
		});
		// A wrong path fails here with the whole path named, rather than handing null on.
		if (found == null)
			throw new AssertionError("no menu item " + String.join(" > ", path));
		return found;
	}

	/** Clicks a button or menu item on the event thread as a user does, and lets its work finish. */
	public static void click(AbstractButton b) throws Exception {
		onEdt(() -> {
			b.doClick();
			return null;
		});
		settle();
	}

	/** Clicks a button or menu item later on the event thread (the dialogs it opens are answered by the test). */
	public static void clickLater(AbstractButton b) {
		// invokeLater returns at once, so a modal dialog opened by the click leaves this thread
		// free to answer it.
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** Clicks the named button of the next dialog that shows (waiting up to 20 s), later on the event thread. */
	public static void clickButton(String text) throws Exception {
		waitFor(() -> findButton(text) != null, 20000);
		clickLater(findButton(text));
	}

	/** The showing option pane that holds a button with this text, or null. */
	public static JOptionPane optionPane(String button) {
		for (JDialog d : dialogs())
			for (JOptionPane p : all(d, JOptionPane.class))
				if (p.isShowing() && findButton(p, button) != null)
					return p;
		return null;
	}

	/** Answers the next message with this button (waiting up to 20 s) and waits until it is gone; its message. */
	public static String answer(String button) throws Exception {
		waitFor(() -> optionPane(button) != null, 20000);
		// A one-element array, because the lambda needs an effectively final holder.
		JOptionPane[] pane = new JOptionPane[1];
		String message = onEdt(() -> {
			pane[0] = optionPane(button);
			// The pane is found and its button clicked in one event-thread task, so the pane
			// cannot change between the two steps.
			findButton(pane[0], button).doClick();
			// String.valueOf also covers a message that is not a String.
			return String.valueOf(pane[0].getMessage());
		});
		waitFor(() -> !pane[0].isShowing(), 10000);
		return message;
	}

	/** Waits for the next file chooser and approves this file (a folder for a folder chooser). */
	public static JFileChooser choose(File f) throws Exception {
		return choose(f, null);
	}

	/** As choose(f), first picking the filter whose description starts with this text, as a user does. */
	public static JFileChooser choose(File f, String filter) throws Exception {
		// The filter, the file and the approval are applied in one event-thread task. Every filter
		// whose description matches is set, so the last match wins. A null filter keeps the
		// current one.
		JFileChooser fc = waitFor(JFileChooser.class);
		onEdt(() -> {
			for (FileFilter ff : fc.getChoosableFileFilters())
				if (filter != null && ff.getDescription().startsWith(filter))
					fc.setFileFilter(ff);
			fc.setSelectedFile(f.getAbsoluteFile());
			fc.approveSelection();
			return null;
		});
		return fc;
	}

	/** A copy of the image's bytes. */
	public static byte[] bytes(BufferedImage img) {
		// The clone keeps later screen updates out of the returned bytes. The cast needs a
		// byte-backed raster.
		return ((DataBufferByte) img.getRaster().getDataBuffer()).getData().clone();
	}

	/** The main window, as get() builds it, for code that may not throw. */
	public static ApplicationMainForm main() {
		try {
			return get();
		} catch (Exception e) {
			// Wrapped unchecked so lambdas and initialisers can call it.
			throw new RuntimeException(e);
		}
	}

	/** The LCD's bytes as the device shows them now. */
	public static byte[] lcd() {
		return bytes(main().getEmuPane().GetScreen());
	}
}
