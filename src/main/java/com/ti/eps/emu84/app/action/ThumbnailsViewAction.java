/*
 * Menu action tied to one screen-capture window that asks it to show its capture history, passing
 * 2.0.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

public class ThumbnailsViewAction extends ACAction
{
    private static final Logger LOG = Logger.getInstance( ThumbnailsViewAction.class );
    protected static final String ACTIONID = "ViewThumbnails";
    protected ScreenShotWindow screenCaptureWnd;
    public ThumbnailsViewAction(ScreenShotWindow ssc)
    {
        // The capture window also serves as the action's parent frame.
        super(ThumbnailsViewAction.ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
        screenCaptureWnd = ssc;
    }
    public void action(ActionEvent e)
    {
        // Does nothing when the action was built without a window.
        if (screenCaptureWnd != null)
        {
            screenCaptureWnd.ShowScreenCaptureHistory(2.0);
        }
    }
}
