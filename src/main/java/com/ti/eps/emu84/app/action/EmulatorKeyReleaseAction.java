package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.IApplicationMain;

import java.awt.event.ActionEvent;

/**
 * Releases one calculator key (mouse up or out on a faceplate key). Its id is the key's name and its resources
 * (accelerator, position) come from the face-size bundle given as appName.
 */
public class EmulatorKeyReleaseAction extends ACAction
{
	protected TIEmulatorKey key;
	protected IApplicationMain main;

	public EmulatorKeyReleaseAction(TIEmulatorKey key, String appName, IApplicationMain main)
	{
		// The key's name becomes the action id, so each key finds its own entries in the face-size
		// bundle.
		super(key.toString(), appName, main.getMainFrame());
		this.key = key;
		this.main = main;
	}

	/**
	 * Lets callers find which key this release belongs to.
	 */
	public TIEmulatorKey getEmulatorKey()
	{
		return key;
	}

	public void action(ActionEvent e)
	{
		main.getEmuPane().releaseKey(key);
	}
}
