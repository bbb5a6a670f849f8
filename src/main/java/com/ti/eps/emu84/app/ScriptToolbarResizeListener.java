package com.ti.eps.emu84.app;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the two toolbar rows of a script window sized to its width: when the
 * window is resized, the rows get the height that their wrapped buttons need.
 */
class ScriptToolbarResizeListener extends ComponentAdapter {
	final ScriptEditorWnd wnd;

	ScriptToolbarResizeListener(ScriptEditorWnd pWnd) {
		wnd = pWnd;
	}

	public void componentResized(ComponentEvent e) {
		wnd.adjustToolbarpaneSize(wnd.getWidth());
		// Revalidate after the rows are resized so the layout takes up their new heights.
		wnd.revalidate();
	}
}
