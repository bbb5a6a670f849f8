/*
 * Calls selectAll() on the screen capture window it was built with, which is also its parent
 * component.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * Selects every screen capture of the window.
 */
public class SelectAllScreenAction extends ACAction
{
	protected static final String ACTIONID = "SelectAllScreenCaptures";
	protected ScreenShotWindow screenCaptureWnd;

	public SelectAllScreenAction(ScreenShotWindow ssc)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}

	public void action(ActionEvent e)
	{
		// If the window is null the action does nothing.
		if (screenCaptureWnd != null)
		{
			screenCaptureWnd.selectAll();
		}
	}
}
