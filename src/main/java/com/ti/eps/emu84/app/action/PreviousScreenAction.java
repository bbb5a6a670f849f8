/*
 * Moves the screen capture window's display back by one by calling prev() on the window given at
 * construction, which is also the action's parent.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * Shows the previous screen capture (from the first, the last).
 */
public class PreviousScreenAction extends ACAction
{
	protected static final String ACTIONID = "PreviousScreenCapture";
	protected ScreenShotWindow screenCaptureWnd;

	public PreviousScreenAction(ScreenShotWindow ssc)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}

	public void action(ActionEvent e)
	{
		// Built with a null window, the action is a no-op.
		if (screenCaptureWnd != null)
		{
			screenCaptureWnd.prev();
		}
	}
}
