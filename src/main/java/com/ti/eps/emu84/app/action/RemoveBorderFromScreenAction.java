package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScreenShotWindow;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

/**
 * Removes the border from the screen capture window it was built for. That window is also its
 * parent frame.
 */
public class RemoveBorderFromScreenAction extends ACAction {
    
    /** Private LOG variable */
    private static final Logger LOG = Logger.getInstance(RemoveBorderFromScreenAction.class);
    
    /** Text represeting the unique identity of the action within the application. */
    protected final static String ACTIONID = "RemoveBorderFromScreenCapture";

    /** The screen capture window */
    protected ScreenShotWindow screenCaptureWnd;
    
    /**
     * Constructor for this action on a screen capture window.
     * @param ssc the screen capture window whose border is removed
     */
    public RemoveBorderFromScreenAction(ScreenShotWindow ssc) {
        super(ACTIONID, ResourceManagement.getAPP_NAME(), ssc);
        this.screenCaptureWnd = ssc;
    }

    /**
     * Action performed when the action is triggered.
     * @param anEvent event this Action has received
     */
    @Override
    public void action(ActionEvent anEvent) {
        // With no window given, triggering does nothing.
        if( null != screenCaptureWnd ) {
            screenCaptureWnd.noBorder();
        }
    }
    
}
