/*
 * Switches the screen capture window to showing one capture by calling showSingleScreenCapture();
 * the window given at construction is also the action's parent.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * Shows the selected screen capture alone (the other view is ThumbnailsViewAction).
 */
public class SingleScreenViewAction extends ACAction
{
	protected static final String ACTIONID = "ViewSingleScreen";
	protected ScreenShotWindow screenCaptureWnd;

	public SingleScreenViewAction(ScreenShotWindow ssc)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}

	public void action(ActionEvent e)
	{
		// A null window leaves the action without effect.
		if (screenCaptureWnd != null)
		{
			screenCaptureWnd.showSingleScreenCapture();
		}
	}
}
