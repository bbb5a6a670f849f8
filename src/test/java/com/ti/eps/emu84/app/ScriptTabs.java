package com.ti.eps.emu84.app;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Test helper for the script jobs: opens script tabs on the program's own path, types keys into them, answers the
 * file choosers and message dialogs a job shows, reads a tab's contents back and closes what a test opened.
 */
public class ScriptTabs {

	/** File > New Script, as the menu runs it; the new tab. */
	public static ScriptEditorWnd newScript() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		return MainWindow.onEdt(() -> {
			// The static action is run directly on the event thread, and the selected tab is the
			// one it opened.
			ApplicationMainForm.newscriptAction.actionPerformed(new ActionEvent(form, ActionEvent.ACTION_PERFORMED, ""));
			return (ScriptEditorWnd) form.getTabbedPane().getSelectedComponent();
		});
	}

	/** Types PC keys into a script as the keyboard sends them (Enter as the Enter key). */
	public static void type(ScriptEditorWnd wnd, String keys) throws Exception {
		MainWindow.onEdt(() -> {
			ScriptEditorPanel panel = wnd.getScriptEditor();
			for (char c : keys.toCharArray()) {
				// A line break is sent with VK_ENTER so it arrives as the Enter key.
				int code = c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c);
				panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c));
				panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
			}
			return null;
		});
	}

	/** What a script panel holds, in order: key name:duration, TextPoint:text, other element names, or plain text. */
	public static List<String> contents(ScriptEditorPanel panel) throws Exception {
		return MainWindow.onEdt(() -> {
			List<String> items = new ArrayList<>();
			StyledDocument doc = panel.getStyledDocument();
			for (int i = 0; i < doc.getLength(); i++) {
				Element el = doc.getCharacterElement(i);
				Object icon = el.getAttributes().getAttribute(StyleConstants.IconAttribute);
				if (icon == null) {
					items.add(doc.getText(i, 1));
					continue;
				}
				IEmuScriptElement se = ((TIScriptIcon) icon).getScriptElement();
				if (se instanceof EmuScriptElementKey)
					items.add(se.getName() + ":" + ((EmuScriptElementKey) se).getDuration());
				else if (se instanceof EmulatorTextPoint)
					items.add("TextPoint:" + ((EmulatorTextPoint) se).getText());
				else
					items.add(se.getName());
			}
			return items;
		});
	}

	/** Answers the next file chooser with this file (as a user types it and approves); join to wait. */
	public static Thread choose(File file, AtomicReference<JFileChooser> shown) {
		return later(() -> {
			JFileChooser fc = MainWindow.choose(file);
			// The caller may pass null when it has no use for the chooser.
			if (shown != null)
				shown.set(fc);
		});
	}

	/** Answers the next message dialog with this button, keeping its message in the reference; join to wait. */
	public static Thread reply(String button, AtomicReference<String> message) {
		return later(() -> message.set(MainWindow.answer(button)));
	}

	/** Answers the text point dialog: writes this text and clicks the button; join to wait. */
	public static Thread textPoint(String text, String button) {
		return later(() -> {
			// Waits until the dialog's text area and button both exist.
			MainWindow.waitFor(() -> MainWindow.find(JTextArea.class) != null && MainWindow.findButton(button) != null,
					20000);
			MainWindow.onEdt(() -> {
				AbstractButton b = MainWindow.findButton(button);
				// The text area is searched only within the button's own window, so no other open
				// text area is written.
				MainWindow.find(SwingUtilities.getWindowAncestor(b), JTextArea.class).setText(text);
				b.doClick();
				return null;
			});
		});
	}

	interface Step {
		void run() throws Exception;
	}

	private static Thread later(Step step) {
		Thread t = new Thread(() -> {
			try {
				step.run();
			} catch (Exception e) {
				// This ends only this thread, and join() still returns normally. The test sees the
				// failure only through later assertions or a timeout.
				throw new RuntimeException(e);
			}
		});
		// A daemon thread cannot keep the JVM alive if its dialog never appears.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Joins the answering threads, then lets the event thread finish what they started. */
	public static void done(Thread... answers) throws Exception {
		for (Thread t : answers)
			t.join(25000);
		MainWindow.settle();
	}

	/** Hides any modal dialog a failed test left open, then closes every script tab without saving. */
	public static void closeAll() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		MainWindow.onEdt(() -> {
			for (JDialog d : MainWindow.dialogs())
				if (d.isModal())
					d.setVisible(false);
			return null;
		});
		MainWindow.settle();
		MainWindow.onEdt(() -> {
			// Tabs 0 and 1 are kept. Counting down keeps the lower indices valid while tabs close.
			for (int i = form.getTabbedPane().getTabCount() - 1; i >= 2; i--) {
				((ScriptEditorWnd) form.getTabbedPane().getComponentAt(i)).getScriptEditor().setDirty(false);
				form.closeScript(i);
			}
			form.getTabbedPane().setSelectedIndex(0);
			return null;
		});
	}
}
