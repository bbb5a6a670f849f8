/*
 * Drives the File menu of the running emulator against real files under target/scripts6b, checking
 * Save, Save As, Open, the numbered recent entries, Close script and the read-only copy. Modal
 * dialogs are answered from helper threads: choose() fills in a file chooser and reply() presses a
 * named button and records the message. These threads are started before the menu item is clicked
 * with clickLater and are joined with done(). Expected messages are built from the same resource
 * bundle and MessageFormat patterns that the application reads. Each test expects two base tabs
 * and closes its own scripts afterwards.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.MainWindow.clickLater;
import static com.ti.eps.emu84.app.ScriptTabs.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ti.eps.emu.TIEmulator73Key;

/** Script files: Save, Save As, Open, the recent entries, Close and the read-only copy, from the File menu. */
public class ScriptFileTest {

	/**
	 * Made absolute so it matches the full paths that getFilePath returns.
	 */
	static final File DIR = new File("target/scripts6b").getAbsoluteFile();
	static ApplicationMainForm form;

	@BeforeClass
	public static void setUp() throws Exception {
		form = MainWindow.get();
		// mkdirs does nothing when the folder already exists, so reruns reuse it.
		DIR.mkdirs();
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	static File file(String name) {
		File f = new File(DIR, name);
		// Deletes any file left by an earlier run so existence checks see only this run's writes;
		// on a missing file delete just returns false.
		f.delete();
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	static String title(ScriptEditorWnd wnd) throws Exception {
		// Finds the window's tab by its index in the tabbed pane and reads its title on the EDT.
		return MainWindow.onEdt(() -> form.getTabbedPane().getTitleAt(form.getTabbedPane().indexOfComponent(wnd)));
	}

	static int tabs() {
		return form.getTabbedPane().getTabCount();
	}

	static ScriptEditorWnd selected() throws Exception {
		return MainWindow.onEdt(() -> (ScriptEditorWnd) form.getTabbedPane().getSelectedComponent());
	}

	/** File > Save (or another item with a chooser) answered with this file. */
	static void saveVia(JMenuItem item, File f) throws Exception {
		// The chooser thread starts before the click because the click opens a modal dialog; done
		// waits for the thread to finish.
		Thread t = choose(f, null);
		clickLater(item);
		done(t);
	}

	static String message(String key, Object arg) {
		return java.text.MessageFormat.format(ResourceManagement.getResources().getString(key), arg);
	}

	static JMenuItem fileMenuItem(String prefix) throws Exception {
		return MainWindow.onEdt(() -> {
			JMenu menu = form.getMainFrame().getJMenuBar().getMenu(0);
			// Matches items by the start of their text; JMenu.getItem returns null for separators,
			// which are skipped, and the lookup gives null when nothing matches.
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i) != null && menu.getItem(i).getText().startsWith(prefix))
					return menu.getItem(i);
			return null;
		});
	}

	@Test(timeout = 90000)
	public void saveWritesTheScriptAndOpenAndRecentReadItBack() throws Exception {
		ScriptEditorWnd wnd = newScript();
		MainWindow.onEdt(() -> {
			// Records a MATH press held for 300 ms, so the script's first key carries a duration.
			wnd.Record();
			return null;
		});
		MainWindow.press(TIEmulator73Key.MATH, 300);
		MainWindow.onEdt(() -> {
			wnd.stop();
			return null;
		});
		type(wnd, "5\n");
		// insertTextPoint opens a modal dialog, so it is queued on the EDT and answered from
		// another thread; the text holds <, > and &.
		Thread t = textPoint("a <b> & c", "OK");
		SwingUtilities.invokeLater(wnd::insertTextPoint);
		done(t);
		MainWindow.onEdt(() -> {
			wnd.insertPausePoint();
			wnd.insertDelayPoint();
			wnd.insertGoToHome();
			return null;
		});
		List<String> made = contents(wnd.getScriptEditor());
		// Seven entries: Math, 5, the line break, the text point, pause, delay and home.
		assertEquals(7, made.size());
		assertTrue(made.get(0), made.get(0).matches("Math:[1-9][0-9]*"));

		File f = file("roundtrip.73script");
		// Given without .73script; the save adds the extension and writes f.
		saveVia(form.it_save, new File(DIR, "roundtrip"));
		MainWindow.waitFor(f::exists, 5000);
		assertEquals("roundtrip", title(wnd));
		assertFalse(wnd.getScriptEditor().isDirty());
		String xml = read(f);
		// The line break is written as a CDATA section of its own, and the text point's <, > and &
		// stay raw inside CDATA.
		assertTrue(xml, xml.matches("(?s)<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>\\s*<emulatorScript version=\"1.0\">"
				+ "<key duration=\"\\d+\" value=\"Math\"/><key value=\"5\"/><!\\[CDATA\\[\n\\]\\]>"
				+ "<textpoint><!\\[CDATA\\[a <b> & c\\]\\]></textpoint><pause/><delay/><home/></emulatorScript>\\s*"));

		clickLater(form.it_closescript);
		MainWindow.waitFor(() -> tabs() == 2, 5000);

		// File > 1 roundtrip.73script
		JMenuItem recent = fileMenuItem("1 ");
		assertTrue(recent.getText(), recent.getText().contains("roundtrip"));
		clickLater(recent);
		MainWindow.waitFor(() -> tabs() == 3, 5000);
		MainWindow.settle();
		ScriptEditorWnd opened = selected();
		// The reopened script has the same entries as the one saved, duration included.
		assertEquals(made, contents(opened.getScriptEditor()));
		assertEquals("roundtrip", title(opened));
		assertEquals(f.getPath(), opened.getFilePath());

		// File > Open of the same file again: its tab is offered, no second tab
		AtomicReference<String> msg = new AtomicReference<>();
		MainWindow.onEdt(() -> {
			// Another tab is selected first, so the assertSame below shows that Open switched back
			// to the existing tab.
			form.getTabbedPane().setSelectedIndex(0);
			return null;
		});
		t = choose(f, null);
		// Yes to the already-open question brings that tab forward, with no second tab.
		Thread r = reply("Yes", msg);
		clickLater(fileMenuItem("Open"));
		done(t, r);
		assertEquals(message("Error.FileViewAlreadyOpen", f.getPath()), msg.get());
		assertEquals(3, tabs());
		assertSame(opened, selected());
	}

	@Test(timeout = 120000)
	public void openAndSaveErrorsEachGetTheirMessage() throws Exception {
		AtomicReference<String> msg = new AtomicReference<>();
		// Open: another type, then a missing script
		File txt = file("notes.txt");
		Files.write(txt.toPath(), "x".getBytes());
		// The chooser thread and the reply thread both run, because the choice leads straight to
		// an error dialog.
		Thread t = choose(txt, null), r = reply("OK", msg);
		clickLater(fileMenuItem("Open"));
		done(t, r);
		assertEquals(message("Error.FileTypeCantBeLoad", txt), msg.get());
		File missing = file("missing.73script");
		t = choose(missing, null);
		r = reply("OK", msg);
		clickLater(fileMenuItem("Open"));
		done(t, r);
		// This message takes only the file name, while the type message above takes the File,
		// whose text is its full path.
		assertEquals(message("Action.Open.ExceptionDialog.FNF.message", "missing.73script"), msg.get());
		assertEquals(2, tabs());

		// File > recent entry whose file is gone: its message, and the entry leaves the list
		ScriptEditorWnd gone = newScript();
		type(gone, "1");
		File goneFile = file("gone.73script");
		saveVia(form.it_save, goneFile);
		clickLater(form.it_closescript);
		MainWindow.waitFor(() -> tabs() == 2, 5000);
		// Removed outside the application so the recent entry points at nothing.
		assertTrue(goneFile.delete());
		r = reply("OK", msg);
		clickLater(fileMenuItem("1 "));
		done(r);
		assertEquals(message("Error.FileNotFoundII", "gone.73script"), msg.get());
		JMenuItem first = fileMenuItem("1 ");
		// Either the list is now empty or its first entry names another file.
		assertTrue(first == null || !first.getText().contains("gone"));
		assertEquals(2, tabs());

		// Save: another type; an existing file and an open script named without .73script
		ScriptEditorWnd a = newScript();
		type(a, "2");
		File x = file("x.txt");
		t = choose(x, null);
		r = reply("OK", msg);
		clickLater(form.it_save);
		done(t, r);
		assertEquals(message("Error.CantSaveScriptAsType", "x.txt"), msg.get());
		// Nothing is written for a rejected type.
		assertFalse(x.exists());

		File exists = file("exists.73script");
		Files.write(exists.toPath(), "old".getBytes());
		// Named without extension, so once .73script is added it matches an existing file; No
		// keeps the old bytes and the script keeps its default name.
		t = choose(new File(DIR, "exists"), null);
		r = reply("No", msg);
		clickLater(form.it_save);
		done(t, r);
		assertEquals(message("Error.FileAlreadyExists", "exists.73script"), msg.get());
		assertEquals("old", read(exists));
		assertEquals(a.getDefaultName(), a.getFilePath());

		ScriptEditorWnd b = newScript();
		type(b, "3");
		File opened = file("opened.73script");
		saveVia(form.it_save, opened);
		MainWindow.waitFor(opened::exists, 5000);
		MainWindow.onEdt(() -> {
			form.getTabbedPane().setSelectedComponent(a);
			return null;
		});
		t = choose(new File(DIR, "opened"), null);
		r = reply("OK", msg);
		clickLater(form.it_save);
		done(t, r);
		// Saving a onto b's open file is refused; the message shows the path shortened to
		// MAX_FILENAME_LENGTH, and b's file keeps its 3.
		assertEquals(message("Error.FileAlreadyOpen",
				com.ti.eps.fileUtilities.Filename.truncatePathname(opened.getPath(), ApplicationMainForm.MAX_FILENAME_LENGTH)),
				msg.get());
		assertTrue(read(opened).contains("<key value=\"3\"/>"));
		assertEquals(a.getDefaultName(), a.getFilePath());
	}

	@Test(timeout = 90000)
	public void saveAsWritesTheCurrentTabNotTheOneLastSaved() throws Exception {
		ScriptEditorWnd a = newScript();
		type(a, "1");
		File first = file("first.73script");
		// a is saved first, so the Save As below writes b, the current tab, rather than the script
		// saved last.
		saveVia(form.it_save, first);
		ScriptEditorWnd b = newScript();
		type(b, "2");
		File second = file("second.73script");
		saveVia(form.it_saveas, second);
		MainWindow.waitFor(second::exists, 5000);
		assertTrue(read(second), read(second).endsWith("<emulatorScript version=\"1.0\"><key value=\"2\"/></emulatorScript>"));
		assertEquals("second", title(b));
		assertEquals("first", title(a));
		assertEquals(first.getPath(), a.getFilePath());

		// Save As onto an existing file asks first; No writes nothing
		AtomicReference<String> msg = new AtomicReference<>();
		MainWindow.onEdt(() -> {
			form.getTabbedPane().setSelectedComponent(a);
			return null;
		});
		// With a selected, choosing second and answering No to the overwrite question leaves b's
		// key in the file.
		Thread t = choose(second, null), r = reply("No", msg);
		clickLater(form.it_saveas);
		done(t, r);
		assertEquals(message("Error.FileAlreadyExists", "second.73script"), msg.get());
		assertTrue(read(second).contains("<key value=\"2\"/>"));
	}

	@Test(timeout = 60000)
	public void aScriptsOwnSaveActionSavesThatScriptWithAnotherOpen() throws Exception {
		ScriptEditorWnd a = newScript();
		type(a, "1");
		ScriptEditorWnd b = newScript();
		type(b, "2");
		File f = file("own.73script");
		MainWindow.onEdt(() -> {
			// a's own save action is called with a file directly while b, opened later, exists
			// too; only a gets the file and the new title.
			a.getsaveAction().action(f);
			return null;
		});
		MainWindow.settle();
		assertTrue(read(f), read(f).endsWith("<emulatorScript version=\"1.0\"><key value=\"1\"/></emulatorScript>"));
		assertEquals("own", title(a));
		assertEquals(b.getDefaultName(), b.getFilePath());
	}

	@Test(timeout = 120000)
	public void closeAsksToSaveAChangedScript() throws Exception {
		AtomicReference<String> msg = new AtomicReference<>();
		ScriptEditorWnd wnd = newScript();
		type(wnd, "1");
		File f = file("close.73script");
		saveVia(form.it_save, f);
		MainWindow.waitFor(f::exists, 5000);
		String saved = read(f);
		type(wnd, "2");
		// Cancel keeps the changed tab open, and the prompt names its file.
		Thread r = reply("Cancel", msg);
		clickLater(form.it_closescript);
		done(r);
		assertEquals(message("Prompt.SaveChanges", "close.73script"), msg.get());
		assertEquals(3, tabs());
		// No closes without writing, so the file still holds the first save.
		r = reply("No", msg);
		clickLater(form.it_closescript);
		done(r);
		assertEquals(2, tabs());
		assertEquals(saved, read(f));

		// Yes writes the changed script to its file and closes it
		MainWindow.onEdt(() -> {
			// Reopens the file through the form's open action, so no chooser is shown.
			form.getOpenAction().action(f);
			return null;
		});
		MainWindow.waitFor(() -> tabs() == 3, 5000);
		MainWindow.settle();
		type(selected(), "3");
		r = reply("Yes", msg);
		clickLater(form.it_closescript);
		done(r);
		assertEquals(2, tabs());
		// Yes wrote the reopened 1 and the newly typed 3.
		assertTrue(read(f), read(f).contains("<key value=\"1\"/><key value=\"3\"/>"));

		// a script never saved: Yes asks for a file; No to replacing one writes nothing and keeps the tab
		wnd = newScript();
		type(wnd, "4");
		// For a script never saved, Yes opens a chooser; pointing it at the existing
		// close.73script brings a replace question, answered No below.
		Thread c = choose(f, null);
		r = reply("Yes", msg);
		clickLater(form.it_closescript);
		done(r, c);
		r = reply("No", msg);
		done(r);
		assertEquals(message("Error.FileAlreadyExists", "close.73script"), msg.get());
		assertEquals(3, tabs());
		assertFalse(read(f).contains("value=\"4\""));
		File fresh = file("fresh.73script");
		// The second try picks a new name; the extension is added and the tab closes once the file
		// is written.
		c = choose(new File(DIR, "fresh"), null);
		r = reply("Yes", msg);
		clickLater(form.it_closescript);
		done(r, c);
		assertEquals(2, tabs());
		assertTrue(read(fresh).contains("<key value=\"4\"/>"));
	}

	@Test(timeout = 60000)
	public void createReadOnlyCopyWritesTheCurrentScriptReadOnly() throws Exception {
		ScriptEditorWnd wnd = newScript();
		type(wnd, "7");
		JMenuItem item = fileMenuItem(ResourceManagement.getResources().getString("Action.CreateReadOnlyCopy.Name"));
		JMenu menu = form.getMainFrame().getJMenuBar().getMenu(0);
		int at = java.util.Arrays.asList(menu.getMenuComponents()).indexOf(item);
		// The read-only copy item must sit directly after Save As in the File menu.
		assertSame(form.it_saveas, menu.getMenuComponent(at - 1));

		File ro = file("ro.73script");
		AtomicReference<JFileChooser> shown = new AtomicReference<>();
		// shown receives the chooser so its file filter can be checked afterwards.
		Thread t = choose(ro, shown);
		clickLater(item);
		done(t);
		MainWindow.waitFor(ro::exists, 5000);
		assertTrue(shown.get().getFileFilter().accept(new File("a.73script")));
		assertFalse(shown.get().getFileFilter().accept(new File("a.84script")));
		// The copy lacks the owner's write permission; Files.getPosixFilePermissions works only on
		// a POSIX file system.
		assertFalse(Files.getPosixFilePermissions(ro.toPath()).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE));
		assertTrue(read(ro).endsWith("<emulatorScript version=\"1.0\"><key value=\"7\"/></emulatorScript>"));
		// The tab takes the copy's name.
		assertEquals("ro", title(wnd));
	}
}
