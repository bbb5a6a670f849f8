package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.MainWindow.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Test;

import com.ti.eps.emu.TIEmulator73Key;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.action.NewScriptAction;

/**
 * Script jobs run from the main window: new script, record, play/pause/step/stop, speed, inserted points, typed keys.
 */
public class ScriptPlayRecordTest {

	private final List<ScriptEditorWnd> opened = new ArrayList<>();
	/**
	 * The test thread reads this list while the listener adds to it, so access goes through a
	 * synchronized list.
	 */
	private final List<String> keysDone = Collections.synchronizedList(new ArrayList<>());
	private final ActionListener keyListener = e -> {
		if (e.getID() == 43)
			keysDone.add(e.getSource().toString());
	};

	@After
	public void closeScripts() throws Exception {
		// The source is static and outlives this test instance; left registered, this listener
		// would keep collecting keys in later tests.
		EmuPane.emulatorKeyPressDoneSource.removeActionListener(keyListener);
		ApplicationMainForm form = MainWindow.get();
		for (ScriptEditorWnd w : opened) {
			MainWindow.onEdt(() -> {
				// Any state but 0 (0 is what the tests see after Stop) is stopped before the tab
				// closes.
				if (w.getCurrent_state() != 0)
					w.stop();
				// Marked clean so the tab closes without saving, as ScriptTabs.closeAll does.
				w.getScriptEditor().setDirty(false);
				// A test may already have closed the tab, which gives -1 here.
				int i = form.getTabbedPane().indexOfComponent(w);
				if (i >= 0)
					form.closeScript(i);
				return null;
			});
		}
		MainWindow.settle();
	}

	private ScriptEditorWnd newScript() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		ScriptEditorWnd w = MainWindow.onEdt(() -> form.createScriptWindow());
		opened.add(w);
		return w;
	}

	/** Each element of the script: its name, with /duration for a held key; text as itself. */
	private static List<String> elements(ScriptEditorWnd w) throws Exception {
		return MainWindow.onEdt(() -> {
			StyledDocument doc = w.getScriptEditor().getStyledDocument();
			List<String> names = new ArrayList<>();
			// Each icon takes one character of the document, so one position gives one element.
			for (int i = 0; i < doc.getLength(); i++) {
				AttributeSet attr = doc.getCharacterElement(i).getAttributes();
				Object icon = attr.getAttribute(StyleConstants.IconAttribute);
				if (icon instanceof TIScriptIcon) {
					IEmuScriptElement el = ((TIScriptIcon) icon).getScriptElement();
					// A duration of 0 adds no suffix. ADD held 300 gives "Add/300"; FIVE pressed
					// plainly gives "5".
					int d = el instanceof EmuScriptElementKey ? ((EmuScriptElementKey) el).getDuration() : 0;
					names.add(el.getName() + (d > 0 ? "/" + d : ""));
				} else
					names.add(doc.getText(i, 1));
			}
			return names;
		});
	}

	/**
	 * Position i must hold a script icon.
	 */
	private static IEmuScriptElement elementAt(ScriptEditorWnd w, int i) throws Exception {
		return MainWindow.onEdt(() -> ((TIScriptIcon) StyleConstants
				.getIcon(w.getScriptEditor().getStyledDocument().getCharacterElement(i).getAttributes()))
				.getScriptElement());
	}

	private static void insert(ScriptEditorWnd w, IEmuScriptElement... elements) throws Exception {
		MainWindow.onEdt(() -> {
			for (IEmuScriptElement el : elements)
				w.getScriptEditor().insertIcon(EmuFactory.createTIScriptIcon(el), true);
			return null;
		});
	}

	private static EmuScriptElementKey key(TIEmulatorKey k) {
		return new EmuScriptElementKey(k);
	}

	private static EmulatorTextPoint text(String s) {
		EmulatorTextPoint t = new EmulatorTextPoint();
		t.setText(s);
		return t;
	}

	/** Waits until the play has paused and its timer is gone, as a user sees it before clicking on. */
	private static void waitPaused(ScriptEditorWnd w) throws Exception {
		MainWindow.waitFor(() -> w.getCurrent_state() == 3 && w.m_timer == null, 10000);
		MainWindow.settle();
	}

	private static boolean lcdBlank() throws Exception {
		BufferedImage lcd = MainWindow.get().getEmuPane().GetScreen();
		// The top-left pixel is taken as the background. The screen counts as blank only if every
		// pixel matches it.
		int white = lcd.getRGB(0, 0);
		for (int y = 0; y < lcd.getHeight(); y++)
			for (int x = 0; x < lcd.getWidth(); x++)
				if (lcd.getRGB(x, y) != white)
					return false;
		return true;
	}

	/** Job 1: File > New Script and the toolbar button each open a tab "Script N", numbered on. */
	@Test(timeout = 60000)
	public void newScriptFromMenuAndToolbarOpensNumberedTab() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		String prefix = ResourceManagement.getResources().getString("ScriptWindow.DefaultScriptPrefix.Name");
		int tabs = MainWindow.onEdt(() -> form.getTabbedPane().getTabCount());

		click(button(form.getMainFrame().getJMenuBar().getMenu(0), NewScriptAction.class));
		ScriptEditorWnd first = MainWindow.onEdt(() -> (ScriptEditorWnd) form.getTabbedPane().getSelectedComponent());
		opened.add(first);
		click(button(form.getMainFrame().getContentPane(), NewScriptAction.class));
		ScriptEditorWnd second = MainWindow.onEdt(() -> (ScriptEditorWnd) form.getTabbedPane().getSelectedComponent());
		opened.add(second);

		assertEquals(tabs + 2, (int) MainWindow.onEdt(() -> form.getTabbedPane().getTabCount()));
		String title = MainWindow.onEdt(() -> form.getTabbedPane().getTitleAt(tabs));
		assertTrue(title, title.matches(prefix + " \\d+"));
		// With prefix "Script" and title "Script 4", n is 4 and the next tab must read "Script 5".
		int n = Integer.parseInt(title.substring(prefix.length() + 1));
		assertEquals(prefix + " " + (n + 1), MainWindow.onEdt(() -> form.getTabbedPane().getTitleAt(tabs + 1)));
		// an empty script can be recorded but not played
		assertTrue(second.it_record.isEnabled());
		assertFalse(second.it_playpause.isEnabled());
		assertFalse(second.it_step.isEnabled());
	}

	/** Job 2: while recording, each key the device finishes lands at the caret, a held key with its duration. */
	@Test(timeout = 60000)
	public void recordInsertsFinishedKeysAtCaretUntilStop() throws Exception {
		ScriptEditorWnd w = newScript();
		click(w.it_record);
		assertEquals(1, w.getCurrent_state());
		assertTrue(w.it_stop.isEnabled());

		MainWindow.press(TIEmulator73Key.FIVE, 0);
		MainWindow.press(TIEmulator73Key.ADD, 300);
		// Both keys have finished once the document holds two elements.
		MainWindow.waitFor(() -> w.getScriptEditor().getDocument().getLength() == 2, 5000);
		MainWindow.onEdt(() -> {
			// The caret goes between 5 and Add/300, so the next recorded key lands there.
			w.getScriptEditor().setCaretPosition(1);
			return null;
		});
		MainWindow.press(TIEmulator73Key.TWO, 0);
		MainWindow.waitFor(() -> w.getScriptEditor().getDocument().getLength() == 3, 5000);
		assertEquals(List.of("5", "2", "Add/300"), elements(w));

		click(w.it_stop);
		assertEquals(0, w.getCurrent_state());
		// After Stop, a finished key must leave the script unchanged.
		MainWindow.press(TIEmulator73Key.THREE, 0);
		MainWindow.settle();
		assertEquals(List.of("5", "2", "Add/300"), elements(w));
	}

	/**
	 * Job 3: Play presses the keys one by one (skipping line breaks), selects what it plays, writes text points in the
	 * log, pauses at a pause point, resumes on Play, and a go-home point sends the device home.
	 */
	@Test(timeout = 60000)
	public void playPressesKeysWritesTextPausesAndGoesHome() throws Exception {
		ScriptEditorWnd w = newScript();
		insert(w, key(TIEmulator73Key.FIVE), text("hello"));
		MainWindow.onEdt(() -> {
			// The line break goes at offset 2, after the two icons. The caret moves past it for
			// the rest.
			w.getScriptEditor().getDocument().insertString(2, "\n", null);
			w.getScriptEditor().setCaretPosition(3);
			return null;
		});
		insert(w, key(TIEmulator73Key.SIX), new EmulatorPause(), key(TIEmulator73Key.SEVEN), new EmulatorGoToHome());
		// Fast sets the interval to 1, which keeps the play short.
		click(w.it_fast);
		EmuPane.emulatorKeyPressDoneSource.addActionListener(keyListener);

		click(w.it_playpause);
		waitPaused(w);
		assertEquals(List.of("5", "6"), keysDone);
		assertEquals("hello\n\n", w.changeLog.getText());
		// The offsets are 0 five, 1 hello, 2 break, 3 six, 4 pause, 5 seven, 6 home. The selection
		// 4..5 is the pause point.
		assertEquals(4, w.getScriptEditor().getSelectionStart());
		assertEquals(5, w.getScriptEditor().getSelectionEnd());
		// The played keys mark the screen, so the blank check after go-home shows a real change.
		assertFalse(lcdBlank());

		click(w.it_playpause);
		MainWindow.waitFor(() -> w.getCurrent_state() == 0, 10000);
		MainWindow.settle();
		assertEquals(List.of("5", "6", "7"), keysDone);
		assertTrue(lcdBlank());
		// Resuming does not write the text point again.
		assertEquals("hello\n\n", w.changeLog.getText());
	}

	/** Job 3: Step plays one element; Stop while paused ends the play, and the next Play starts from the beginning. */
	@Test(timeout = 60000)
	public void stepPlaysOneAndStopRewindsEvenWhenPaused() throws Exception {
		ScriptEditorWnd w = newScript();
		// The offsets are 0 ONE, 1 pause, 2 TWO, 3 text "end".
		insert(w, key(TIEmulator73Key.ONE), new EmulatorPause(), key(TIEmulator73Key.TWO), text("end"));
		click(w.it_fast);
		EmuPane.emulatorKeyPressDoneSource.addActionListener(keyListener);

		click(w.it_step);
		// The step counts as done only once the step item is enabled again.
		MainWindow.waitFor(() -> keysDone.size() == 1 && w.it_step.isEnabled(), 5000);
		assertEquals(List.of("1"), keysDone);
		assertEquals(0, w.getScriptEditor().getSelectionStart());
		assertEquals(1, w.getScriptEditor().getSelectionEnd());

		click(w.it_playpause); // plays on from the step: the pause point
		waitPaused(w);
		click(w.it_stop);
		assertEquals(0, w.getCurrent_state());

		click(w.it_playpause);
		waitPaused(w);
		// Stop rewound the play, so ONE plays a second time before the pause.
		assertEquals(List.of("1", "1"), keysDone);
		click(w.it_step); // from the pause, one step plays the next key only
		MainWindow.waitFor(() -> keysDone.size() == 3 && w.it_step.isEnabled(), 5000);
		assertEquals(List.of("1", "1", "2"), keysDone);
		assertEquals(3, w.getCurrent_state());
		// The text point "end" is never reached, so the log stays empty.
		assertEquals("", w.changeLog.getText());
	}

	/** Job 4: the speed items set the slider and interval, the slider selects the matching item. */
	@Test(timeout = 60000)
	public void speedMenuAndSliderStayInStep() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		ScriptEditorWnd w = newScript();
		JMenu speed = MainWindow.onEdt(() -> {
			// The first submenu of the script menu is taken as the speed menu.
			for (Component c : form.scriptmenu.getMenuComponents())
				if (c instanceof JMenu)
					return (JMenu) c;
			return null;
		});
		List<String> labels = new ArrayList<>();
		for (Component c : speed.getMenuComponents())
			labels.add(((JMenuItem) c).getText().trim());
		assertEquals(List.of("Slow", "1", "2", "3", "4", "5", "6", "7", "8", "Fast"), labels);
		assertSame(w.it_fast, speed.getMenuComponent(9));
		assertTrue(w.it_eight.isSelected());
		// Eight is the default, with an interval of 2.
		assertEquals(2, w.playKeyInterval);

		click(w.it_fast);
		assertEquals(10, w.playKeySecond.getValue());
		assertEquals(1, w.playKeyInterval);
		click(w.it_slow);
		assertEquals(1, w.playKeySecond.getValue());
		assertEquals(10, w.playKeyInterval);
		assertFalse(w.it_fast.isSelected());

		// Slider value v selects menu item v-1 and sets the interval to 11-v. 1 is Slow (10), 5 is
		// "4" (6), 9 is "8" (2), 10 is Fast (1).
		MainWindow.onEdt(() -> {
			w.playKeySecond.setValue(5);
			return null;
		});
		assertTrue(w.it_four.isSelected());
		assertFalse(w.it_slow.isSelected());
		assertEquals(6, w.playKeyInterval);
	}

	/** A script icon made for no element shows the placeholder image. */
	@Test
	public void iconForNoElementIsThePlaceholder() {
		TIScriptIcon icon = EmuFactory.createTIScriptIcon(null);
		assertNull(icon.getScriptElement());
		assertTrue(icon.getIconWidth() > 0);
	}

	/** Job 5: the insert actions put their points at the caret; the text point comes from its dialog. */
	@Test(timeout = 60000)
	public void insertPointsAtCaretAndEditTextPoint() throws Exception {
		ScriptEditorWnd w = newScript();
		// With the caret at the end, these three points land in click order.
		click(w.it_insertdelay);
		click(w.insertPause_btn);
		click(w.it_insertGoToHome);
		MainWindow.onEdt(() -> {
			w.getScriptEditor().setCaretPosition(1);
			return null;
		});
		// The answering thread starts before the click because the text dialog is modal.
		Thread answer = ScriptTabs.textPoint("Note", "OK");
		clickLater(w.it_insertText);
		answer.join();
		MainWindow.settle();
		// Cancel inserts nothing, so four elements remain.
		answer = ScriptTabs.textPoint("ignored", "Cancel");
		clickLater(w.insertTextPoint_btn);
		answer.join();
		MainWindow.settle();
		assertEquals(List.of("DelayPoint", "TextPoint", "PausePoint", "GoToHome"), elements(w));
		assertEquals("Note", ((EmulatorTextPoint) elementAt(w, 1)).getText());

		// double-click on the text point edits it in place
		Rectangle r = MainWindow.onEdt(() -> w.getScriptEditor().modelToView(1));
		answer = ScriptTabs.textPoint("Edited", "OK");
		// The event is sent with invokeLater because the edit dialog blocks the event thread until
		// it is answered. A click count of 2 makes it a double-click, and the point 3 pixels in
		// lies inside the icon.
		SwingUtilities.invokeLater(() -> w.getScriptEditor().dispatchEvent(new MouseEvent(w.getScriptEditor(),
				MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 3, r.y + 3, 2, false)));
		answer.join();
		MainWindow.settle();
		assertEquals("Edited", ((EmulatorTextPoint) elementAt(w, 1)).getText());
		assertEquals(4, elements(w).size());
	}

	/** Job 6: a mapped PC key typed in a script inserts its calculator key; other keys insert nothing. */
	@Test(timeout = 60000)
	public void typedMappedKeysInsertKeyIcons() throws Exception {
		ScriptEditorWnd w = newScript();
		ScriptEditorPanel p = w.getScriptEditor();
		// F1 has no character, and Z has no calculator key; the rows are keycode, character and
		// modifiers.
		Object[][] typed = { { KeyEvent.VK_5, '5', 0 }, { KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, 0 },
				{ KeyEvent.VK_ENTER, '\n', InputEvent.CTRL_DOWN_MASK }, { KeyEvent.VK_Z, 'z', 0 } };
		MainWindow.onEdt(() -> {
			for (Object[] k : typed) {
				p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), (Integer) k[2],
						(Integer) k[0], (Character) k[1]));
				// KEY_TYPED is sent only for keys with a character, as a keyboard sends them.
				if ((Character) k[1] != KeyEvent.CHAR_UNDEFINED)
					p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_TYPED, System.currentTimeMillis(), (Integer) k[2],
							KeyEvent.VK_UNDEFINED, (Character) k[1]));
			}
			return null;
		});
		assertEquals(List.of("5", "Y=", "Enter"), elements(w));
	}
}
