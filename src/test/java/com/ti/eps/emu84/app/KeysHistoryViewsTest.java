/*
 * Drives the running main window through the MainWindow helpers to check the faceplate, the
 * mapping from PC keys to calculator keys, the keypress history, the Large Screen tab and the
 * tri-mode views. Keys go in through MainWindow.press or straight to the device. Results are read
 * back from LCD screenshots, the history panel's styled document and the main frame's width. Swing
 * state is changed and read on the event thread through onEdt, while modal dialogs are opened with
 * clickLater and answered from the test thread.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.MainWindow.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ti.eps.actioncomponent.ACImageButton;
import com.ti.eps.emu.TIEmulator73Key;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.action.ShowOrHideKPHinLargeAction;
import com.ti.eps.emu84.app.action.ShowOrHideKeypressHistoryAction;
import com.ti.eps.emu84.app.action.ShowOrHideTrimodeAction;
import com.ti.eps.emu84.app.svg.ACSVGButton;

/**
 * Main window jobs 1-5 of issue 5, behind the licence check: the window's parts, calculator keys, the keypress
 * history, the Large Screen tab and the tri-mode view.
 */
public class KeysHistoryViewsTest {

	/**
	 * Both fields are set by the setup method before every test; the cast requires the window to
	 * show the SVG faceplate pane.
	 */
	private ApplicationMainForm form;
	private EmuPane_84SVG pane;

	/**
	 * This runs before and after each test, so every test starts with tab 0 selected, the history
	 * restored and the tri-mode view shown, whatever an earlier test hid.
	 */
	@Before
	@After
	public void showHistoryAndTrimode() throws Exception {
		form = MainWindow.get();
		pane = (EmuPane_84SVG) form.getEmuPane();
		MainWindow.onEdt(() -> {
			form.getTabbedPane().setSelectedIndex(0);
			form.RestoreKeypressHistory();
			if (!ApplicationMainForm.isF_show_trimode())
				form.ShowOrHideTrimode();
			return null;
		});
		MainWindow.settle();
	}

	@Test(timeout = 60000)
	public void windowShowsToolbarTabsAndLcdOnFaceplate() throws Exception {
		assertEquals("Keypress History", form.getTabbedPane().getTitleAt(0));
		assertEquals("Large Screen", form.getTabbedPane().getTitleAt(1));
		assertTrue(toggle(ShowOrHideTrimodeAction.class).isSelected());
		assertTrue(toggle(ShowOrHideKeypressHistoryAction.class).isSelected());
		// Allows up to 30 seconds for the LCD to be laid out before checking that it sits inside
		// the pane.
		MainWindow.waitFor(() -> pane.getCalcScreen().isShowing(), 30000);
		assertTrue(pane.isAncestorOf(pane.getCalcScreen()));
	}

	@Test(timeout = 60000)
	public void keysChangeTheFaceplateLcdAndAHeldKeyIsRed() throws Exception {
		MainWindow.press(TIEmulator73Key.CLEAR, 0);
		MainWindow.waitFor(() -> blank(pane.getCalcScreen().getScreenShot(), 0), 5000);
		MainWindow.press(TIEmulator73Key.ONE, 0);
		MainWindow.press(TIEmulator73Key.ADD, 0);
		// The pane's GetScreen is asserted at once, while the faceplate LCD, which catches up on
		// its timer, is waited for.
		assertFalse(blank(pane.GetScreen(), 0));
		MainWindow.waitFor(() -> !blank(pane.getCalcScreen().getScreenShot(), 0), 5000);

		ACSVGButton five = pane.getButton(TIEmulator73Key.FIVE);
		// The key's normal fill is kept so the test can see it turn RED while held for 1500 ms and
		// then return to that fill.
		String fill = five.findButtonPath().getAttribute("fill");
		pane.pressKeyForDuration(TIEmulator73Key.FIVE, 1500);
		MainWindow.waitFor(() -> "RED".equals(five.findButtonPath().getAttribute("fill")), 3000);
		MainWindow.waitFor(() -> fill.equals(five.findButtonPath().getAttribute("fill")), 5000);
		MainWindow.settle();
	}

	@Test(timeout = 30000)
	public void pcKeysMapToCalculatorKeys() throws Exception {
		// Shift+M gives MODE and Shift+T gives MATH rather than letters, and F1, which types no
		// character, gives YEQUALS from its key code alone.
		assertEquals(TIEmulator73Key.SEVEN, mapped(KeyEvent.VK_7, 0, '7'));
		assertEquals(TIEmulator73Key.MODE, mapped(KeyEvent.VK_M, KeyEvent.SHIFT_DOWN_MASK, 'M'));
		assertEquals(TIEmulator73Key.MATH, mapped(KeyEvent.VK_T, KeyEvent.SHIFT_DOWN_MASK, 'T'));
		assertEquals(TIEmulator73Key.YEQUALS, mapped(KeyEvent.VK_F1, 0, KeyEvent.CHAR_UNDEFINED));
		assertEquals(TIEmulator73Key.ENTER, mapped(KeyEvent.VK_ENTER, 0, '\n'));
		assertEquals(TIEmulator73Key.THREE, mapped(KeyEvent.VK_NUMPAD3, 0, '3'));

		// a key held down repeats its press: only the first one counts
		assertEquals(TIEmulator73Key.EIGHT, key(KeyEvent.KEY_PRESSED, KeyEvent.VK_8, 0, '8'));
		assertNull(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_8, 0, '8'));
		assertEquals(TIEmulator73Key.EIGHT, key(KeyEvent.KEY_RELEASED, KeyEvent.VK_8, 0, '8'));
	}

	@Test(timeout = 60000)
	public void historyShowsFinishedKeysAndIsClearedAndHidden() throws Exception {
		// The history is cleared first; ONE pressed without holding shows no duration mark, and
		// TWO held for 700 ms shows one.
		click(menuItem("ClearKeypressHistory"));
		MainWindow.press(TIEmulator73Key.ONE, 0);
		MainWindow.press(TIEmulator73Key.TWO, 700);
		List<TIScriptIcon> icons = history();
		assertEquals(2, icons.size());
		assertFalse(icons.get(0).getDurationIndicator());
		assertTrue(icons.get(1).getDurationIndicator());
		assertEquals("2", icons.get(1).getScriptElement().getName());

		// Both the tab's Clear History button and the menu item empty the history.
		click(findButton(form.getTabbedPane(), "Clear History"));
		assertEquals(0, history().size());
		MainWindow.press(TIEmulator73Key.ONE, 0);
		click(menuItem("ClearKeypressHistory"));
		assertEquals(0, history().size());

		int shown = form.getMainFrame().getWidth();
		int tabs = form.getTabbedPane().getWidth();
		click(menuItem("ShowOrHideKeypressHistory"));
		assertFalse(form.getTabbedPane().isShowing());
		// Hiding the history must shrink the frame by more than half the tab area's width, not
		// just hide the tabs.
		assertTrue("the window gives up most of the tab area", shown - form.getMainFrame().getWidth() > tabs / 2);
		int hidden = form.getMainFrame().getWidth();
		click(toggle(ShowOrHideKeypressHistoryAction.class));
		assertTrue(form.getTabbedPane().isShowing());
		assertTrue(form.getMainFrame().getWidth() > hidden);
	}

	@Test(timeout = 60000)
	public void hidingTabsAndTrimodeLeavesTheFaceplateAndBothComeBack() throws Exception {
		// With both side parts hidden only the faceplate is left, so the frame gets narrower, and
		// showing them again widens it.
		int full = form.getMainFrame().getWidth();
		click(menuItem("ShowOrHideKeypressHistory"));
		click(menuItem("ShowOrHideTrimode"));
		assertFalse(form.getTabbedPane().isShowing());
		assertFalse(form.getMultiScreenView().isShowing());
		assertTrue(pane.isShowing());
		int faceplateOnly = form.getMainFrame().getWidth();
		assertTrue(faceplateOnly < full);
		click(toggle(ShowOrHideTrimodeAction.class));
		click(toggle(ShowOrHideKeypressHistoryAction.class));
		assertTrue(form.getTabbedPane().isShowing());
		assertTrue(form.getMultiScreenView().isShowing());
		assertTrue(form.getMainFrame().getWidth() > faceplateOnly);
	}

	@Test(timeout = 60000)
	public void largeScreenFollowsTheLcdAndShowsHistoryOnToggle() throws Exception {
		MainWindow.onEdt(() -> {
			form.getTabbedPane().setSelectedIndex(1);
			return null;
		});
		CalcScreen big = pane.getBigCalcScreen();
		MainWindow.waitFor(() -> big.isShowing(), 5000);
		// The large screen must be laid out wider than the faceplate LCD before its pixels are
		// checked.
		MainWindow.waitFor(() -> big.getWidth() > pane.getCalcScreen().getWidth(), 5000);
		// the large screen repaints when the LCD differs from what its timer last saw: let it see this LCD first
		MainWindow.waitFor(() -> Arrays.equals(EmuPane_84SVG.lastScreenBufData2, MainWindow.lcd()), 5000);
		MainWindow.press(TIEmulator73Key.CLEAR, 0);
		// A margin of 8 skips the large screen's black border, which would otherwise never look
		// blank.
		MainWindow.waitFor(() -> blank(big.getScreenShot(), 8), 5000);
		MainWindow.press(TIEmulator73Key.SIX, 0);
		MainWindow.waitFor(() -> !blank(big.getScreenShot(), 8), 5000);

		// The history toggle sits inside the Large Screen tab and shows the history panel while
		// the large screen stays visible.
		AbstractButton toggle = button(form.getTabbedPane().getComponentAt(1), ShowOrHideKPHinLargeAction.class);
		assertFalse(form.kphPanel.isShowing());
		click(toggle);
		assertTrue(form.kphPanel.isShowing());
		assertTrue(big.isShowing());
		click(toggle);
		assertFalse(form.kphPanel.isShowing());
	}

	@Test(timeout = 60000)
	public void trimodeViewsShowTheirScreensWorkedOutOnACopy() throws Exception {
		MultiScreenView view = form.getMultiScreenView();
		assertEquals(Arrays.asList("View3.Equation", "View3.Table", "View3.Graph"),
				Arrays.asList(view.getViewIdentity(0), view.getViewIdentity(1), view.getViewIdentity(2)));
		MainWindow.press(TIEmulator73Key.CLEAR, 0);
		MainWindow.press(TIEmulator73Key.SEVEN, 0);
		byte[] live = bytes(pane.GetScreen());
		// Once m_bDoingActions is false, the views have been worked out; the live screen must be
		// unchanged, and the Graph view's screen must differ from it.
		pane.updateTriMode();
		MainWindow.waitFor(() -> !view.m_bDoingActions, 5000);
		assertArrayEquals(live, bytes(pane.GetScreen()));
		byte[] table = bytes(view.m_screenshots[1].m_screen);
		byte[] graph = bytes(view.m_screenshots[2].m_screen);
		assertFalse(Arrays.equals(live, graph));

		// a click on a mini screen selects it and shows its screen afresh
		View3Screen tableScreen = view.m_screenshots[1];
		MainWindow.onEdt(() -> {
			// Clearing the screenshot first proves that the click draws the Table screen again
			// rather than keeping the old one.
			tableScreen.setScreenShot(null);
			tableScreen.dispatchEvent(new MouseEvent(tableScreen, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			return null;
		});
		MainWindow.waitFor(() -> Arrays.equals(table, bytes(tableScreen.m_screen)), 5000);

		// the Graph view showed what the Graph key gives
		MainWindow.press(TIEmulator73Key.GRAPH, 0);
		assertArrayEquals(graph, bytes(pane.GetScreen()));

		int shown = form.getMainFrame().getWidth();
		click(menuItem("ShowOrHideTrimode"));
		assertFalse(view.isShowing());
		assertTrue(form.getMainFrame().getWidth() < shown);
		click(toggle(ShowOrHideTrimodeAction.class));
		assertTrue(view.isShowing());
	}

	@Test(timeout = 60000)
	public void view3OptionsChangeWhatAViewShows() throws Exception {
		MultiScreenView view = form.getMultiScreenView();
		JMenuItem options = menuItem("View3Options");
		// The item is clicked later so this thread can work the options dialog while it shows.
		clickLater(options);
		MainWindow.waitFor(() -> dialog() != null, 10000);
		MainWindow.onEdt(() -> {
			((JComboBox<?>) find(dialog(), JComboBox.class)).setSelectedItem("Window");
			return null;
		});
		// The OK button is found by the look and feel's own OK text.
		clickButton(UIManager.getString("OptionPane.okButtonText"));
		MainWindow.waitFor(() -> dialog() == null, 10000);
		try {
			assertEquals("View3.Window", view.getViewIdentity(0));
			assertEquals("Window", view.lb[0].getText());
		} finally {
			// View 0 is put back to Equation even when an assert fails, because other tests expect
			// the default views.
			view.setViewIdentity("View3.Equation", 0, true);
		}

		// a view id that is not one of the actions (no saved view_n) leaves the view as it is
		view.setViewIdentity(null, 1, false);
		view.setViewIdentity("View3.Nothing", 1, false);
		assertEquals("View3.Table", view.getViewIdentity(1));
		assertEquals("Table", view.lb[1].getText());
	}

	@Test(timeout = 60000)
	public void faceplateLcdFollowsTheDeviceAtOnce() throws Exception {
		lcdFollowsTheDevice(pane.getCalcScreen());
	}

	@Test(timeout = 60000)
	public void bitmapPaneLcdFollowsTheDeviceAtOnceAndLaysItsKeysOutOnce() throws Exception {
		// the TI-84 pane, which the program does not show, shares the window's device and needs only its own screens
		BufferedImage blank = new BufferedImage(96, 64, BufferedImage.TYPE_BYTE_BINARY);
		// Both static screens are set from a blank 96 by 64 one-bit image before the pane is
		// built.
		EmuPane_84Bitmap.s_calcScreen = new CalcScreen(blank);
		EmuPane_84Bitmap.s_calcScreen.setBorderWidth(0);
		EmuPane_84Bitmap.s_bigcalcScreen = new CalcScreen(blank);
		EmuPane_84Bitmap bitmap = MainWindow.onEdt(() -> new EmuPane_84Bitmap(form, ApplicationMainForm.SMALL, "Blue", false));
		MainWindow.onEdt(() -> {
			bitmap.doSetFaceSize(bitmap.getFaceSize());
			return null;
		});
		// Laying the face out at its current size must give exactly one image button per TI-84
		// key.
		assertEquals(TIEmulator84Key.keys.length, all(bitmap, ACImageButton.class).size());

		// The small screen is placed in a frame of its own that shows while the paint timer runs.
		JFrame frame = MainWindow.onEdt(() -> {
			JFrame f = new JFrame();
			f.add(EmuPane_84Bitmap.s_calcScreen);
			f.pack();
			f.setVisible(true);
			return f;
		});
		try {
			EmuPane_84Bitmap.StartScreenPaintTimer();
			lcdFollowsTheDevice(EmuPane_84Bitmap.s_calcScreen);
		} finally {
			// Both static timers are cancelled and cleared so they do not keep running after this
			// test.
			EmuPane_84Bitmap.s_timerScreenUpdate.cancel();
			EmuPane_84Bitmap.s_timerBigScreenUpdate.cancel();
			EmuPane_84Bitmap.s_timerScreenUpdate = EmuPane_84Bitmap.s_timerBigScreenUpdate = null;
			frame.dispose();
		}
	}

	@Test(timeout = 30000)
	public void splitPaneKeepsItsBottomHiddenUntilToggled() throws Exception {
		JPanel bottom = new JPanel();
		KPHSplitPane split = MainWindow.onEdt(() -> new KPHSplitPane(new JPanel(), bottom, null, false));
		// setBottomVisible(false) answers false and leaves the bottom hidden; ShowOrHide then
		// shows it.
		assertFalse(MainWindow.onEdt(() -> split.setBottomVisible(false)));
		assertFalse(split.isVisibleBottom());
		MainWindow.onEdt(() -> {
			split.ShowOrHide();
			return null;
		});
		assertTrue(bottom.isVisible());
	}

	/**
	 * Each change of the device's screen reaches the LCD within 300 ms (its timer looks every 35 ms). The keys go
	 * straight to the device, as a running program changes the screen: no key drawn on the faceplate redraws it.
	 */
	private static void lcdFollowsTheDevice(CalcScreen lcd) throws Exception {
		EmuPane.s_emu.ReleaseKey(TIEmulator73Key.CLEAR, true);
		MainWindow.waitFor(() -> blank(lcd.getScreenShot(), 0), 5000);
		EmuPane.s_emu.ReleaseKey(TIEmulator73Key.NINE, true);
		MainWindow.waitFor(() -> !blank(lcd.getScreenShot(), 0), 5000);
		for (TIEmulator73Key key : new TIEmulator73Key[] { TIEmulator73Key.ONE, TIEmulator73Key.TWO, TIEmulator73Key.THREE }) {
			BufferedImage shown = lcd.getScreenShot();
			EmuPane.s_emu.ReleaseKey(key, true);
			// The check is by reference: it passes once the LCD hands out a new image object,
			// which must happen within 300 ms of each key.
			MainWindow.waitFor(() -> lcd.getScreenShot() != shown, 300);
		}
	}

	private TIEmulator73Key mapped(int code, int modifiers, char c) {
		// Pressing and then releasing keeps each lookup a first press, since a second KEY_PRESSED
		// for a held key gives null.
		TIEmulator73Key pressed = key(KeyEvent.KEY_PRESSED, code, modifiers, c);
		key(KeyEvent.KEY_RELEASED, code, modifiers, c);
		return pressed;
	}

	/** The calculator key that the PC key event picks on the faceplate (the event is not sent on). */
	private TIEmulator73Key key(int id, int code, int modifiers, char c) {
		ACSVGButton b = pane.getButtonFromKeyEvent(new KeyEvent(pane, id, 0, modifiers, code, c));
		// The result is null when the event picks no button.
		return b == null ? null : (TIEmulator73Key) b.getEmulatorKey();
	}

	private List<TIScriptIcon> history() throws Exception {
		// The document is read on the event thread, and icons are collected from leaf elements in
		// document order, so index 0 holds the first key pressed.
		return MainWindow.onEdt(() -> {
			List<TIScriptIcon> icons = new ArrayList<>();
			ElementIterator it = new ElementIterator(form.kphPanel.getStyledDocument());
			for (Element e = it.next(); e != null; e = it.next()) {
				Icon icon = StyleConstants.getIcon(e.getAttributes());
				if (e.isLeaf() && icon != null)
					icons.add((TIScriptIcon) icon);
			}
			return icons;
		});
	}

	/** Whether the image is all white inside the margin (the large screen has a black border). */
	private static boolean blank(BufferedImage img, int margin) {
		// A pixel counts as black when its RGB bits are all zero, with alpha ignored; with margin
		// 8 on a 100-wide image, only columns 8 to 91 are checked.
		for (int y = margin; y < img.getHeight() - margin; y++)
			for (int x = margin; x < img.getWidth() - margin; x++)
				if ((img.getRGB(x, y) & 0xFFFFFF) == 0)
					return false;
		return true;
	}

	private JMenuItem menuItem(String actionId) throws Exception {
		// Looks the item up by its resource label, for example Action.ShowOrHideTrimode.Name for
		// ShowOrHideTrimode.
		return item(ResourceManagement.getResources().getString("Action." + actionId + ".Name"));
	}

	private JToggleButton toggle(Class<?> actionClass) {
		// Finds the toolbar toggle bound to the action class in the frame's content pane.
		return (JToggleButton) button(form.getMainFrame().getContentPane(), actionClass);
	}

	private static View3OptionsDialog dialog() {
		// Returns the options dialog while it shows, otherwise null.
		return showing(View3OptionsDialog.class);
	}
}
