/*
 * Hands the export of all captures to the screen capture window given at construction, which is
 * also the action's parent component.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * Exports every screen capture of the window into a folder the user chooses.
 */
public class ExportAllScreensAction extends ACAction
{
	protected static final String ACTIONID = "ExportAllScreenCaptures";
	protected ScreenShotWindow screenCaptureWnd;

	public ExportAllScreensAction(ScreenShotWindow ssc)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}

	public void action(ActionEvent e)
	{
		// A null window, given at construction, makes the action a no-op.
		if (screenCaptureWnd != null)
		{
			screenCaptureWnd.exportAllScreens(false);
		}
	}
}
