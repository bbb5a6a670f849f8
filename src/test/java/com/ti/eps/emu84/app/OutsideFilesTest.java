/*
 * Tests the two ways a path arrives from outside the window: ApplicationMainForm.openFiles for
 * start arguments and openRequested for a socket request. A state saved while the LCD shows 7
 * proves by the LCD whether that state was loaded, and the script proves it opened by getting its
 * own tab. With the encodedFilenames property off, the first test requires that neither file
 * opens. putBack clears the property, restores the files, closes the script tab and clears the
 * key-press history, so the next test starts from neither.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.DeviceFiles.*;
import static com.ti.eps.emu84.app.MainWindow.*;
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.ti.eps.emu.TIEmulator73Key;

/** Files handed in from outside: on the start command line (hex encoded, as the launcher passes them) and by socket. */
public class OutsideFilesTest {

	/**
	 * Set by the tests and read by putBack, which hands them to restore; script also drives
	 * scriptTab.
	 */
	private File state, script;

	@After
	public void putBack() throws Exception {
		System.clearProperty("encodedFilenames");
		restore(state, script);
		int tab = scriptTab();
		ApplicationMainForm form = MainWindow.get();
		MainWindow.onEdt(() -> {
			if (tab >= 0)
				form.closeScript(tab);
			form.clearKeypressHistory();
			return null;
		});
	}

	/** A state holding "7" on the LCD, saved by the device; the LCD is then cleared. */
	private byte[] stateWithSeven(File dir) throws Exception {
		MainWindow.press(TIEmulator73Key.SEVEN, 0);
		byte[] held = lcd();
		state = new File(dir, "outside.73state");
		main().getEmuPane().getEmulator().SaveCalculatorState(state);
		MainWindow.press(TIEmulator73Key.CLEAR, 0);
		assertFalse(sameLcd(held));
		return held;
	}

	/** The index of the tab showing the script, -1 if none does. */
	private int scriptTab() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		return MainWindow.onEdt(() -> {
			// Tabs from index 2 on are taken as script editors; the first two tabs are skipped.
			for (int i = 2; i < form.getTabbedPane().getTabCount(); i++)
				if (script != null && script.getPath().equals(((ScriptEditorWnd) form.getTabbedPane().getComponentAt(i)).getFilePath()))
					return i;
			return -1;
		});
	}

	/**
	 * Each char becomes four upper-case hex digits of its UTF-16 value, e.g. "/a" gives 002F0061.
	 */
	private static String hex(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray())
			sb.append(String.format("%04X", (int) c));
		return sb.toString();
	}

	@Test(timeout = 60000)
	public void commandLineOpensScriptAndStateWhenEncoded() throws Exception {
		File dir = folder("outside-args");
		byte[] held = stateWithSeven(dir);
		script = write(dir, "outside.73script",
				"<emulatorScript version=\"1.0\"><![CDATA[hello]]></emulatorScript>".getBytes());
		// Only the script path is hex-encoded; the state path is passed as it is.
		String[] args = { hex(script.getPath()), state.getPath() };

		MainWindow.onEdt(() -> {
			// Each call gets its own copy of args, so both calls start from the same values
			// whatever openFiles does to the array.
			ApplicationMainForm.openFiles(args.clone(), false);
			return null;
		});
		MainWindow.settle();
		assertEquals(-1, scriptTab());
		assertFalse(sameLcd(held));

		System.setProperty("encodedFilenames", "true");
		MainWindow.onEdt(() -> {
			ApplicationMainForm.openFiles(args.clone(), false);
			return null;
		});
		// Loading shows as the LCD going back to the held 7, with recent reporting both files.
		MainWindow.waitFor(() -> sameLcd(held) && recent(state) && recent(script), 10000);
		assertTrue(scriptTab() >= 2);
	}

	@Test(timeout = 60000)
	public void pathFromAnotherProcessOpensAfterOfferingToSave() throws Exception {
		File dir = folder("outside-socket");
		byte[] held = stateWithSeven(dir);
		System.setProperty("encodedFilenames", "true");
		// openRequested first offers to save the current state; No goes on to load the state file.
		SwingUtilities.invokeLater(() -> main().openRequested(state.getPath()));
		assertTrue(answer("No").startsWith("Save the current emulator state"));
		MainWindow.waitFor(() -> sameLcd(held) && recent(state), 10000);
	}
}
