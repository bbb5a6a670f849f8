package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShot;
import com.ti.eps.emu84.app.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * Copies the selected screen capture (or, in the thumbnails view, all the selected ones) to the clipboard.
 */
public class CopyScreenShotAction extends ACAction
{
	/**
	 * Id of this action; its resource entries are looked up under it.
	 */
	protected static final String ACTIONID = "CopyScreenCapture";
	protected ScreenShotWindow screenCaptureWnd;

	public CopyScreenShotAction(ScreenShotWindow ssc)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
		screenCaptureWnd = ssc;
	}

	public void action(ActionEvent e)
	{
		// Does nothing when there is no window or when no capture is selected.
		if (screenCaptureWnd != null)
		{
			ScreenShot shot = screenCaptureWnd.getSelectedScreenShot();
			if (shot != null)
			{
				shot.CopyToClipboard();
			}
		}
	}
}
