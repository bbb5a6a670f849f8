package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.KPHSplitPane;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Shows or hides the bottom part (the key press history) of a split pane under the large screen.
 */
public class ShowOrHideKPHinLargeAction extends ACAction
{
	protected static final String ACTIONID = "ShowOrHideKPHinLarge";

	protected KPHSplitPane pane = null;

	public ShowOrHideKPHinLargeAction(JFrame parentFrame, KPHSplitPane pane)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.pane = pane;
	}

	public void action(ActionEvent e)
	{
		// Each call flips the bottom part between shown and hidden; with no pane there is no
		// effect.
		if (pane != null)
		{
			pane.ShowOrHide();
		}
	}
}
