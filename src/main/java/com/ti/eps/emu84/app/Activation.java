/*
 * Decides whether the activation wizard must run and acts on its result. launch finds out which
 * class called it by reading the stack. It creates the wizard UI once and asks the native layer
 * whether this is a paid copy. A paid copy marks the software activated, disables the menu option,
 * resumes the emulator and returns. Otherwise the wizard runs, and its return code either resumes
 * the emulator and sets the menu state or exits the process. isActivatedSoftware is shared state
 * that the activation listener may set while the wizard is open.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.activation.ActivationUI;

import java.util.Locale;

import javax.swing.JFrame;

/**
 * Activation class manages all activation-related actions
 */
public class Activation {
	/**
	 * Return codes from the wizard that the switch in launch maps to actions.
	 */
	private static final int CANCEL = 1;
	private static final int CLOSE_ALL = 109;
	private static final int TRIAL_SELECTED = 110;
	private static final int ERROR = 2;
	private static final int FINISH = 0;
	private static final int SET_ACTIVATED = 909;

	private static final String MAIN_CLASS = "com.ti.eps.emu84.app.ApplicationMainForm";
	private static final String ACTIVATION_CLASS = "com.ti.eps.emu84.app.action.ActivationAction";
	/** The activation UI**/
	private static ActivationUI aw = null;
	
	/** Flag use to set the Application activated or trial */
	private static boolean isActivatedSoftware = false;

	/**
	 * Starts a new activation wizard instance
	 * @param frame Parent form (window)
	 */
	public static void launch(final JFrame frame, boolean islaunchfromapp) {
		// Any caller other than the two known classes is treated like the main form, so cancel and
		// error exit the process.
		boolean isFromActivationMenu = false;
		final String whosClassCallMe = whoCalledMe();
		if (whosClassCallMe.equalsIgnoreCase(MAIN_CLASS)) {
			isFromActivationMenu = false;
		}
		else if (whosClassCallMe.equalsIgnoreCase(ACTIVATION_CLASS)) {
			isFromActivationMenu = true;
		}
		// The wizard UI is built once and reused; log directory and version must be set before
		// initLogging.
		if (aw == null) {
			aw = new ActivationUI(Locale.getDefault());
			aw.setLogDir(UserPropertyManagement.getLogDirectory());
        	aw.setVersion("1.0");
        	aw.initLogging();
                
		}
		// Only a value of 1 counts as paid; any other value goes on to the wizard.
		int ret = com.ti.eps.activation.jni.Activation.isPaidVersion();
		if (ret == 1) {
                    isActivatedSoftware = true;
                    setActivationMenuEnabled(false);
                    if (EmuPane.getTIEmulator() != null)
                    {
                        EmuPane.getTIEmulator().Continue();
                    }
                    return;
		}

		// During the wizard the listener may set isActivatedSoftware to true, which the FINISH and
		// CANCEL cases read.
		ret = createApplicationWizard(islaunchfromapp,frame);

		switch (ret) {
		case FINISH:
                    if (EmuPane.getTIEmulator() != null)
                    {
                        EmuPane.getTIEmulator().Continue();
                    }
		    if (isActivatedSoftware)
                                    setActivationMenuEnabled(false);
	            else
	            		setActivationMenuEnabled(true);
                        break;
		case CANCEL:
                    if (isActivatedSoftware)
                        setActivationMenuEnabled(false);
                    // Cancelling at startup exits the process; cancelling from the menu leaves the
                    // option enabled.
                    if (!isFromActivationMenu)
                        closeAll();
                    else
                        setActivationMenuEnabled(true);
                    break;
		case ERROR:
			if (!isFromActivationMenu)
				closeAll();
			break;
		case CLOSE_ALL:
			closeAll();
			break;
		case TRIAL_SELECTED:
            if (EmuPane.getTIEmulator() != null)
            	EmuPane.getTIEmulator().Continue();
	    	setActivationMenuEnabled(true);
			break;
		case SET_ACTIVATED:
			if (EmuPane.getTIEmulator() != null)
				EmuPane.getTIEmulator().Continue();
			setActivationMenuEnabled(false);
			break;

		// Any unrecognised code exits the process.
		default:
			closeAll();
			break;
		}

		if (islaunchfromapp) {
			// Undoes the setResizable(false) that createApplicationWizard applied when attached to
			// the frame.
			frame.setResizable(true);
		}
	}

    /**
     * Create a activation wizard in model or non model home
     *
     * @param isLaunchFromApp -Indicate whether launch from application or menu
     * @return wizardFlag - Wizard indicator flag
     */
    public static int createApplicationWizard(boolean isLaunchFromApp, JFrame f) {
        // The listener sets the activated flag and resumes the emulator when the wizard reports
        // activation.
        final ActivationListenerAdapter ali = new ActivationListenerAdapter();
        aw.addActivationListener(ali);
        int wizardFlag;
        if (isLaunchFromApp) {
            f.setResizable(false);
            wizardFlag = aw.createActivationWizard(f, isLaunchFromApp);
        } else {
            wizardFlag = aw.createActivationWizard();
        }
        return wizardFlag;
    }
	
    /**
     * Exit the activation program.
     */
    public static void closeAll() {
        System.out.println("Application closed");
        // Exits with status 1 whatever the reason for closing.
        System.exit(1);
    }

    /**
     * Enable/Disabled Activation option in the menu.
     * @param isEnabled .
     */
    public static void setActivationMenuEnabled(boolean isEnabled) {
            ApplicationMainForm.setMenuEnabled(isEnabled);
    }

    public static void setSoftwareActivated(boolean isActivated){
        isActivatedSoftware = isActivated;
    }

    /**
     * Determine which class is calling me
     */
    private static String whoCalledMe() {
        String callerClass;
        try {
                final Throwable t = new Throwable();
                final StackTraceElement[] elements = t.getStackTrace();
                // Index 0 is this method, 1 is launch, and 2 is whoever called launch; this holds
                // only while launch calls this method directly, and on failure the main form is
                // assumed.
                callerClass = elements[2].getClassName();
        }
        catch (final Exception e) {
                System.out.println("Unknown error: " + e.getMessage());
                callerClass = MAIN_CLASS;
        }
        return callerClass;
    }
}
