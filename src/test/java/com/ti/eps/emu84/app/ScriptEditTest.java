/*
 * Drives the running emulator window through Swing to check the Edit menu on script tabs and on
 * the Keypress History, and drag and drop of key icons into and between scripts. Each test opens
 * script tabs with the shared ScriptTabs helpers and types keys into them. It acts on the event
 * dispatch thread through MainWindow and compares a panel's contents as a list of strings such as
 * "1:0". The target panel is made focus owner before each Edit menu click. The form is fetched
 * once per class, and every test closes its scripts afterwards so the tabs do not carry over.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.ScriptTabs.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.TransferHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ti.eps.emu.TIEmulator73Key;
import com.ti.eps.emu84.app.action.ReDoAction;
import com.ti.eps.emu84.app.action.SelectAllAction;
import com.ti.eps.emu84.app.action.UnDoAction;

/** The Edit menu on a script and on the Keypress History, and dragging key icons into and between scripts. */
public class ScriptEditTest {

	static ApplicationMainForm form;

	@BeforeClass
	public static void setUp() throws Exception {
		form = MainWindow.get();
	}

	@After
	public void tearDown() throws Exception {
		// Closes the scripts this test opened so the next test starts from the same tabs.
		closeAll();
	}

	/** Clicks an Edit menu item, the panel having the focus as after a click into it, and lets it finish. */
	static void edit(javax.swing.AbstractButton item, ScriptEditorPanel panel) throws Exception {
		focus(panel);
		MainWindow.click(item);
	}

	static void focus(ScriptEditorPanel panel) throws Exception {
		// requestFocusInWindow only asks for focus, so the next line polls isFocusOwner for up to
		// 5 seconds before any click is made.
		MainWindow.onEdt(() -> panel.requestFocusInWindow());
		MainWindow.waitFor(() -> panel.isFocusOwner(), 5000);
	}

	static void select(ScriptEditorPanel panel, int start, int end) throws Exception {
		MainWindow.onEdt(() -> {
			// setCaretPosition sets both mark and dot, then moveCaretPosition moves only the dot,
			// so [start, end) ends up selected; for example (0, 1) selects the first icon.
			panel.setCaretPosition(start);
			panel.moveCaretPosition(end);
			return null;
		});
	}

	@Test(timeout = 60000)
	public void editMenuCutCopyPasteSelectAllUndoRedoOnAScript() throws Exception {
		ScriptEditorWnd wnd = newScript();
		ScriptEditorPanel panel = wnd.getScriptEditor();
		// Types 1 then 2, giving two icons at offsets 0 and 1.
		type(wnd, "12");
		edit(form.it_selectall, panel);
		assertEquals(0, panel.getSelectionStart());
		assertEquals(2, panel.getSelectionEnd());
		edit(form.it_copy, panel);
		MainWindow.onEdt(() -> {
			// The caret goes to offset 2, the end, so the paste of the copied 1,2 appends and
			// gives 1,2,1,2.
			panel.setCaretPosition(2);
			return null;
		});
		edit(form.it_paste, panel);
		assertEquals(List.of("1:0", "2:0", "1:0", "2:0"), contents(panel));
		select(panel, 0, 1);
		// Cut removes offset 0 and leaves 2,1,2 with the 1 on the clipboard; pasting at offset 3,
		// the end, then appends it.
		edit(form.it_cut, panel);
		assertEquals(List.of("2:0", "1:0", "2:0"), contents(panel));
		MainWindow.onEdt(() -> {
			panel.setCaretPosition(3);
			return null;
		});
		edit(form.it_paste, panel);
		assertEquals(List.of("2:0", "1:0", "2:0", "1:0"), contents(panel));
		// The first undo takes back the last paste and the second takes back the cut, restoring
		// the leading 1; redo then applies the cut again.
		edit(form.it_undo, panel);
		assertEquals(List.of("2:0", "1:0", "2:0"), contents(panel));
		edit(form.it_undo, panel);
		assertEquals(List.of("1:0", "2:0", "1:0", "2:0"), contents(panel));
		edit(form.it_redo, panel);
		assertEquals(List.of("2:0", "1:0", "2:0"), contents(panel));
	}

	/** Select All, Undo and Redo made for one script window, each clicked as a menu item of its own. */
	@Test(timeout = 60000)
	public void selectAllUndoRedoMadeForAScriptWindowActOnThatWindow() throws Exception {
		ScriptEditorWnd wnd = newScript();
		ScriptEditorPanel panel = wnd.getScriptEditor();
		type(wnd, "12");
		focus(panel);
		// The actions are built here for wnd instead of using the form's shared menu items, and
		// the assertions show they act on that window.
		MainWindow.click(new JMenuItem(new SelectAllAction(ApplicationMainForm.m_mainFrame, form, wnd)));
		assertEquals(0, panel.getSelectionStart());
		assertEquals(2, panel.getSelectionEnd());
		MainWindow.clickLater(new JMenuItem(new UnDoAction(ApplicationMainForm.m_mainFrame, form, wnd)));
		MainWindow.settle();
		// Undo takes back only the last typed key, so each typed key is its own undo step here.
		assertEquals(List.of("1:0"), contents(panel));
		MainWindow.clickLater(new JMenuItem(new ReDoAction(ApplicationMainForm.m_mainFrame, form, wnd)));
		MainWindow.settle();
		assertEquals(List.of("1:0", "2:0"), contents(panel));
	}

	/** A copy is offered as the icons (also serialized), as one picture of the key icons, and as the keys' names. */
	@Test(timeout = 60000)
	public void copiedIconsAreOfferedAsSerializedIconsAPictureAndText() throws Exception {
		ScriptEditorWnd wnd = newScript();
		ScriptEditorPanel panel = wnd.getScriptEditor();
		// The \n between the keys yields three icons, the middle one a line break.
		type(wnd, "1\n2");
		edit(form.it_selectall, panel);
		edit(form.it_copy, panel);
		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		// DataFlavor equality compares MIME types, which carry the array class, so this newly
		// built flavor matches the one the handler offers.
		TIScriptIcon[] icons = (TIScriptIcon[]) t.getTransferData(new DataFlavor(TIScriptIcon[].class, "TIScriptIconArray"));
		assertEquals(3, icons.length);
		BufferedImage picture = (BufferedImage) t.getTransferData(DataFlavor.imageFlavor);
		// The picture's width is the two key icons' widths added together, so the middle
		// line-break icon adds no width.
		assertEquals(icons[0].getIconWidth() + icons[2].getIconWidth(), picture.getWidth());
		assertEquals("[1]\n[2]", t.getTransferData(DataFlavor.stringFlavor));
	}

	static TIScriptIcon[] clipboardIcons(PictureTransferHandler h) throws Exception {
		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		// Reads the clipboard with the flavor the handler itself declares.
		return (TIScriptIcon[]) t.getTransferData(h.localTIScriptIconArrayFlavor);
	}

	@Test(timeout = 60000)
	public void editMenuCopyCopyAsFontSelectAllOnTheKeypressHistory() throws Exception {
		// The history may already hold keys from earlier tests, so the checks below index from its
		// end.
		MainWindow.press(TIEmulator73Key.FIVE, 0);
		MainWindow.press(TIEmulator73Key.SEVEN, 0);
		KPHPanel kph = (KPHPanel) form.getKeyPressHistoryPanel();
		MainWindow.onEdt(() -> {
			// Shows the first tab so that focus() can succeed on the history panel.
			form.getTabbedPane().setSelectedIndex(0);
			return null;
		});
		edit(form.it_selectall, kph);
		// The document has one position per icon, so select-all ends at its length and the copy
		// yields that many icons.
		int length = kph.getDocument().getLength();
		assertEquals(0, kph.getSelectionStart());
		assertEquals(length, kph.getSelectionEnd());

		edit(form.it_copy, kph);
		TIScriptIcon[] copied = clipboardIcons((PictureTransferHandler) kph.getTransferHandler());
		assertEquals(length, copied.length);
		assertEquals("5", copied[length - 2].getScriptElement().getName());
		assertEquals("7", copied[length - 1].getScriptElement().getName());

		edit(form.it_copyasfont, kph);
		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		String html;
		// The HTML is requested as a byte stream and decoded as UTF-8.
		try (InputStream in = (InputStream) t.getTransferData(new DataFlavor("text/html; class=java.io.InputStream"))) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		assertTrue(html, html.startsWith("<html><font face=\"TI73EmuKeys\" size = 3>&#"));
		// The text ends with the numeric character references for '5' and '7', the last two keys
		// pressed.
		assertTrue(html, html.endsWith("&#53;&#55;</font></html>"));
		// Copy as Font leaves the history unchanged.
		assertEquals(length, contents(kph).size());
	}

	/** A drag of [start, end) from one panel dropped at a place in another, as Swing's drag and drop calls the handler. */
	static void drag(ScriptEditorPanel from, int start, int end, ScriptEditorPanel to, int at) throws Exception {
		// All steps run in one EDT task, in the order Swing uses: createTransferable at drag
		// start, canImport and importData at the drop, then exportDone with MOVE on the source.
		MainWindow.onEdt(() -> {
			PictureTransferHandler h = (PictureTransferHandler) from.getTransferHandler();
			from.setCaretPosition(start);
			from.moveCaretPosition(end);
			// Set before createTransferable, as during a real drag.
			h.is_drag = true;
			Transferable t = h.createTransferable(from);
			// The drop place is the target's caret.
			to.setCaretPosition(at);
			assertTrue(h.canImport(to, t.getTransferDataFlavors()));
			h.importData(to, t);
			h.exportDone(from, t, TransferHandler.MOVE);
			return null;
		});
	}

	@Test(timeout = 60000)
	public void keysDraggedFromTheHistoryAreInsertedAndIconsDraggedInOrBetweenScriptsMove() throws Exception {
		MainWindow.press(TIEmulator73Key.FIVE, 0);
		MainWindow.press(TIEmulator73Key.SEVEN, 0);
		KPHPanel kph = (KPHPanel) form.getKeyPressHistoryPanel();
		List<String> history = contents(kph);
		int n = history.size();
		ScriptEditorWnd a = newScript();
		type(a, "1");
		// The last two history keys (5, 7) are dropped at offset 1 of a; the history keeps them,
		// so a drag out of it copies.
		drag(kph, n - 2, n, a.getScriptEditor(), 1);
		assertEquals(List.of("1:0", "5:0", "7:0"), contents(a.getScriptEditor()));
		assertEquals(history, contents(kph));

		ScriptEditorWnd b = newScript();
		type(b, "9");
		// Between scripts the same drag moves: the 1 leaves a and lands at offset 0 of b.
		drag(a.getScriptEditor(), 0, 1, b.getScriptEditor(), 0);
		assertEquals(List.of("5:0", "7:0"), contents(a.getScriptEditor()));
		assertEquals(List.of("1:0", "9:0"), contents(b.getScriptEditor()));
		// Within b, dragging offset 0 to offset 2 (after the 9) gives 9,1, with the 1 present only
		// once.
		drag(b.getScriptEditor(), 0, 1, b.getScriptEditor(), 2);
		assertEquals(List.of("9:0", "1:0"), contents(b.getScriptEditor()));

		// the window, each time it is activated, renews its components' UI: a press on the selection still keeps it
		// for the drag (the caret does not take the press first)
		ScriptEditorPanel p = b.getScriptEditor();
		MainWindow.onEdt(() -> {
			// Calls windowActivated on every listener of the main frame by hand, as a real
			// activation would.
			for (WindowListener l : form.getMainFrame().getWindowListeners())
				l.windowActivated(new WindowEvent(form.getMainFrame(), WindowEvent.WINDOW_ACTIVATED));
			return null;
		});
		select(p, 0, 1);
		int[] selection = MainWindow.onEdt(() -> {
			Rectangle r = p.modelToView(0);
			// Aims 3 pixels inside the first icon at half its height, that is, on the selection;
			// an icon at x=10 gives a press at x=13.
			int x = r.x + 3, y = r.y + r.height / 2;
			long when = System.currentTimeMillis();
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
					MouseEvent.BUTTON1));
			// The selection is read after the press and before the release, the point at which a
			// drag would begin.
			int[] sel = { p.getSelectionStart(), p.getSelectionEnd() };
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
			return sel;
		});
		assertArrayEquals(new int[] { 0, 1 }, selection);
	}
}
