/*
 * Drives Tools > Connect to Calculator by pressing OK in the stream selection dialog, then checks
 * that saving and loading calculator files are refused with the same resource message while
 * connected. The finally block disconnects even if an assertion fails, because every test shares
 * the one window from MainWindow.get(); the @After restore() runs only after that.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.DeviceFiles.*;
import static com.ti.eps.emu84.app.MainWindow.*;
import static org.junit.Assert.*;

import java.io.File;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

import com.ti.eps.link.StreamSelectionDialog;
import com.ti.util.TIFileFilter;

/** Tools > Connect to Calculator with the stand-in USB stream, what refuses while connected, and Disconnect. */
public class LinkTest {

	private static final String CONNECT = "Connect to Calculator...", DISCONNECT = "Disconnect Calculator";

	@After
	public void putBack() throws Exception {
		restore();
	}

	@Test(timeout = 60000)
	public void connectRefusesCalculatorFilesUntilDisconnected() throws Exception {
		ApplicationMainForm form = MainWindow.get();
		String title = form.getMainFrame().getTitle();
		String refused = ResourceManagement.getResources().getString("Error.FeatureUnavailableWhileConnected");
		// The one-byte list file exists only to be picked in the Load chooser; the device
		// directory must still be empty afterwards.
		File l1 = write(folder("link"), "L1.73l", new byte[] { 1 });

		click("Tools", CONNECT);
		StreamSelectionDialog dialog = window(StreamSelectionDialog.class);
		String ok = UIManager.getString("OptionPane.okButtonText");
		// The dialog's buttons are searched among the default button's siblings for the localized
		// OK text, with each sibling cast to JButton; invokeLater leaves the test thread free to
		// poll.
		SwingUtilities.invokeLater(() -> {
			for (Component c : dialog.getRootPane().getDefaultButton().getParent().getComponents())
				if (ok.equals(((JButton) c).getText()))
					((JButton) c).doClick();
		});
		// A connection counts only when the form's flag is set and the title has gained the " -
		// connected" suffix.
		MainWindow.waitFor(() -> form.isConnected() && form.getMainFrame().getTitle().equals(title + " - connected"), 10000);
		JMenuItem item = item("Tools", DISCONNECT);
		assertNotNull(item);
		try {
			click("File", "Save Calculator File...");
			assertEquals(refused, answer("OK"));
			click("File", "Load...");
			choose(l1, TIFileFilter.TI73_ALL_DESC.substring(0, 15));
			assertEquals(refused, answer("OK"));
			MainWindow.settle();
			assertEquals(0, form.getEmuPane().getEmulator().getDirectory().length);
		} finally {
			click("Tools", DISCONNECT);
			MainWindow.waitFor(() -> !form.isConnected() && form.getMainFrame().getTitle().equals(title), 10000);
		}
		// The item found while connected is the same object, and its text is back to the Connect
		// label.
		assertEquals(CONNECT, item.getText());
	}
}
