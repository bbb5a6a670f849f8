package com.ti.eps.actioncomponent;

import com.ti.util.Logger;
import com.ti.util.TIAppResources;
import com.ti.util.TIOptionPane;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * The primary purpose of this class is to tie the <b>AbstractAction </b> class to a set of resources (e.g. icon, label,
 * accelerator, mnemonic).
 * 
 */
public abstract class ACAction extends AbstractAction {
	/**
	 * constructor
	 * 
	 * @param actionId a unique name associated with this action
	 * @param appName a string representing this application's name (no spaces)
	 * @param parentFrame reference to this program's parent frame so the action can pop-up dialogs at the right spot
	 */
	public ACAction(String actionId, String appName, JFrame parentFrame) {
		// actionId becomes part of every resource key built in getActionResourceString, so it must
		// be present and free of spaces.
		if (actionId == null)
			throw new IllegalArgumentException("actionId cannot be null");

		if (actionId.indexOf(" ") >= 0)
			throw new IllegalArgumentException("actionId '" + actionId
					+ "' cannot contain spaces");

		if (appName == null)
			throw new IllegalArgumentException("appName cannot be null");

		if (appName.indexOf(" ") >= 0)
			throw new IllegalArgumentException("appName '" + appName
					+ "' cannot contain spaces");

		// Order matters: resources must exist before setActionId, because setActionId reads every
		// property through them.
		this.parentFrame = parentFrame;

		setAppName(appName);

		resources = new TIAppResources(appName, Locale.getDefault());

		setActionId(actionId);
	}

	/**
	 * Final method that executes the code in your action. This method is final to ensure uniformity of behavior across all
	 * actions. It runs <code>preAction()</code>, <code>action()</code> and <code>postAction()</code> in turn; override them
	 * to customize the behavior. Any error they throw is shown in an exception dialog.
	 * 
	 * @param e the ActionEvent associated with this action
	 * @see javax.swing.Action
	 */
	public final void actionPerformed(ActionEvent e) {
		// The guard skips building the message string when debug logging is off.
		if (LOG.isDebugEnabled()) {
			LOG.debug("Performing Action: " + getActionId());
		}
		// If preAction or action throws, the later steps are skipped. Any Throwable, including
		// Errors, is shown in a dialog instead of reaching the event dispatcher.
		try {
			preAction();
			action(e);
			postAction();
		} catch (Throwable t) {
			TIOptionPane.showExceptionDialog("UnknownError", parentFrame,
					resources, LOG, t);
		}
	}

	/**
	 * override this method to include anything that occurs immediately before the code in your action()
	 */
	public void preAction() {
	}

	/**
	 * Override this method and provide all code related to this action here.
	 * 
	 * @param e the ActionEvent associated with this action
	 */
	public abstract void action(ActionEvent e);

	/**
	 * override this method to include anything that occurs immediately after the code in your action()
	 */
	public void postAction() {
	}

	/**
	 * @return the name of this action
	 */
	public String getActionId() {
		return actionId;
	}

	/**
	 * Sets the action id and reloads the action's properties from the resources.
	 * 
	 * @param actionId unique name for this action
	 */
	public void setActionId(String actionId) {
		// Values the new id's resources lack are not cleared. Icons, accelerator and mnemonic keep
		// what the previous id set; the name falls back to the id.
		this.actionId = actionId;
		putValue(ACTION_COMMAND_KEY, this.actionId);
		configureFromResources();
	}

	/**
	 * @return the accelerator associated with this action (or null if no accelerator)
	 */
	public String getAcceleratorStr() {
		return getActionResourceString(ACCELERATOR_KEY, null);
	}

	/**
	 * configure the action's properties from the program's ApplicationResources
	 */
	public void configureFromResources() {
		// With no Name property the id itself becomes the label.
		String name = getActionResourceString(NAME, actionId);
		putValue(NAME, name);

		// Description
		String shortDescription = getActionResourceString(SHORT_DESCRIPTION, null);

		putValue(SHORT_DESCRIPTION, shortDescription);

		// Accelerator
		String acceleratorStr = getActionResourceString(ACCELERATOR_KEY, null);

		// An empty string leaves any earlier accelerator in place. An unparseable one makes
		// KeyStroke.getKeyStroke return null, which is stored as null.
		if (acceleratorStr != null && acceleratorStr.length() > 0) {
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(acceleratorStr));
		}

		// Mnemonic
		String mnemonicStr = getActionResourceString(MNEMONIC_KEY, null);

		if (mnemonicStr != null && mnemonicStr.length() > 0) {
			// Only the first character counts, upper-cased: "file" gives 'F', stored as 70.
			Integer mnemonicInt = new Integer(Character.toUpperCase(mnemonicStr.charAt(0)));
			putValue(MNEMONIC_KEY, mnemonicInt);
		}

		// Icons
		Icon smallIcon = getResourceIcon(SMALL_ICON);
		if (smallIcon != null) {
			putValue(SMALL_ICON, smallIcon);
		}

		Icon smallIconDown = getResourceIcon(SMALL_ICON_DOWN);
		if (smallIconDown != null) {
			putValue(SMALL_ICON_DOWN, smallIconDown);
		}

		Icon mediumIcon = getResourceIcon(MEDIUM_ICON);
		if (mediumIcon != null) {
			putValue(MEDIUM_ICON, mediumIcon);
		}

		Icon mediumIconDown = getResourceIcon(MEDIUM_ICON_DOWN);
		if (mediumIconDown != null) {
			putValue(MEDIUM_ICON_DOWN, mediumIconDown);
		}

		Icon largeIcon = getResourceIcon(LARGE_ICON);
		if (largeIcon != null) {
			putValue(LARGE_ICON, largeIcon);
		}

		Icon largeIconDown = getResourceIcon(LARGE_ICON_DOWN);
		if (largeIconDown != null) {
			putValue(LARGE_ICON_DOWN, largeIconDown);
		}
	}

	/**
	 * returns an Icon that is associated with this Action
	 * 
	 * @param key (e.g. SMALL_ICON, MEDIUM_ICON, LARGE_ICON)
	 * @return an Icon object from the resources with the associated key
	 */
	public Icon getResourceIcon(String key) {
		Icon icon = null;

		URL iconUrl = null;

		// For key SmallIcon this reads Action.<actionId>.SmallIconURL; an absolute URL wins over a
		// classpath resource.
		String iconUrlStr = getActionResourceString(key + "URL", null);

		// first check if an URL is specified
		if ((iconUrlStr != null) && (!"".equals(iconUrlStr))) {
			try {
				iconUrl = new URL(iconUrlStr);
			} catch (Exception e) {
				LOG.warning("Error converting '" + iconUrlStr
						+ "' to a URL object in resource '" + key + "URL'");
			}
		}

		// if the icon URL string was not specified properly, try Resource
		if (iconUrl == null) {
			String iconResource = getActionResourceString(key + "Resource",
					null);
			if ((iconResource != null) && (!"".equals(iconResource))) {
				try {
					iconUrl = ACAction.class.getResource(iconResource);
				} catch (Exception e) {
					LOG.warning("Resource not found '" + iconResource
							+ "' while initializing '" + actionId + "'", e);
				}
			}
		}

		if (iconUrl != null) {
			try {
				icon = new ImageIcon(iconUrl);
			} catch (Exception e) {
				LOG.warning("Could not find or load Icon resource at '"
						+ iconUrl + "'", e);
			}
		}

		return icon;
	}

	/**
	 * returns the value of a resource String associated with this action (or the default value if the resource String is not defined)
	 * 
	 * @param key
	 * @param defaultValue
	 * @return the value of a resource String associated with this action (or the default value if the resource String is not defined)
	 */
	public String getActionResourceString(String key, String defaultValue) {
		String value = null;

		// Example: actionId "Open" and key "Name" give "Action.Open.Name".
		String propName = "Action." + actionId + "." + key;

		try {
			value = resources.getString(propName);
		} catch (MissingResourceException e) {
			LOG.debug("Couldn't find property '" + propName + "'", e);
		}

		// A missing key is only logged at debug level. An empty value is returned as is, so
		// callers check the length themselves.
		if (value == null) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * @return the TIAppResources object associated with this action
	 */
	public TIAppResources getAppResources() {
		return resources;
	}

	/**
	 * @param appName the application's name
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * @return the application's name
	 */
	public String getAppName() {
		return appName;
	}

	protected JFrame parentFrame = null;

	protected TIAppResources resources;

	private String appName;

	protected String actionId; // unique name for this action

	private static final Logger LOG = Logger.getInstance(ACAction.class);

	public static final String SMALL_ICON_DOWN = "SmallIconDown";

	public static final String MEDIUM_ICON = "MediumIcon";

	public static final String MEDIUM_ICON_DOWN = "MediumIconDown";

	public static final String LARGE_ICON = "LargeIcon";

	public static final String LARGE_ICON_DOWN = "LargeIconDown";

}
