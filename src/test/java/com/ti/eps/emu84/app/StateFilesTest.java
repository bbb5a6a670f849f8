package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.DeviceFiles.*;
import static com.ti.eps.emu84.app.MainWindow.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import com.ti.eps.emu.TIEmulator73Key;

/** File > Save Emulator State and File > Load... with a .73state, as a user chooses them. */
public class StateFilesTest {

	private static final String SAVE = "Save Emulator State...", LOAD = "Load...";
	private File dir;

	@After
	public void putBack() throws Exception {
		restore(new File(dir, "a.73state"), new File(dir, "b.73state"));
		MainWindow.onEdt(() -> {
			MainWindow.get().clearKeypressHistory();
			return null;
		});
	}

	/** Presses 1 2 and saves the state through the menu as "a": a.73state is written and becomes recent. */
	private File saveA() throws Exception {
		MainWindow.press(TIEmulator73Key.ONE, 0);
		MainWindow.press(TIEmulator73Key.TWO, 0);
		click("File", SAVE);
		choose(new File(dir, "a"));
		File a = new File(dir, "a.73state");
		// The file is written once it is non-empty and listed as recent.
		MainWindow.waitFor(() -> a.length() > 0 && recent(a), 10000);
		return a;
	}

	@Test(timeout = 60000)
	public void saveWritesStateWithExtensionAndRecentFile() throws Exception {
		dir = folder("state-save");
		File a = saveA();
		// ISO-8859-1 maps each byte to one character, so the first 8 bytes compare as text.
		assertEquals("TISTATE1", new String(Files.readAllBytes(a.toPath()), 0, 8, "ISO-8859-1"));

		click("File", SAVE);
		choose(new File(dir, "b.txt"));
		assertTrue(answer("OK").contains("cannot be saved as b.txt"));
		assertFalse(new File(dir, "b.txt").exists());

		long before = a.lastModified();
		// Backdated by a minute, so a rewrite after "No" would show as a changed time.
		a.setLastModified(before - 60000);
		click("File", SAVE);
		choose(a);
		assertTrue(answer("No").contains("a.73state already exists"));
		MainWindow.settle();
		assertEquals(before - 60000, a.lastModified());
	}

	@Test(timeout = 60000)
	public void loadOffersToSaveThenRestoresTheLcd() throws Exception {
		dir = folder("state-load");
		File a = saveA();
		byte[] held = lcd();
		MainWindow.press(TIEmulator73Key.CLEAR, 0);
		assertFalse(sameLcd(held));

		click("File", LOAD);
		choose(a);
		// After "Yes", the next chooser picks where the current state is saved, here b.
		assertTrue(answer("Yes").startsWith("Save the current emulator state"));
		File b = new File(dir, "b.73state");
		choose(b);
		// Entry 0 of the open-file list must be the loaded file a.
		MainWindow.waitFor(() -> sameLcd(held) && main().getOpenFileList().get(0).getFile().equals(a), 10000);
		assertTrue(b.length() > 0);
		assertTrue(recent(b));
	}

	@Test(timeout = 60000)
	public void fileThatIsNoStateGivesLoadStateFileError() throws Exception {
		dir = folder("state-bad");
		File bad = write(dir, "bad.73state", "not a state".getBytes());
		byte[] before = lcd();
		click("File", LOAD);
		choose(bad);
		// The first attempt is cancelled at the save question; the second declines saving and
		// reaches the load error.
		answer("Cancel");
		MainWindow.settle();
		click("File", LOAD);
		choose(bad);
		answer("No");
		assertEquals(ResourceManagement.getResources().getString("Error.LoadStateFile"), answer("OK"));
		assertFalse(recent(bad));
		assertTrue(sameLcd(before));
	}
}
