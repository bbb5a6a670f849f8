/*
 * Calls zoomOut() on the screen capture window it was built with, which is also its parent
 * component.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * Shrinks every screen capture of the window by one step.
 */
public class ZoomOutAction extends ACAction
{
	protected static final String ACTIONID = "ZoomOutScreenCapture";
	protected ScreenShotWindow screenCaptureWnd;

	public ZoomOutAction(ScreenShotWindow ssc)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}

	public void action(ActionEvent e)
	{
		// Nothing happens if that window is null.
		if (screenCaptureWnd != null)
		{
			screenCaptureWnd.zoomOut();
		}
	}
}
