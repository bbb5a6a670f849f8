/*
 * Shows an undecorated, screen-centred splash dialog with an image and a progress bar, and keeps
 * it up for a minimum time once shown. Callers report progress through setProgressBarValue, which
 * also records each value and its time. A dispose request made before the minimum time has passed
 * starts a half-second timer whose ticks dispose the dialog once the time is up.
 */
package com.ti.eps.emu84.app;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;

public class SplashScreen extends JDialog implements ActionListener {

	private static final Logger LOG = Logger.getLogger("SplashScreen");
	private static final long serialVersionUID = 373679675249915499L;
	private static final String NO_STRING = "noString";
	private int ind;
	private int minVisibleTime;
	private int[] values = new int[100];
	private JProgressBar progressBar;

	private long[] times = new long[100];
	private long timeShownAt;
	private Timer disposeTimer;

	public SplashScreen(Icon icon) {
		this(icon, 1000);
	}

	public SplashScreen(Icon icon, int minVisibleTime) {
		// Installs the platform look and feel for the whole application, not just this dialog; a
		// failure is printed and the current look stays.
		String laf = UIManager.getSystemLookAndFeelClassName();
		try {
			UIManager.setLookAndFeel(laf);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		this.minVisibleTime = minVisibleTime;
		setUndecorated(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		JLabel imageLabel = new JLabel(icon);
		imageLabel.setBorder(BorderFactory.createEmptyBorder());
		progressBar = new JProgressBar();
		progressBar.setBorderPainted(true);
		progressBar.setBorder(BorderFactory.createEmptyBorder());
		progressBar.setStringPainted(true);
		// The bar stays indeterminate until the first progress value arrives.
		progressBar.setIndeterminate(true);
		progressBar.setMaximum(100);
		getContentPane().add(imageLabel, BorderLayout.CENTER);
		getContentPane().add(progressBar, BorderLayout.SOUTH);
	}

	public void setProgressBarValue(int percent) {
		setProgressBarValue(percent, NO_STRING);
	}

	public void setProgressBarValue(int percentComplete, String message) {
		values[ind] = percentComplete;
		times[ind] = System.currentTimeMillis();
		// The index stops at 99, so once 100 values are recorded each further call overwrites the
		// last slot.
		if ((ind + 1) < values.length)
			ind++;

		try {

			progressBar.setIndeterminate(false);
			progressBar.setValue(percentComplete);
			// Compared by reference: only the NO_STRING constant itself leaves the bar's current
			// text in place.
			if (message != NO_STRING)
				progressBar.setString(message);

		} catch (RuntimeException re) {
			SplashScreen.LOG.severe(re.getMessage());

		}

		LOG.finest("Progress:" + percentComplete + "% " + message);

	}

	public void setMinVisibleTime(int minVisibleTime) {
		this.minVisibleTime = minVisibleTime;
	}

	public int getMinVisibleTime() {
		return minVisibleTime;
	}

	@Override
	public void setVisible(boolean vis) {
		try {
			pack();

			// Get the screen size
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			// Calculate the frame location
			int x = (screenSize.width - getWidth()) / 2;
			int y = (screenSize.height - getHeight()) / 2;

			// Set the new frame location
			setLocation(x, y);

			// The shown time is reset on every call, hiding included, and is the start point for
			// the minimum visible time.
			timeShownAt = System.currentTimeMillis();
			super.setVisible(vis);
		} catch (Throwable t) {
			SplashScreen.LOG.severe(t.getMessage());
		}
	}

	public void dispose(boolean immediate) {
		delayedDispose(immediate);
	}

	public void actionPerformed(ActionEvent ae) {
		int timeLeft = (int) (minVisibleTime - (System.currentTimeMillis() - timeShownAt));
		if (timeLeft <= 0) {
			disposeTimer.stop();
			disposeTimer = null;
			super.dispose();
		} else {
			// Calls the superclass method so the shown time is not reset and the dialog is not
			// re-centred while waiting.
			super.setVisible(true);
		}
	}

	public void delayedDispose(boolean immediate) {
		// Example: minVisibleTime 1000 and a request 300 ms after showing give timeLeft 700, so a
		// timer starts; its tick at 800 ms leaves 200 and keeps the dialog, and the tick at 1300
		// ms disposes it.
		int timeLeft = (int) (minVisibleTime - (System.currentTimeMillis() - timeShownAt));
		if (timeLeft > 0 && disposeTimer == null && !immediate) {
			disposeTimer = new Timer(500, this);
			disposeTimer.start();
		} else
			super.dispose();
	}

}
