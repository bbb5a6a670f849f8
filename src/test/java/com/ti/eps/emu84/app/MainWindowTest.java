/*
 * Checks the shared window from MainWindow.get(): its menu bar holds exactly these six menus in
 * this order, the faceplate has a button for every key in TIEmulator73Key.keys, and the LCD image
 * is 96 by 64 and shown as an icon. The menu texts are read on the event thread and trimmed before
 * they are compared.
 */
package com.ti.eps.emu84.app;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

import org.junit.Test;

import com.ti.eps.emu.TIEmulator73Key;

/** The main window builds as createAndShowGUI builds it: menus, the faceplate with every key, the device's LCD. */
public class MainWindowTest {

	@Test
	public void windowShowsMenusFaceplateAndLcd() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		List<String> menus = MainWindow.onEdt(() -> {
			JMenuBar bar = form.getMainFrame().getJMenuBar();
			List<String> names = new ArrayList<>();
			for (int i = 0; i < bar.getMenuCount(); i++)
				names.add(bar.getMenu(i).getText().trim());
			return names;
		});
		assertEquals(List.of("File", "Edit", "View", "Tools", "Scripts", "Help"), menus);

		EmuPane_84SVG pane = (EmuPane_84SVG) form.getEmuPane();
		for (TIEmulator73Key key : TIEmulator73Key.keys)
			assertNotNull("key " + key + " on the faceplate", pane.getButton(key));

		BufferedImage lcd = pane.GetScreen();
		assertEquals(96, lcd.getWidth());
		assertEquals(64, lcd.getHeight());
		assertNotNull(pane.getCalcScreen().getIcon());
	}
}
