package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.deviceExplorer.DeviceExplorer;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Opens a DeviceExplorer on the running emulator. It is refused while the main form is connected.
 */
public class SaveCalcFileAction extends ACAction {

    /** Private LOG variable */
    protected static final Logger LOG           = Logger.getInstance(SaveCalcFileAction.class);
    /** Text represeting the unique identity of the action within the application. */
    protected final static String ACTIONID      = "SaveCalcFile";
    /** Current browsing directory */
    protected static String       lastBrowsedDir;

    /** The application's main form */
    protected ApplicationMainForm main          = null;

    /**
     * Constructor for this SaveCalcFileAction action.
     * @param parentFrame ApplicationMainForm or ScriptEditorWnd if not null to position modal dialog correctly.
     * @param main  The application's main form
     */
    public SaveCalcFileAction(JFrame parentFrame, ApplicationMainForm main) {
        super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.main = main;
    }

    /**
     * Action performed when the action is triggered.
     * @param anEvent event this Action has received
     */
    @Override
    public void action(ActionEvent anEvent) {
        action();
    }

    public void action() {
        // While connected, only an error dialog is shown and no explorer opens.
        if (this.main.isConnected()) {
            JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, ResourceManagement.getResources().getString("Error.FeatureUnavailableWhileConnected"), ResourceManagement.getResources().getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        } else {
            // The explorer gets the main frame and the emulator. Nothing here keeps a reference to
            // it.
            new DeviceExplorer(this.main.getMainFrame(), this.main.getEmuPane().getEmulator());
        }
    }

}
