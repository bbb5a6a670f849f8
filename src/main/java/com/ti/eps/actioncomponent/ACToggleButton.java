package com.ti.eps.actioncomponent;

import com.ti.util.TIAppResources;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Customized version of the <b>JToggleButton</b> class.
 * 
 */
public class ACToggleButton extends JToggleButton {
	
	public ACToggleButton(ACAction action) {
		// JToggleButton's constructor configures from the action before resources is assigned.
		super(action);

		resources = new TIAppResources(action.getAppResources(), "Button."
				+ action.getActionId());
		
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.AbstractButton#configurePropertiesFromAction(javax.swing.Action)
	 */
	protected final void configurePropertiesFromAction(Action action) {
        // Super runs first so the medium icons below replace its SMALL_ICON and the text is
        // cleared last.
        super.configurePropertiesFromAction(action);
        
        configurePropertiesFromAction(this, action);
	}
	
	/**
	 * Binds Toggle Button to action properties
         * 
	 * @param button the toggle button to bind to
	 * @param action the action to bind to
	 */
	public void configurePropertiesFromAction(AbstractButton button, Action action) {
		// Each icon is set only when the action supplies one.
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
	
	/**
	 * @return the TIAppResources object associated with this button
	 */
	public TIAppResources getAppResources() {
		return resources;
	}
	
	protected TIAppResources resources;
	
}
