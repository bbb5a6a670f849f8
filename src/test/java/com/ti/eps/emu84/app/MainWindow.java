package com.ti.eps.emu84.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.svg.FixFrame;

/**
 * Test helper: the main window, built once per test run as createAndShowGUI builds it (behind the licence
 * check), and small helpers to press calculator keys, wait, and answer the dialogs a job opens.
 */
public class MainWindow {

	private static ApplicationMainForm form;

	public static synchronized ApplicationMainForm get() throws Exception {
		if (form == null) {
			form = onEdt(() -> {
				FixFrame frame = new FixFrame("");
				ApplicationMainForm mainform = new ApplicationMainForm(frame);
				frame.setVisible(true);
				frame.setDefaultCloseOperation(FixFrame.DO_NOTHING_ON_CLOSE);
				return mainform;
			});
			waitFor(() -> EmuPane_84SVG.svgCanvas != null && EmuPane_84SVG.svgCanvas.isKeyMapped(), 30000);
		}
		return form;
	}

	/** Runs on the event thread and returns its result. */
	public static <T> T onEdt(Callable<T> work) throws Exception {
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

	/** Waits until the condition holds, failing after timeout ms. */
	public static void waitFor(BooleanSupplier condition, long timeout) throws Exception {
		long end = System.currentTimeMillis() + timeout;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in " + timeout + " ms");
			Thread.sleep(50);
		}
	}

	/** Lets the key threads and the event thread finish what is queued. */
	public static void settle() throws Exception {
		Thread.sleep(200);
		synchronized (EmuPane.class) {
		}
		onEdt(() -> null);
	}

	/** Presses a key on the path that scripts use, and waits until the device has it. */
	public static void press(TIEmulatorKey key, int duration) throws Exception {
		get().getEmuPane().pressKeyForDuration(key, duration);
		settle();
	}

	/** The first visible dialog holding a button with this text, or null. */
	public static AbstractButton findButton(String text) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				AbstractButton b = findButton((Container) w, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private static AbstractButton findButton(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = findButton((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Clicks the named button of the next dialog that shows, from another thread; join it to wait. */
	public static Thread answer(String buttonText) {
		Thread t = new Thread(() -> {
			try {
				waitFor(() -> findButton(buttonText) != null, 20000);
				SwingUtilities.invokeLater(() -> findButton(buttonText).doClick());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}
}
