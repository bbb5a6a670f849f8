/*
 * Delegates to the window's saveAs(), unlike SaveScreenAction, which calls save() and asks for a
 * name only when the capture has none.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * Saves the selected screen capture under a file name the user chooses.
 */
public class SaveScreenAsAction extends ACAction
{
	protected static final String ACTIONID = "SaveScreenCaptureAs";
	protected ScreenShotWindow screenCaptureWnd;

	public SaveScreenAsAction(ScreenShotWindow ssc)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}

	public void action(ActionEvent e)
	{
		// No window means no effect.
		if (screenCaptureWnd != null)
		{
			screenCaptureWnd.saveAs();
		}
	}
}
