package com.ti.eps.actioncomponent;

import com.ti.util.TIAppResources;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Customizable version of the <b>JButton</b> class.
 * 
 */
public class ACButton extends JButton {

	public ACButton(ACAction action) {
		// JButton's constructor calls configurePropertiesFromAction before this constructor body
		// runs, so resources is still null during that call.
		super(action);

		resources = new TIAppResources(action.getAppResources(), "Button."
				+ action.getActionId());
	}

	/**
	 * Binds the button to the action properties (Overrides AbstractButton's method and calls ACButton's configurePropertiesFromAction(), passing a refererence of itself)
	 */
	protected final void configurePropertiesFromAction(Action action) {
		// Super runs first so the medium icons below replace its SMALL_ICON, and the text is
		// cleared after super has set the name.
		super.configurePropertiesFromAction(action);

		configurePropertiesFromAction(this, action);
	}

	/**
	 * Binds Button to action properties (Configuration for an ACButton button but can be overridden for Subclass objects that extend
	 * ACButton (e.g. ACToggleButton))
	 * 
	 * @param button the button to bind
	 * @param action the action to bind
	 */
	public void configurePropertiesFromAction(AbstractButton button,
			Action action) {
		// Each icon is set only when the action supplies one; otherwise the icon set by super
		// stays.
		if (action != null) {
			// Search Action Properties for MediumIcon
			Icon icon = (Icon) action.getValue(ACAction.MEDIUM_ICON);

			if (icon != null) {
				button.setIcon(icon);
			}

			// Search Action Properties for MediumIconDown
			icon = (Icon) action.getValue(ACAction.MEDIUM_ICON_DOWN);

			if (icon != null) {
				button.setPressedIcon(icon);
			}

			// Prevent text from being displayed on the toolbar
			button.setText(null);
		}
	}

	public TIAppResources getAppResources() {
		return resources;
	}

	protected TIAppResources resources;

}
