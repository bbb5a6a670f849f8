/*
 * Action of the screen capture window, which serves both as the action's parent frame and as the
 * object whose delete removes the captures.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * Deletes the selected screen captures.
 */
public class DeleteScreenAction extends ACAction
{
	protected static final String ACTIONID = "DeleteScreenCapture";
	protected ScreenShotWindow screenCaptureWnd;

	public DeleteScreenAction(ScreenShotWindow ssc)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}

	public void action(ActionEvent e)
	{
		// Built without a window, the action does nothing.
		if (screenCaptureWnd != null)
		{
			screenCaptureWnd.delete();
		}
	}
}
