// Stand-in for com.ti.eps.closeandmaxtabbedpane.CloseListener, TI's tabbed-pane library, which no registry serves.
package com.ti.eps.closeandmaxtabbedpane;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Told when the close control of a tab is clicked; <code>CloseAndMaxTabbedPane.getOverTabIndex()</code> names the tab.
 */
public interface CloseListener extends EventListener {
	void closeOperation(MouseEvent e);
}
