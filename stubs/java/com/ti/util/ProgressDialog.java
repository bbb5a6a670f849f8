// Stand-in for com.ti.util.ProgressDialog, TI's shared utility library, which no registry serves.
package com.ti.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A dialog with a progress bar and, when cancelable, a Cancel button that the worker polls through
 * <code>hasBeenCanceled()</code>. Its setters and <code>hide()</code> may be called from any thread: they are carried
 * out on the event thread, in the order called, so a <code>hide()</code> never overtakes the <code>show()</code>
 * queued before it.
 */
public class ProgressDialog extends JDialog {
	private final JProgressBar bar;
	private final JButton cancel;
	private volatile boolean canceled = false;

	public ProgressDialog(Frame owner, boolean modal, int min, int max) {
		super(owner, modal);
		bar = new JProgressBar(min, max);
		bar.setPreferredSize(new Dimension(300, bar.getPreferredSize().height));
		cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> {
			canceled = true;
			cancel.setEnabled(false);
		});
		cancel.setVisible(false);
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(bar, BorderLayout.CENTER);
		panel.add(cancel, BorderLayout.LINE_END);
		setContentPane(panel);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setCancelable(boolean cancelable) {
		onEventThread(() -> {
			cancel.setVisible(cancelable);
			pack();
		});
	}

	public boolean hasBeenCanceled() {
		return canceled;
	}

	public void setProgress(int value) {
		onEventThread(() -> bar.setValue(value));
	}

	public void setIndeterminate(boolean indeterminate) {
		onEventThread(() -> bar.setIndeterminate(indeterminate));
	}

	public void setTitle(String title) {
		onEventThread(() -> super.setTitle(title));
	}

	@Deprecated
	public void hide() {
		onEventThread(() -> super.hide());
	}

	private static void onEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
