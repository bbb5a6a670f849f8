package com.ti.eps.emu84.app;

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

	static final File DIR = new File("target/scripts6b").getAbsoluteFile();
	static ApplicationMainForm form;

	@BeforeClass
	public static void setUp() throws Exception {
		form = MainWindow.get();
		DIR.mkdirs();
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	static File file(String name) {
		File f = new File(DIR, name);
		f.delete();
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	static String title(ScriptEditorWnd wnd) throws Exception {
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
		Thread t = choose(f, null);
		click(item);
		done(t);
	}

	static String message(String key, Object arg) {
		return java.text.MessageFormat.format(ResourceManagement.getResources().getString(key), arg);
	}

	static JMenuItem fileMenuItem(String prefix) throws Exception {
		return MainWindow.onEdt(() -> {
			JMenu menu = form.getMainFrame().getJMenuBar().getMenu(0);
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
			wnd.Record();
			return null;
		});
		MainWindow.press(TIEmulator73Key.MATH, 300);
		MainWindow.onEdt(() -> {
			wnd.stop();
			return null;
		});
		type(wnd, "5\n");
		Thread t = textPoint("a <b> & c");
		SwingUtilities.invokeLater(wnd::insertTextPoint);
		done(t);
		MainWindow.onEdt(() -> {
			wnd.insertPausePoint();
			wnd.insertDelayPoint();
			wnd.insertGoToHome();
			return null;
		});
		List<String> made = contents(wnd.getScriptEditor());
		assertEquals(7, made.size());
		assertTrue(made.get(0), made.get(0).matches("Math:[1-9][0-9]*"));

		File f = file("roundtrip.73script");
		saveVia(form.it_save, new File(DIR, "roundtrip"));
		MainWindow.waitFor(f::exists, 5000);
		assertEquals("roundtrip", title(wnd));
		assertFalse(wnd.getScriptEditor().isDirty());
		String xml = read(f);
		assertTrue(xml, xml.matches("(?s)<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>\\s*<emulatorScript version=\"1.0\">"
				+ "<key duration=\"\\d+\" value=\"Math\"/><key value=\"5\"/><!\\[CDATA\\[\n\\]\\]>"
				+ "<textpoint><!\\[CDATA\\[a <b> & c\\]\\]></textpoint><pause/><delay/><home/></emulatorScript>\\s*"));

		click(form.it_closescript);
		MainWindow.waitFor(() -> tabs() == 2, 5000);

		// File > 1 roundtrip.73script
		JMenuItem recent = fileMenuItem("1 ");
		assertTrue(recent.getText(), recent.getText().contains("roundtrip"));
		click(recent);
		MainWindow.waitFor(() -> tabs() == 3, 5000);
		MainWindow.settle();
		ScriptEditorWnd opened = selected();
		assertEquals(made, contents(opened.getScriptEditor()));
		assertEquals("roundtrip", title(opened));
		assertEquals(f.getPath(), opened.getFilePath());

		// File > Open of the same file again: its tab is offered, no second tab
		AtomicReference<String> msg = new AtomicReference<>();
		MainWindow.onEdt(() -> {
			form.getTabbedPane().setSelectedIndex(0);
			return null;
		});
		t = choose(f, null);
		Thread r = reply("Yes", msg);
		click(fileMenuItem("Open"));
		done(t, r);
		assertEquals(message("Error.FileViewAlreadyOpen", f.getPath()), msg.get());
		assertEquals(3, tabs());
		assertSame(opened, selected());
	}
}
