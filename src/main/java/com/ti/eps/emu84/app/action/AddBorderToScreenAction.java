/*
 * Action bound to a screen shot window, which serves both as the action's parent frame and as the
 * target of addBorder.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

//----------------------------------------------------------------------------
public class AddBorderToScreenAction extends ACAction
{
	private final static Logger LOG = Logger.getInstance(AddBorderToScreenAction.class);
	
	protected static final String ACTIONID = "AddBorderToScreenCapture";
	protected ScreenShotWindow screenCaptureWnd;
	
	public AddBorderToScreenAction(ScreenShotWindow ssc) 
	{
		super ( ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}
	
	public void action (ActionEvent e) 
	{
		// The constructor accepts a null window, and in that case the call is skipped rather than
		// throwing.
		if(screenCaptureWnd != null)
		{
			screenCaptureWnd.addBorder();
		}
	}
}
