/*
 * Starts the explorer's own launcher and presses its button. It then checks that the explorer
 * opens owned by the launcher frame, shows an empty device and closes. The launcher frame is
 * disposed on the event thread whether or not the checks pass.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.DeviceFiles.*;
import static com.ti.eps.emu84.app.MainWindow.*;
import static org.junit.Assert.*;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

import com.ti.eps.emu84.deviceExplorer.DeviceExplorer;

/** DeviceExplorer.main, the explorer's own launcher: a TI-84 stand-in and a button that opens the explorer on it. */
public class ExplorerLauncherTest {

	@Test(timeout = 60000)
	public void launcherOpensExplorerOnTi84FromItsButton() throws Exception {
		DeviceExplorer.main(new String[0]);
		JFrame frame = frame("DeviceFileView Test");
		try {
			JButton launch = (JButton) frame.getContentPane().getComponent(0);
			clickLater(launch);
			DeviceExplorer explorer = window(DeviceExplorer.class);
			assertSame(frame, explorer.getOwner());
			JButton close = (JButton) MainWindow.findButton("Close");
			MainWindow.waitFor(close::isEnabled, 10000);
			assertEquals("Calculator contents", waitFor(JLabel.class).getText());
			// The table is empty because the device the launcher opens holds no variables.
			assertEquals(0, waitFor(JTable.class).getRowCount());
			click(close);
			MainWindow.waitFor(() -> !explorer.isShowing(), 10000);
		} finally {
			MainWindow.onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
	}

	/**
	 * Polls Frame.getFrames for a showing frame with exactly this title and fails after 20
	 * seconds.
	 */
	private static JFrame frame(String title) throws Exception {
		JFrame[] found = new JFrame[1];
		MainWindow.waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && title.equals(f.getTitle()))
					found[0] = (JFrame) f;
			return found[0] != null;
		}, 20000);
		return found[0];
	}
}
