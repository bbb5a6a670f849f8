package com.ti.eps.actioncomponent;

import com.ti.util.TIAppResources;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

/**
 * Customized version of the <b>JRadioButtonMenuItem</b> class.
 * 
 */
public class ACRadioButtonMenuItem extends JRadioButtonMenuItem {
	public ACRadioButtonMenuItem (ACAction action, boolean showicon) {
		// Superclass configuration runs before f_showicon is assigned, so configureFromResources
		// is called afterwards.
		super(action);

                f_showicon = showicon;
                
		resources = new TIAppResources(action.getAppResources(), "MenuItem.");

		configureFromResources(action);
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractButton#configurePropertiesFromAction(javax.swing.Action)
	 */
	protected void configurePropertiesFromAction(Action action) {
        super.configurePropertiesFromAction(action);
	}

	/**
	 * Configures MenuItem from ACAction
         *
         * @param action the action to read the resources from
	 */	
	protected void configureFromResources(ACAction action) {
		// Prevent the menu item from declaring a null icon
                boolean menuIcon = getAppResources().getBoolean("ForceIcon", true);

                // A blank icon is added only when icons are shown, ForceIcon allows it and the
                // action gave none.
                if (f_showicon && menuIcon && (getIcon() == null)) {
	            setIcon(BLANK_ICON);
		}
                                
		// Mnemonic

		String mnemonicStr = action.getActionResourceString("MenuItem.MnemonicKey", null);

		// The first character, upper-cased, overrides the action's mnemonic; no accelerator is
		// copied here.
		if (mnemonicStr != null && mnemonicStr.length() > 0) {
			int mnemonicInt = Character.toUpperCase(mnemonicStr.charAt(0));
			setMnemonic(mnemonicInt);
		}
	}

	/**
	 * @return the TIAppResources object associated with this action
	 */
	public TIAppResources getAppResources() {
		return resources;
	}

	private TIAppResources resources;
        private boolean f_showicon = false;
	
    /**
     * A shared 16x16 icon that paints nothing, used only to keep spacing.
     */
    public static final Icon BLANK_ICON = new Icon() {
        /**
         * Don't draw anything but we need something that can be sized and will participate in menu spacing
         * 
         * @param c the Component to which the Icon is being drawn
         * @param g the Graphics used by the component
         * @param x the x coordinate at which to draw
         * @param y the y coordinate at which to draw
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {}

        /**
         * @return 16
         */
        public int getIconWidth() {
            return 16;
        }

        /**
         * @return 16
         */
        public int getIconHeight() {
            return 16;
        }
    };

}
