// Stand-in for com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane, TI's tabbed-pane library, which no registry
// serves.
package com.ti.eps.closeandmaxtabbedpane;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs after the first two (the fixed ones) carry a close control. Clicking it tells the close
 * listeners, which decide whether the tab goes; <code>getOverTabIndex()</code> then names that tab.
 */
public class CloseAndMaxTabbedPane extends JTabbedPane {
	private static final int FIXED_TABS = 2;

	private final boolean closable;
	private final List<CloseListener> closeListeners = new CopyOnWriteArrayList<CloseListener>();
	private int overTabIndex = -1;

	/**
	 * @param closable whether the tabs after the first two get a close control
	 */
	public CloseAndMaxTabbedPane(boolean closable) {
		this.closable = closable;
	}

	public void addCloseListener(CloseListener listener) {
		closeListeners.add(listener);
	}

	/**
	 * @return the tab whose close control the mouse is over or last clicked, -1 for none
	 */
	public int getOverTabIndex() {
		return overTabIndex;
	}

	/** Goes back to the size that the tabs ask for. */
	public void resetSize() {
		setPreferredSize(null);
		revalidate();
	}

	/**
	 * @return the pane's width as a multiple of the width its tabs ask for
	 */
	public double getSVGZoomWidth() {
		double preferred = getPreferredSize().getWidth();
		return preferred > 0 ? getWidth() / preferred : 1.0;
	}

	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, icon, component, tip, index);
		if (closable && index >= FIXED_TABS) {
			setTabComponentAt(index, new ClosableTab());
		}
	}

	/** A tab's title, read from the pane, and its close control. */
	private class ClosableTab extends JPanel {
		ClosableTab() {
			super(new FlowLayout(FlowLayout.LEFT, 0, 0));
			setOpaque(false);
			JLabel title = new JLabel() {
				public String getText() {
					int i = indexOfTabComponent(ClosableTab.this);
					return i < 0 ? "" : getTitleAt(i);
				}
			};
			title.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			add(title);
			JButton close = new JButton("\u00d7");
			close.setMargin(new Insets(0, 2, 0, 2));
			close.setBorderPainted(false);
			close.setContentAreaFilled(false);
			close.setFocusable(false);
			close.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					overTabIndex = indexOfTabComponent(ClosableTab.this);
				}

				public void mouseExited(MouseEvent e) {
					overTabIndex = -1;
				}

				public void mouseClicked(MouseEvent e) {
					overTabIndex = indexOfTabComponent(ClosableTab.this);
					for (CloseListener listener : closeListeners) {
						listener.closeOperation(e);
					}
				}
			});
			add(close);
		}
	}
}
