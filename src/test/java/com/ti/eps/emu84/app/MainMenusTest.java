/*
 * Works the main window's View, Tools, Help and Debug menus on the shared window from
 * MainWindow.get(): faceplate colour and size, Always on Top, Reset with its Yes/No prompt, Help's
 * external command, the About dialog, ACMenuItem's enabled state and hook order, and the Debug
 * items. Items that open a modal dialog are clicked later on the event thread so the test thread
 * can answer the option pane; other clicks run synchronously and then settle. Each test puts back
 * what it changes (colour, frame size, system property, a reflected field, System.out, device
 * state) in a finally block, so the tests can run in any order against the one window.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.MainWindow.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.Test;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.actioncomponent.ACMenuItem;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator73Key;

/** The View, Tools, Help and Debug menus of the main window (issue 5, jobs 6, 7, 8 and 10). */
public class MainMenusTest {

	/** Clicks an item that opens a modal dialog, then returns that dialog's message and closes it with the button. */
	private static String clickAndAnswer(JMenuItem it, String button) throws Exception {
		// Not click: a modal dialog opened inside invokeAndWait would block this thread until it
		// was answered, and only this thread answers it.
		clickLater(it);
		String message = answer(button);
		// Returns only once no dialog holds an option pane, so a later answer cannot find this
		// one.
		MainWindow.waitFor(() -> find(JOptionPane.class) == null, 20000);
		MainWindow.settle();
		return message;
	}

	/**
	 * A null title matches the first showing dialog; otherwise the first dialog with exactly that
	 * title matches.
	 */
	private static JDialog dialog(String title) {
		for (JDialog d : dialogs())
			if (title == null || title.equals(d.getTitle()))
				return d;
		return null;
	}

	@Test(timeout = 120000)
	public void colorSwapsTheFaceplateAndItsKeysStayRegistered() throws Exception {
		EmuPane_84SVG pane = (EmuPane_84SVG) MainWindow.get().getEmuPane();
		// A rebuilt faceplate gives key ONE a new button object, and the wait below uses that
		// change to know the colour swap has finished.
		Object oldButton = pane.getButton(TIEmulator73Key.ONE);
		try {
			click(item("High Contrast"));
			MainWindow.waitFor(() -> pane.getButton(TIEmulator73Key.ONE) != oldButton, 30000);
			assertEquals("Contrast", pane.getFaceColor());
			assertTrue(EmuPane_84SVG.svgCanvas.getSVGDocument().getURL().endsWith("TI73_Contrast.svg"));
			for (TIEmulator73Key key : TIEmulator73Key.keys)
				assertNotNull("key " + key + " on the new faceplate", pane.getButton(key));

			// CLEAR comes first so that SEVEN is sure to change the LCD; the difference shows that
			// a key pressed on the new faceplate reaches the device.
			MainWindow.press(TIEmulator73Key.CLEAR, 0);
			byte[] before = lcd();
			MainWindow.press(TIEmulator73Key.SEVEN, 0);
			assertFalse("the key of the new faceplate reaches the LCD", Arrays.equals(before, lcd()));
		} finally {
			// Back to Blue, again waiting for a new button object so the next test sees a finished
			// faceplate.
			Object contrastButton = pane.getButton(TIEmulator73Key.ONE);
			click(item("Blue"));
			MainWindow.waitFor(() -> pane.getButton(TIEmulator73Key.ONE) != contrastButton, 30000);
		}
	}

	@Test(timeout = 60000)
	public void sizeResizesFaceplateAndWindowAndAlwaysOnTopToggles() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		Dimension frameSize = form.getMainFrame().getSize();
		try {
			click(item("Large"));
			int largeFrame = form.getMainFrame().getHeight(), largeFace = form.getEmuPane().getHeight();
			click(item("Small"));
			// Going from Large to Small must shrink both the frame and the faceplate by exactly
			// the difference of the two height constants.
			int step = ApplicationMainForm.LARGE_HEIGHT - ApplicationMainForm.SMALL_HEIGHT;
			assertEquals(step, largeFrame - form.getMainFrame().getHeight());
			assertEquals(step, largeFace - form.getEmuPane().getHeight());

			click(item("Always on Top"));
			assertTrue(form.getMainFrame().isAlwaysOnTop());
			click(item("Always on Top"));
			assertFalse(form.getMainFrame().isAlwaysOnTop());
		} finally {
			// The frame size from before Large is set back on the event thread.
			MainWindow.onEdt(() -> {
				form.getMainFrame().setSize(frameSize);
				return null;
			});
		}
	}

	@Test(timeout = 60000)
	public void resetAsksAndYesLoadsTheDefaultStateWhileNoKeepsAll() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		JMenuItem reset = item("Reset Emulator");
		// The key press puts text in the key-press history, so No has something to keep and Yes
		// has something to clear.
		MainWindow.press(TIEmulator73Key.FIVE, 0);
		byte[] screen = lcd();
		int history = form.getKeyPressHistoryPanel().getDocument().getLength();
		assertTrue(history > 0);

		clickAndAnswer(reset, "No");
		assertArrayEquals(screen, lcd());
		assertEquals(history, form.getKeyPressHistoryPanel().getDocument().getLength());

		assertEquals(ResourceManagement.getResources().getString("Prompt.ResetState"), clickAndAnswer(reset, "Yes"));
		// The default state's LCD reads as 768 bytes, all 0xFF.
		byte[] blank = new byte[768];
		Arrays.fill(blank, (byte) 0xFF);
		assertArrayEquals("the default state's blank screen", blank, lcd());
		assertEquals(0, form.getKeyPressHistoryPanel().getDocument().getLength());
	}

	/** Help runs the configured command (pointed here at echo) on the help page: on the classpath, or under the install dir. */
	@Test(timeout = 30000)
	public void helpRunsTheCommandOnTheHelpPage() throws Exception {
		// openHelp_Command is swapped for echo through reflection, so launchAndBrowse prints the
		// page URI instead of opening it; the old value is put back in finally.
		Field command = Help.class.getDeclaredField("openHelp_Command");
		command.setAccessible(true);
		Object configured = command.get(null);
		command.set(null, "echo");
		try {
			// The first line echo prints is parsed as a file URI; with no install dir property
			// set, the page must still be an HTML file.
			File page = new File(new URI(output(Help.launchAndBrowse())));
			assertTrue(new String(Files.readAllBytes(page.toPath())).contains("<html"));

			// The space in the folder name must come back through the URI unchanged, under
			// resources/help.
			File installDir = new File("target/install dir");
			System.setProperty(Help.INSTALL_DIR_PROP_NAME, installDir.getAbsolutePath());
			assertEquals(new File(installDir.getAbsoluteFile(), "resources/help/TI73EmulatorHelp.html"),
					new File(new URI(output(Help.launchAndBrowse()))));
		} finally {
			System.clearProperty(Help.INSTALL_DIR_PROP_NAME);
			command.set(null, configured);
		}
	}

	/**
	 * Only the first line counts, and the process must exit with 0.
	 */
	private static String output(Process p) throws Exception {
		try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			String line = out.readLine();
			assertEquals(0, p.waitFor());
			return line;
		}
	}

	@Test(timeout = 60000)
	public void aboutClosesByOkEnterOrEsc() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		JMenuItem about = item("About...");
		String title = ResourceManagement.getResources().getString("Dialog.About.Title");
		// 0 stands for the OK button; Enter and Escape are posted as key events to the dialog's
		// focus owner.
		for (int key : new int[] { 0, KeyEvent.VK_ENTER, KeyEvent.VK_ESCAPE }) {
			clickLater(about);
			// Waits for a focus owner too, since the posted key events need a source component.
			MainWindow.waitFor(() -> dialog(title) != null && dialog(title).getFocusOwner() != null, 20000);
			if (key == 0) {
				clickButton("OK");
			} else {
				// through the focus manager, as typed keys go: a Robot's keys go where the X server's focus is,
				// which a slow start leaves on the main window
				Component owner = dialog(title).getFocusOwner();
				for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED })
					Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
							new KeyEvent(owner, id, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
			}
			MainWindow.waitFor(() -> dialog(title) == null, 20000);
			// The main frame is enabled again once the modal About dialog is gone.
			assertTrue(form.getMainFrame().isEnabled());
		}
	}

	/** A menu item follows its action's enabled state (accelerator or not); a click runs preAction, action, postAction. */
	@Test(timeout = 30000)
	public void menuItemFollowsItsActionAndRunsItsHooks() throws Exception {
		List<String> ran = new ArrayList<>();
		// The anonymous action records the order in which the item's click calls its three hooks.
		ACAction cut = new ACAction("Cut", ResourceManagement.getAPP_NAME(), null) {
			public void preAction() {
				ran.add("pre");
			}

			public void action(ActionEvent e) {
				ran.add("action");
			}

			public void postAction() {
				ran.add("post");
			}
		};
		// Disabled before the item is built, so the item must take the state from the action.
		cut.setEnabled(false);
		JMenuItem it = MainWindow.onEdt(() -> new ACMenuItem(cut, true));
		assertNotNull("Cut has an accelerator", it.getAccelerator());
		click(it);
		assertEquals("a disabled action's item does nothing", List.of(), ran);
		// Enabling the action on the event thread must be enough for the same item to start
		// running it.
		MainWindow.onEdt(() -> {
			cut.setEnabled(true);
			return null;
		});
		click(it);
		assertEquals(List.of("pre", "action", "post"), ran);
	}

	/**
	 * The Debug menu that createMenuBar adds when the user property debug is set. HelloTest and AppsArrowTest press
	 * keys on the licence-checked path (the check closes the program), so they are tried by use, not here.
	 */
	@Test(timeout = 60000)
	public void debugItemsWorkThroughTheDevice() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		TIEmulator emu = form.getEmuPane().getEmulator();
		// A separate menu bar keeps the Debug items off the main window; createDebugMenu fills it
		// for the shared form.
		JMenuBar bar = new JMenuBar();
		DebugTests.createDebugMenu(form, bar);
		// The device state is saved first and restored in finally, since the pause, the keys and
		// the sent file below change it.
		File state = new File("target/temp/debugMenu.73state");
		emu.SaveCalculatorState(state);
		PrintStream out = System.out;
		try {
			click(item(bar, "Pause Emulator"));
			assertFalse(emu.IsCalcRunning());
			click(item(bar, "Continue Emulator"));
			assertTrue(emu.IsCalcRunning());

			// CLEAR, 4, 2, ENTER leaves 42 as the answer, which Get Ans Test shows in a message.
			for (TIEmulator73Key key : new TIEmulator73Key[] { TIEmulator73Key.CLEAR, TIEmulator73Key.FOUR,
					TIEmulator73Key.TWO, TIEmulator73Key.ENTER })
				MainWindow.press(key, 0);
			assertEquals("42", clickAndAnswer(item(bar, "Get Ans Test"), "OK"));

			File list = new File("target/temp/L1.73l");
			Files.write(list.toPath(), new byte[] { 1, 2, 3 });
			emu.SendFile(list.getPath());
			// Get Directory Test prints instead of showing a dialog, so System.out is captured for
			// the click and put back right after, and again in finally.
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			click(item(bar, "Get Directory Test"));
			System.setOut(out);
			// The three-byte file sent as L1 must be listed as a List of size 3 in RAM.
			assertTrue(printed.toString(), printed.toString().contains("object= [L1;List;3;RAM]"));

			// The message must hold FileNotFound.
			assertTrue(clickAndAnswer(item(bar, "Get File Test"), "OK").toString().contains("FileNotFound"));

			click(item(bar, "Clock Speed..."));
			MainWindow.waitFor(() -> dialog("Emulated Clock Speed") != null, 10000);
			// The clock speed dialog only has to open; it is disposed of without an answer.
			MainWindow.onEdt(() -> {
				dialog("Emulated Clock Speed").dispose();
				return null;
			});

			click(item(bar, "Connect to Calculator..."));
			// Connect from the Debug menu must open no option pane.
			assertNull("no error", find(JOptionPane.class));
		} finally {
			System.setOut(out);
			emu.RestoreState(state);
		}
	}
}
