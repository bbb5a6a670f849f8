package com.ti.eps.emu;

/**
 * A key of the calculator's keypad, the common type of the TI-73 and TI-84 key constants.
 * Implementors supply equals and hashCode: keys are used as map and set keys.
 */
public interface TIEmulatorKey
{
	/**
	 * @return the name of the key, as it is sent to the emulator
	 */
	public String toString();

	/**
	 * @return the key code of the key
	 */
	public int getKeyCode();
}
