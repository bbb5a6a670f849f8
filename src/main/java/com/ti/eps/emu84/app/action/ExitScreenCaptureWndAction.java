/*
 * Asks the screen capture window given at construction to close itself, under the action id
 * ExitScreenCapture; that same window is also the action's parent.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * Closes (hides) the screen capture window.
 */
public class ExitScreenCaptureWndAction extends ACAction
{
	protected static final String ACTIONID = "ExitScreenCapture";
	protected ScreenShotWindow screenCaptureWnd;

	public ExitScreenCaptureWndAction(ScreenShotWindow ssc)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}

	public void action(ActionEvent e)
	{
		// An action built with a null window does nothing when used.
		if (screenCaptureWnd != null)
		{
			screenCaptureWnd.exit();
		}
	}
}
