package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * Saves the selected screen capture (under its file name, or asks for one).
 */
public class SaveScreenAction extends ACAction
{
	protected static final String ACTIONID = "SaveScreenCapture";
	protected ScreenShotWindow screenCaptureWnd;

	public SaveScreenAction(ScreenShotWindow ssc)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}

	public void action(ActionEvent e)
	{
		// The window saves under the capture's file name, or asks for one; with no window there is
		// no effect.
		if (screenCaptureWnd != null)
		{
			screenCaptureWnd.save();
		}
	}
}
