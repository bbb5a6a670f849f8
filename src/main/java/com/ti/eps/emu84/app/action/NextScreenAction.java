/*
 * Moves the screen capture window's display forward by calling next() on the window given at
 * construction, which is also the action's parent.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * Shows the next screen capture (from the last, the first).
 */
public class NextScreenAction extends ACAction
{
	protected static final String ACTIONID = "NextScreenCapture";
	protected ScreenShotWindow screenCaptureWnd;

	public NextScreenAction(ScreenShotWindow ssc)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}

	public void action(ActionEvent e)
	{
		// With no window the action does nothing.
		if (screenCaptureWnd != null)
		{
			screenCaptureWnd.next();
		}
	}
}
