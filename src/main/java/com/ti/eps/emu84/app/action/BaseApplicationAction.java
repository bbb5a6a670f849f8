package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationState;
import com.ti.util.MnemonicInfo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Base of the actions that the ApplicationState keeps (the recent-file entries of the File menu): a plain Swing
 * action that knows its ApplicationState and hands actionPerformed on to doActionPerformed.
 */
public abstract class BaseApplicationAction extends AbstractAction
{
	private final ApplicationState m_controller;

	public BaseApplicationAction(ApplicationState as, String label, Icon smallIcon, Icon mediumIcon,
			String longDescription, KeyStroke accelerator, MnemonicInfo mnemonic)
	{
		// The small icon goes in through the super constructor, the medium icon under ACAction's
		// own key.
		super(label, smallIcon);
		m_controller = as;
		putValue(ACAction.MEDIUM_ICON, mediumIcon);
		putValue(LONG_DESCRIPTION, longDescription);
		putValue(ACCELERATOR_KEY, accelerator);
		// Only a set mnemonic is stored; otherwise MNEMONIC_KEY stays unset.
		if (mnemonic != null && mnemonic.isSetMnemonic())
		{
			putValue(MNEMONIC_KEY, mnemonic.getMnemonic());
		}
	}

	/**
	 * @return the application state this action belongs to
	 */
	public ApplicationState getController()
	{
		return m_controller;
	}

	/**
	 * Final so every subclass goes through doActionPerformed.
	 */
	public final void actionPerformed(ActionEvent evt)
	{
		doActionPerformed(evt);
	}

	/**
	 * The action's work; subclasses override it and call this first.
	 */
	protected void doActionPerformed(ActionEvent evt)
	{
	}
}
