package com.ti.eps.emu84.app;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * This is a class for registering the Mac quit and about menuitems on a Mac
 */
public class OSXAppAdapter extends ApplicationAdapter {

    /**
     * The Main Form JFrame
     */
    private ApplicationMainForm mainApp;

    /**
     * The com.apple.eawt.Application of the Mac
     */
    private Application macApp;

    /**
     * Constructor
     * 
     * @param mainApp
     *            the Main Form JFrame
     */
    public OSXAppAdapter(ApplicationMainForm mainApp) {
        // null is rejected, so mainApp is always set afterwards.
        super();

        // initialize the instance variables
        if (mainApp == null) { throw new IllegalArgumentException(
                "The app instance is not valid to register"); }

        this.mainApp = mainApp;
        // Handlers are not invoked until registerMacOSXApplication attaches this adapter.
        this.macApp = new Application();
    }

    /**
     * Set whether the menu item should be enabled or not
     * 
     * @param flag
     */
    public
    void
    setEnabledAboutMenu(boolean flag) {
        this.macApp.setEnabledAboutMenu(flag);
    }

    //
    // overridden functions from com.apple.eawt.ApplicationAdapter
    //

    /**
     * Show the About dialog for the app.
     */
    public
    void
    handleAbout(ApplicationEvent ae) {
        // mark the event handled
        ae.setHandled(true);

        // Show the about dialog
        About.showAbout(this.mainApp.getMainFrame());
    }

    /**
     * Handle the preferences menu item; only marks the event handled.
     */
    public
    void
    handlePreferences(ApplicationEvent ae) {
        ae.setHandled(true);
    }

    /**
     * Open File
     */

    public
    void
    handleOpenFile(ApplicationEvent ae) {

        // Open Files
        ApplicationMainForm.openFiles(new String[] { ae.getFilename() }, false);

        // Marked handled only after openFiles returns.
        ae.setHandled(true);
    }

    /**
     * Close the app
     */
    public
    void
    handleQuit(ApplicationEvent ae) {
        // An unhandled quit event cancels the system quit, so the app shuts down only through
        // exitApp.
        ae.setHandled(false);
        this.mainApp.exitApp();
    }

    /**
     * Register the OSX specific handlers for the about and quit menu items of
     * the mac
     */
    public
    void
    registerMacOSXApplication() {
        // May be called only once per adapter, or the handlers would fire twice.
        this.macApp.addApplicationListener(this);
    }

    /**
     * Enable the preference menu item on the mac
     * 
     * @param enabled
     *            boolean
     */
    public
    void
    enablePrefs(boolean enabled) {
        this.macApp.setEnabledPreferencesMenu(enabled);
    }
}
