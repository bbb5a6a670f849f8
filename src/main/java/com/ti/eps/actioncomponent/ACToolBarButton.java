package com.ti.eps.actioncomponent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Customized version of the <b>JButton</b> class.
 * 
 */
public class ACToolBarButton extends ACButton {
	
	/**
	 * Configuration during construction sees useSmallIcon as false.
	 */
	public ACToolBarButton(ACAction action) {
                super(action);

		// useSmallIcon defaults to false (preserve default functionality)
	}

	public ACToolBarButton(ACAction action, boolean useSmallIcon) {
                this(action);

		// Set after construction, so it takes effect only on a later configurePropertiesFromAction
		// call, such as through setAction.
		this.useSmallIcon = useSmallIcon;
	}

	/**
	 * Binds Toolbar Button to action properties.  This method is optionally overridden to
         * satisfy the useSmallIcon=true case for abstract component.
	 * 
	 * @param button the button to bind to
	 * @param action the action to bind to
	 */
	public void configurePropertiesFromAction(AbstractButton button, Action action) {
                // Replaces ACButton's binding, so medium icons are never applied. Changes go to
                // this button rather than the button argument.
                if (useSmallIcon) {
                    if (action != null) {
                            // Search Action Properties for SmallIcon
                            Icon icon = (Icon) action.getValue(ACAction.SMALL_ICON);
                            if (icon != null) {
                                    // uses SmallIcons rather than MediumIcons
                                    this.setIcon(icon);
                            }
                    }
                }
				
		// Set focusable to false
		setFocusable(false);
				
		// Prevent text from being displayed on the toolbar
		setText(null);
	}

	boolean useSmallIcon = false;

}
