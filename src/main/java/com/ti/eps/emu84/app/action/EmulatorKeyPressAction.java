package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.IApplicationMain;

import java.awt.event.ActionEvent;

/**
 * Pushes one calculator key down (mouse down on a faceplate key). Its id is the key's name and its resources come
 * from the face-size bundle given as appName.
 */
public class EmulatorKeyPressAction extends ACAction
{
	protected TIEmulatorKey key;
	protected IApplicationMain main;

	public EmulatorKeyPressAction(TIEmulatorKey key, String appName, IApplicationMain main)
	{
		// The key's name becomes the action id, so each key finds its own resource entries; the
		// main frame is the parent.
		super(key.toString(), appName, main.getMainFrame());
		this.key = key;
		this.main = main;
	}

	public void action(ActionEvent e)
	{
		main.getEmuPane().pushKeyDown(key);
	}
}
