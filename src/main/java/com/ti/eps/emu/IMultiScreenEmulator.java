package com.ti.eps.emu;

import java.awt.image.BufferedImage;

/**
 * An emulator that can show other screens of the calculator without changing it: the key sequences of
 * non-persistent actions are played on a snapshot of the calculator (the tri-mode view).
 */
public interface IMultiScreenEmulator extends TIEmulator
{
	/**
	 * @return true when the last key may have changed what the non-persistent actions show
	 */
	public boolean shouldLastKeyTriggerNonPersistentAction();

	/**
	 * Takes the snapshot of the calculator that the next actions start from.
	 * @return true if the actions can be done
	 */
	public boolean PrepForNonPersistentActions();

	/**
	 * Plays the action's keys on a copy of the snapshot.
	 * @param action a handle from GetActionHandle
	 * @param bWait the pane passes its "turn cursor off" flag here
	 */
	public void DoNonPersistentAction(long action, boolean bWait);

	/**
	 * @param action a handle from GetActionHandle
	 * @return the screen that the action gave the last time it was done
	 */
	public BufferedImage GetNonPersistentActionScreen(long action);
}
