/*
 * Exercises the Screen Capture window, which the form keeps in singleScreen, through the window's
 * static ACAction objects called on the event thread, and through the main window's capture menu
 * item and toolbar button. Actions that open a modal chooser or message are started with
 * invokeLater, so the test thread can answer them with MainWindow's choose and answer helpers.
 * Shots are checked by their raw image bytes, their order in the list model, the "n of m" position
 * label, which actions are enabled, and the files they write. The window and its actions are
 * shared, so each test relies on clearWindow having emptied the list and hidden the window.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.DeviceFiles.folder;
import static com.ti.eps.emu84.app.MainWindow.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;

import org.junit.After;
import org.junit.Test;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulator73Key;
import com.ti.eps.emu84.util.TIFileChooser;

/**
 * The Screen Capture window's jobs, run through the window's own actions as its menus and toolbar run them. Each
 * test deletes the shots it made and hides the window.
 */
public class ScreenCaptureTest {

	@After
	public void clearWindow() throws Exception {
		MainWindow.onEdt(() -> {
			ScreenShotWindow w = MainWindow.get().singleScreen;
			if (w != null) {
				// Shots are deleted from single view, and single view is set again before exit, so
				// the hidden window is left in single view.
				if (w.getnumberOfScreenShotsInHistory() > 0) {
					w.showSingleScreenCapture();
					w.selectAll();
					w.delete();
				}
				w.showSingleScreenCapture();
				w.exit();
			}
			return null;
		});
	}

	// ---- helpers ----

	static ScreenShotWindow capture() throws Exception {
		// The action must be enabled; it is then run directly, and the window is read back from
		// singleScreen, which the action fills.
		ApplicationMainForm form = MainWindow.get();
		MainWindow.onEdt(() -> {
			assertTrue(ApplicationMainForm.takeScreenCaptureAction.isEnabled());
			ApplicationMainForm.takeScreenCaptureAction.actionPerformed(new ActionEvent(form, 0, "capture"));
			return null;
		});
		return form.singleScreen;
	}

	/** The menu item or toolbar button (under c) that runs this action. */
	static AbstractButton item(Component c, Action a, boolean inMenu) {
		// Matches the action by identity and tells the menu item from the toolbar button by
		// whether it is a JMenuItem.
		for (AbstractButton b : all(c, AbstractButton.class))
			if (b.getAction() == a && (b instanceof JMenuItem) == inMenu)
				return b;
		return null;
	}

	/** Runs a window action as its menu item does, failing if the item is off. */
	static void run(ACAction action) throws Exception {
		MainWindow.onEdt(() -> {
			assertTrue(action.getActionId() + " enabled", action.isEnabled());
			// Checks isEnabled first, since a disabled item would not fire, then calls action()
			// with an event whose command is the action id.
			action.action(new ActionEvent(action, 0, action.getActionId()));
			return null;
		});
	}

	/** Starts an action that opens a modal dialog, without waiting for it. */
	static void start(ACAction action) {
		SwingUtilities.invokeLater(() -> action.action(new ActionEvent(action, 0, action.getActionId())));
	}

	static ScreenShot shot(ScreenShotWindow w, int i) {
		// Shot i in list order, which is capture order: index 0 is the first shot taken.
		return (ScreenShot) w.getscreenShotsList().getModel().getElementAt(i);
	}

	static String label(Container c) {
		// The position label is the JLabel whose text is " n of m " with a blank on each side; it
		// is returned trimmed.
		for (JLabel l : all(c, JLabel.class))
			if (l.getText() != null && l.getText().matches(" \\d+ of \\d+ "))
				return l.getText().trim();
		return null;
	}

	static void click(ScreenShot s, int modifiers) throws Exception {
		MainWindow.onEdt(() -> {
			// A synthetic MOUSE_CLICKED at (5,5) with a click count of 1; the tests pass 0,
			// SHIFT_DOWN_MASK to extend to a range, or CTRL_DOWN_MASK to toggle one shot.
			s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), modifiers, 5, 5, 1,
					false));
			return null;
		});
	}

	static boolean[] selection(ScreenShotWindow w) {
		boolean[] sel = new boolean[w.getscreenShotsList().getModel().getSize()];
		for (int i = 0; i < sel.length; i++)
			sel[i] = shot(w, i).isSelected();
		return sel;
	}

	static String format(File f) throws Exception {
		// The format is read from the file's content by the ImageIO readers, not from its
		// extension, and lower-cased; null if no reader knows it.
		try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
			Iterator<ImageReader> it = ImageIO.getImageReaders(in);
			return it.hasNext() ? it.next().getFormatName().toLowerCase() : null;
		}
	}

	// ---- jobs ----

	@Test(timeout = 60000)
	public void captureCopiesTheLcdIntoTheWindow() throws Exception {
		EmuPane pane = MainWindow.get().getEmuPane();
		// CLEAR then SEVEN leaves a known screen to compare the capture against.
		MainWindow.press(TIEmulator73Key.CLEAR, 100);
		MainWindow.press(TIEmulator73Key.SEVEN, 100);
		byte[] lcd = bytes(pane.GetScreen());
		// The Tools menu is taken by index 3 and checked by name, so a reordered menu bar fails
		// here.
		JMenu tools = MainWindow.get().getMainFrame().getJMenuBar().getMenu(3);
		assertEquals("Tools", tools.getText().trim());
		AbstractButton menuItem = item(tools, ApplicationMainForm.takeScreenCaptureAction, true);
		AbstractButton toolbarButton = item(MainWindow.get().getMainFrame().getContentPane(),
				ApplicationMainForm.takeScreenCaptureAction, false);
		assertEquals("Take Screen Capture", menuItem.getText());
		MainWindow.click(menuItem);
		ScreenShotWindow w = MainWindow.get().singleScreen;
		assertTrue(w.isShowing());
		assertEquals("Screen Capture", w.getTitle());
		ScreenShot first = shot(w, 0);
		assertArrayEquals(lcd, bytes(first.m_screen));
		assertTrue(first.getDefaultName().matches("Screen\\d+"));
		assertEquals(first.getDefaultName(), first.getText());
		assertEquals("1 of 1", label(w.getContentPane()));

		// The screen is changed after the capture; the shot must still hold the LCD as it was.
		MainWindow.press(TIEmulator73Key.EIGHT, 100);
		assertFalse(Arrays.equals(lcd, bytes(pane.GetScreen())));
		assertArrayEquals("a later key leaves the shot", lcd, bytes(first.m_screen));

		MainWindow.click(toolbarButton);
		ScreenShot second = shot(w, 1);
		assertArrayEquals(bytes(pane.GetScreen()), bytes(second.m_screen));
		// Default names are "Screen" plus a counter; substring(6) drops the six letters, so
		// Screen4 must be followed by Screen5.
		int n = Integer.parseInt(first.getDefaultName().substring(6));
		assertEquals("Screen" + (n + 1), second.getDefaultName());
		assertEquals("2 of 2", label(w.getContentPane()));
		// In single view the newest shot is the one shown.
		assertSame(second, w.getscreenShotPane().getComponent(0));
		MainWindow.press(TIEmulator73Key.CLEAR, 100);
	}

	@Test(timeout = 60000)
	public void viewsWalkAndSelectTheShots() throws Exception {
		ScreenShotWindow w = capture();
		capture();
		capture();
		// After three captures the last one shows; next wraps from 3 to 1 and prev wraps from 1
		// back to 3.
		assertEquals("3 of 3", label(w.getContentPane()));
		run(ScreenShotWindow.nextAction);
		assertEquals("1 of 3", label(w.getContentPane()));
		assertSame(shot(w, 0), w.getscreenShotPane().getComponent(0));
		run(ScreenShotWindow.prevAction);
		assertEquals("3 of 3", label(w.getContentPane()));
		assertSame(shot(w, 2), w.getscreenShotPane().getComponent(0));
		assertFalse(ScreenShotWindow.selectAllAction.isEnabled());

		run(ScreenShotWindow.thumbnailsAction);
		// Thumbnails show all three shots, and the action is off while that view is on.
		assertEquals(3, w.getscreenShotPane().getComponentCount());
		assertFalse(ScreenShotWindow.thumbnailsAction.isEnabled());
		// A plain click selects one shot and moves the label to it; shift-click on the third
		// selects 1 to 3; ctrl-click on the second toggles it off; a plain click on the second
		// selects only that shot.
		click(shot(w, 0), 0);
		assertArrayEquals(new boolean[] { true, false, false }, selection(w));
		assertEquals("1 of 3", label(w.getContentPane()));
		click(shot(w, 2), InputEvent.SHIFT_DOWN_MASK);
		assertArrayEquals(new boolean[] { true, true, true }, selection(w));
		click(shot(w, 1), InputEvent.CTRL_DOWN_MASK);
		assertArrayEquals(new boolean[] { true, false, true }, selection(w));
		click(shot(w, 1), 0);
		assertArrayEquals(new boolean[] { false, true, false }, selection(w));
		// In thumbnails next moves the single selection from the second to the third, then wraps
		// to the first.
		run(ScreenShotWindow.nextAction);
		assertArrayEquals(new boolean[] { false, false, true }, selection(w));
		run(ScreenShotWindow.nextAction);
		assertEquals("1 of 3", label(w.getContentPane()));

		run(ScreenShotWindow.selectAllAction);
		assertArrayEquals(new boolean[] { true, true, true }, selection(w));
		// With every shot selected, Save is off while Export All stays on.
		assertFalse(ScreenShotWindow.saveScreenAction.isEnabled());
		assertTrue(ScreenShotWindow.exportAllScreensAction.isEnabled());

		// Back in single view, only the selected shot is shown.
		run(ScreenShotWindow.singleScreenAction);
		assertEquals(1, w.getscreenShotPane().getComponentCount());
		assertSame(w.getSelectedScreenShot(), w.getscreenShotPane().getComponent(0));
		assertFalse(ScreenShotWindow.selectAllAction.isEnabled());
		click(shot(w, 1), 0);
		assertSame("a click in single view changes nothing", w.getSelectedScreenShot(),
				w.getscreenShotPane().getComponent(0));
	}

	@Test(timeout = 60000)
	public void zoomChangesEveryShotFromOneToEight() throws Exception {
		ScreenShotWindow w = capture();
		capture();
		// Shots start at 2x: 96 × 2 wide plus 6, and the 6 stays the same at every zoom.
		assertEquals(96 * 2 + 6, shot(w, 1).getScreenShot().getWidth());
		run(ScreenShotWindow.zoomInAction);
		assertEquals(96 * 3 + 6, shot(w, 0).getScreenShot().getWidth());
		assertEquals(64 * 3 + 6, shot(w, 1).getScreenShot().getHeight());
		// Seven more steps from 3x stop at 8x, and nine steps out stop at 1x, so zoom is held to 1
		// to 8.
		for (int i = 0; i < 7; i++)
			run(ScreenShotWindow.zoomInAction);
		assertEquals(96 * 8 + 6, shot(w, 1).getScreenShot().getWidth());
		for (int i = 0; i < 9; i++)
			run(ScreenShotWindow.zoomOutAction);
		assertEquals(96 + 6, shot(w, 0).getScreenShot().getWidth());

		// the first shot deleted, a view switch back at 2x: the next step is from 2x
		run(ScreenShotWindow.prevAction);
		run(ScreenShotWindow.deleteAction);
		run(ScreenShotWindow.thumbnailsAction);
		run(ScreenShotWindow.zoomInAction);
		assertEquals(96 * 3 + 6, shot(w, 0).getScreenShot().getWidth());
		assertTrue("the selected shot keeps its red frame", shot(w, 0).getBorder() instanceof CompoundBorder);

		// Save As writes the image at the current zoom, 96 × 3 + 6 wide, and Copy puts it on the
		// clipboard at 3x too.
		File f = new File(folder("zoom"), "z.png");
		start(ScreenShotWindow.saveScreenAsAction);
		choose(f);
		MainWindow.waitFor(f::exists, 10000);
		MainWindow.settle();
		assertEquals("saved at the zoom", 96 * 3 + 6, ImageIO.read(f).getWidth());
		run(ScreenShotWindow.copyScreenShotAction);
		BufferedImage copied = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard()
				.getData(DataFlavor.imageFlavor);
		assertEquals("copied at the zoom", 64 * 3 + 6, copied.getHeight());

		MainWindow.onEdt(() -> {
			// With a size given, the shot is drawn at that size, and its width comes to 300 plus
			// 12 inside the frame.
			shot(w, 0).setZoomfactors(1, 1, new Dimension(300, 200));
			return null;
		});
		assertEquals("drawn at the size asked for, in its frame", 300 + 12, shot(w, 0).getScreenShot().getWidth());
		assertTrue(shot(w, 0).getBorder() instanceof CompoundBorder);
	}

	@Test(timeout = 60000)
	public void borderOffersOnlyTheOneThatApplies() throws Exception {
		// A new shot has its border: only the Remove Border menu shows, the add menu and button
		// are hidden, and the top-left pixel is opaque black.
		ScreenShotWindow w = capture();
		assertTrue(w.getNoBorderMenu().isVisible());
		assertFalse(w.getBorderMenu().isVisible());
		assertFalse(w.getBorderBtn().isVisible());
		BufferedImage img = w.getSelectedScreenShot().getScreenShot();
		assertEquals(0xff000000, img.getRGB(0, 0));
		int width = img.getWidth();

		// Removing the border turns both corner pixels white, keeps the image width and swaps
		// which menu and button show.
		run(ScreenShotWindow.removeBorderAction);
		img = w.getSelectedScreenShot().getScreenShot();
		assertEquals(0xffffffff, img.getRGB(0, 0));
		assertEquals(0xffffffff, img.getRGB(width - 1, img.getHeight() - 1));
		assertEquals(width, img.getWidth());
		assertTrue(w.getBorderMenu().isVisible());
		assertTrue(w.getBorderBtn().isVisible());
		assertFalse(w.getNoBorderMenu().isVisible());

		capture(); // a new shot has its frame: Remove is offered again, and for the old one Add
		assertTrue(w.getNoBorderMenu().isVisible());
		// prev shows the old, borderless shot, for which Add Border is offered.
		run(ScreenShotWindow.prevAction);
		assertTrue(w.getBorderMenu().isVisible());
		run(ScreenShotWindow.addBorderAction);
		assertEquals(0xff000000, w.getSelectedScreenShot().getScreenShot().getRGB(0, 0));
		assertFalse(w.getBorderMenu().isVisible());
	}

	@Test(timeout = 60000)
	public void copyPutsTheShotsOnTheClipboard() throws Exception {
		ScreenShotWindow w = capture();
		run(ScreenShotWindow.copyScreenShotAction);
		BufferedImage one = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard()
				.getData(DataFlavor.imageFlavor);
		BufferedImage shown = w.getSelectedScreenShot().getScreenShot();
		assertEquals(shown.getWidth(), one.getWidth());
		// Copying one shot gives an image of the shown width with the same pixel at (20,20).
		assertEquals(shown.getRGB(20, 20), one.getRGB(20, 20));

		capture();
		// With both shots selected in thumbnails, Copy joins them into one image twice as wide
		// plus 5.
		run(ScreenShotWindow.thumbnailsAction);
		run(ScreenShotWindow.selectAllAction);
		run(ScreenShotWindow.copyScreenShotAction);
		BufferedImage all = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard()
				.getData(DataFlavor.imageFlavor);
		assertEquals("both shots side by side", 2 * shown.getWidth() + 5, all.getWidth());
	}

	@Test(timeout = 90000)
	public void saveAsWritesEachTypeByFilterOrExtension() throws Exception {
		capture();
		File d = folder("saveas");
		// Each row holds the filter prefix, the typed name, the file expected and the format read
		// back. A bare name takes the filter's first extension (b under the tiff filter becomes
		// b.tiff), while a name with a known extension keeps it and its type whatever the filter,
		// e.g. e.jpeg under *.png is written as jpeg.
		String[][] cases = { { "*.gif", "a", "a.gif", "gif" }, { "*.tiff, *.tif", "b", "b.tiff", "tif" },
				{ "*.png", "c", "c.png", "png" }, { "*.jpg, *.jpeg", "d", "d.jpg", "jpeg" },
				{ "*.png", "e.jpeg", "e.jpeg", "jpeg" }, { "*.jpg, *.jpeg", "f.tif", "f.tif", "tif" },
				{ "*.jpg, *.jpeg", "g.gif", "g.gif", "gif" } };
		for (String[] c : cases) {
			start(ScreenShotWindow.saveScreenAsAction);
			choose(new File(d, c[1]), c[0]);
			File f = new File(d, c[2]);
			MainWindow.waitFor(f::exists, 10000);
			MainWindow.settle();
			assertEquals(c[2], c[3], format(f));
			assertEquals(c[2], 96 * 2 + 6, ImageIO.read(f).getWidth());
		}
		// /proc/self/fd lists the files this process holds open; g.gif, written last, must not be
		// among them.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals("the gif is closed", new File(d, "g.gif").getCanonicalFile(), fd.getCanonicalFile());
		// The selected shot takes the path of the last save, and its shown text is the file name
		// without its extension.
		ScreenShot s = MainWindow.get().singleScreen.getSelectedScreenShot();
		assertEquals(new File(d, "g.gif").getAbsolutePath(), s.getFilePath());
		assertEquals("g", s.getText());

		start(ScreenShotWindow.saveScreenAsAction);
		// A .bmp name gets an OK message naming the file, and no file is written.
		choose(new File(d, "x.bmp"));
		assertTrue(answer("OK").contains("x.bmp"));
		assertFalse(new File(d, "x.bmp").exists());

		// c.png is cut down to one byte: No keeps it at that length, and Yes replaces it with a
		// png.
		File c = new File(d, "c.png");
		Files.write(c.toPath(), new byte[] { 1 });
		start(ScreenShotWindow.saveScreenAsAction);
		choose(c);
		assertTrue(answer("No").contains("already exists"));
		MainWindow.settle();
		assertEquals(1, c.length());
		start(ScreenShotWindow.saveScreenAsAction);
		choose(c);
		answer("Yes");
		MainWindow.settle();
		assertEquals("png", format(c));
	}

	@Test(timeout = 60000)
	public void macChooserWithManyFiltersSavesInSaveMode() throws Exception {
		JFrame frame = MainWindow.get().getMainFrame();
		TIFileChooser fc = new TIFileChooser(folder("mac").getPath(), TIFileChooser.SAVE_DIALOG, true, frame);
		SwingUtilities.invokeLater(() -> fc.showManyFiltersDialog(frame));
		MainWindow.waitFor(fc.m_fileDialogObj::isShowing, 20000);
		int mode = MainWindow.onEdt(() -> {
			fc.m_fileDialogObj.setVisible(false);
			return fc.m_fileDialogObj.getMode();
		});
		assertEquals(FileDialog.SAVE, mode);
	}

	@Test(timeout = 60000)
	public void saveAsksForANameFirstThenWritesInPlace() throws Exception {
		capture();
		File f = new File(folder("save"), "s.png");
		// The first Save asks for a name through the chooser; the second writes over the same file
		// without one.
		start(ScreenShotWindow.saveScreenAction);
		choose(f);
		MainWindow.waitFor(f::exists, 10000);
		MainWindow.settle();
		Files.write(f.toPath(), new byte[] { 1 });
		run(ScreenShotWindow.saveScreenAction);
		assertNull("no chooser the second time", find(JFileChooser.class));
		assertEquals("png", format(f));
	}

	@Test(timeout = 90000)
	public void exportAllAsksReplaceReplaceAllSkipCancel() throws Exception {
		ScreenShotWindow w = capture();
		capture();
		File d = folder("export");
		// Export All writes each shot into folder d as its default name plus .png.
		start(ScreenShotWindow.exportAllScreensAction);
		choose(d, "*.png");
		File a = new File(d, shot(w, 0).getDefaultName() + ".png");
		File b = new File(d, shot(w, 1).getDefaultName() + ".png");
		MainWindow.waitFor(() -> a.exists() && b.exists(), 10000);
		MainWindow.settle();
		assertEquals("png", format(b));

		// Both files are cut to one byte so export asks about each: Skip keeps the first, Replace
		// rewrites the second.
		Files.write(a.toPath(), new byte[] { 1 });
		Files.write(b.toPath(), new byte[] { 1 });
		start(ScreenShotWindow.exportAllScreensAction);
		choose(d, "*.png");
		assertTrue(answer("Skip").contains(a.getName()));
		answer("Replace");
		MainWindow.settle();
		assertEquals(1, a.length());
		assertEquals("png", format(b));

		// Both files are one byte again; Replace All on the first question replaces both and asks
		// nothing more.
		Files.write(b.toPath(), new byte[] { 1 });
		start(ScreenShotWindow.exportAllScreensAction);
		choose(d, "*.png");
		answer("Replace All");
		MainWindow.settle();
		assertNull("no second question", MainWindow.findButton("Replace All"));
		assertEquals("png", format(a));
		assertEquals("png", format(b));

		// Cancel on the first question stops the export, so both files stay one byte.
		Files.write(a.toPath(), new byte[] { 1 });
		Files.write(b.toPath(), new byte[] { 1 });
		start(ScreenShotWindow.exportAllScreensAction);
		choose(d, "*.png");
		answer("Cancel");
		MainWindow.settle();
		assertNull(MainWindow.findButton("Cancel"));
		assertEquals(1, a.length());
		assertEquals(1, b.length());

		// several selected: Save As exports only those
		capture();
		run(ScreenShotWindow.thumbnailsAction);
		// Shots one and three are selected. Shot one was exported as png earlier and is written
		// again under that name, while the new third shot takes the chosen gif filter.
		click(shot(w, 0), 0);
		click(shot(w, 2), InputEvent.CTRL_DOWN_MASK);
		File sel = folder("selected");
		start(ScreenShotWindow.saveScreenAsAction);
		choose(sel, "*.gif");
		File c = new File(sel, shot(w, 2).getDefaultName() + ".gif");
		MainWindow.waitFor(c::exists, 10000);
		MainWindow.settle();
		assertEquals("a saved shot keeps its type", Set.of(a.getName(), c.getName()), Set.of(sel.list()));
	}

	@Test(timeout = 60000)
	public void deleteSelectsANeighbourAndTheLastLeavesAnEmptyWindow() throws Exception {
		ScreenShotWindow w = capture();
		capture();
		capture();
		ScreenShot first = shot(w, 0);
		ScreenShot third = shot(w, 2);
		// prev from 3 of 3 shows the second shot; deleting it selects and shows the first, now "1
		// of 2".
		run(ScreenShotWindow.prevAction);
		run(ScreenShotWindow.deleteAction);
		assertEquals("1 of 2", label(w.getContentPane()));
		assertSame(first, w.getSelectedScreenShot());
		assertSame(first, w.getscreenShotPane().getComponent(0));

		run(ScreenShotWindow.thumbnailsAction);
		// Deleting the first shot in thumbnails moves the selection to the remaining third shot.
		click(first, 0);
		run(ScreenShotWindow.deleteAction);
		assertEquals("1 of 1", label(w.getContentPane()));
		assertSame(third, w.getSelectedScreenShot());
		assertTrue(third.isSelected());
		assertEquals(1, w.getscreenShotPane().getComponentCount());

		// Deleting the last shot leaves the window open with an empty list, and every listed
		// action turns off.
		run(ScreenShotWindow.deleteAction);
		assertEquals(0, w.getscreenShotsList().getModel().getSize());
		assertEquals(0, w.getscreenShotPane().getComponentCount());
		assertTrue(w.isShowing());
		for (ACAction a : new ACAction[] { ScreenShotWindow.saveScreenAction, ScreenShotWindow.saveScreenAsAction,
				ScreenShotWindow.exportAllScreensAction, ScreenShotWindow.copyScreenShotAction,
				ScreenShotWindow.deleteAction, ScreenShotWindow.selectAllAction, ScreenShotWindow.prevAction,
				ScreenShotWindow.nextAction, ScreenShotWindow.zoomInAction, ScreenShotWindow.zoomOutAction,
				ScreenShotWindow.addBorderAction, ScreenShotWindow.removeBorderAction })
			assertFalse(a.getActionId() + " off", a.isEnabled());

		// A new capture turns the actions on again.
		capture();
		assertEquals("1 of 1", label(w.getContentPane()));
		assertTrue(ScreenShotWindow.deleteAction.isEnabled());

		// several selected in thumbnails: all of them go
		capture();
		capture();
		ScreenShot middle = shot(w, 1);
		// The view stays in thumbnails after the list was emptied and filled again.
		assertEquals("still thumbnails", 3, w.getscreenShotPane().getComponentCount());
		click(shot(w, 0), 0);
		click(shot(w, 2), InputEvent.CTRL_DOWN_MASK);
		run(ScreenShotWindow.deleteAction);
		assertEquals(1, w.getscreenShotsList().getModel().getSize());
		assertSame(middle, w.getscreenShotPane().getComponent(0));
		assertSame(middle, w.getSelectedScreenShot());
		assertEquals("1 of 1", label(w.getContentPane()));
	}

	@Test(timeout = 60000)
	public void closeHidesAndKeepsTheShotsForExitsExport() throws Exception {
		ScreenShotWindow w = capture();
		// Exit hides the window but keeps its one shot in the list.
		run(ScreenShotWindow.exitAction);
		assertFalse(w.isShowing());
		assertEquals(1, w.getscreenShotsList().getModel().getSize());

		// what exitApp does on "Yes" to Prompt.SaveScreenShots, with the window hidden
		File d = folder("exit");
		// exportAllScreens(false) runs on the event thread as exitApp runs it; the chooser is
		// answered with a folder and the gif filter.
		SwingUtilities.invokeLater(() -> w.exportAllScreens(false));
		choose(d, "*.gif");
		File f = new File(d, shot(w, 0).getDefaultName() + ".gif");
		MainWindow.waitFor(f::exists, 10000);
		MainWindow.settle();
		assertEquals("gif", format(f));

		// A new capture shows the window again, with the kept shot still in it: "2 of 2".
		capture();
		assertTrue(w.isShowing());
		assertEquals("2 of 2", label(w.getContentPane()));
	}

	/** Drags with the mouse from the middle of a component to the middle of another window. */
	static Object drag(Component from, Component to) throws Exception {
		// A DropTarget on the target notes dragOver and reads the image flavour on drop. If the
		// read fails, the exception is stored instead, so the wait below ends either way and the
		// caller's cast fails.
		AtomicReference<Object> dropped = new AtomicReference<>();
		AtomicBoolean over = new AtomicBoolean();
		new DropTarget(to, new DropTargetAdapter() {
			public void dragOver(DropTargetDragEvent e) {
				over.set(true);
			}

			public void drop(DropTargetDropEvent e) {
				e.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					dropped.set(e.getTransferable().getTransferData(DataFlavor.imageFlavor));
				} catch (Exception ex) {
					dropped.set(ex);
				}
				e.dropComplete(true);
			}
		});
		MainWindow.waitFor(() -> from.isShowing() && to.isShowing(), 20000);
		Point a = MainWindow.onEdt(() -> centre(from));
		Point b = MainWindow.onEdt(() -> centre(to));
		Robot r = new Robot();
		r.mouseMove(a.x, a.y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 30; i++) {
			// Thirty steps of 30 ms along the straight line; e.g. from x = 100 to x = 400 each
			// step moves 10 pixels.
			r.mouseMove(a.x + (b.x - a.x) * i / 30, a.y + (b.y - a.y) * i / 30);
			Thread.sleep(30);
		}
		// a slow machine starts the drag late: release only once it moves over the target, or the drag waits on
		for (int i = 0; !over.get() && i < 400; i++) {
			// Jiggles one pixel for at most 400 × 50 ms = 20 s.
			r.mouseMove(b.x + i % 2, b.y);
			Thread.sleep(50);
		}
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		MainWindow.waitFor(() -> dropped.get() != null, 20000);
		return dropped.get();
	}

	/**
	 * Screen coordinates of the component's middle.
	 */
	static Point centre(Component c) {
		Point p = c.getLocationOnScreen();
		p.translate(c.getWidth() / 2, c.getHeight() / 2);
		return p;
	}

	@Test(timeout = 60000)
	public void dragCarriesTheShotOrTheLiveLcdOut() throws Exception {
		ScreenShotWindow w = capture();
		JFrame target = MainWindow.onEdt(() -> {
			// The capture window and the drop frame are placed apart, so the drag runs from one to
			// the other.
			w.setLocation(750, 50);
			JFrame f = new JFrame("drop here");
			f.setBounds(100, 700, 300, 250);
			f.setVisible(true);
			return f;
		});
		try {
			MainWindow.settle();
			// The dropped image must match the shown shot's width and its pixel at (5,5).
			BufferedImage img = (BufferedImage) drag(w.getSelectedScreenShot(), target.getContentPane());
			assertEquals(w.getSelectedScreenShot().getScreenShot().getWidth(), img.getWidth());
			assertEquals(w.getSelectedScreenShot().getScreenShot().getRGB(5, 5), img.getRGB(5, 5));
			CalcScreen lcd = MainWindow.get().getEmuPane().getCalcScreen();
			img = (BufferedImage) drag(lcd, target.getContentPane());
			// Dragging the live LCD carries an image as tall as renderScreen draws the LCD's
			// current screen.
			assertEquals(lcd.renderScreen(lcd.m_screen, null).getHeight(), img.getHeight());
		} finally {
			MainWindow.onEdt(() -> {
				target.dispose();
				return null;
			});
		}
	}
}
