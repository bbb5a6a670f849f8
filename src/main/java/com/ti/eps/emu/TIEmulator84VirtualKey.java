package com.ti.eps.emu;

/**
 * A key as the calculator sees it: a physical key with the modifier (2nd, Alpha or none) pressed before it.
 */
public final class TIEmulator84VirtualKey
{
	/**
	 * Neither equals nor hashCode is overridden, so two keys built from the same pair are
	 * different map keys.
	 */
	private final TIEmulatorKey m_modifierKey;
	private final TIEmulatorKey m_physicalKey;

	/**
	 * @param modifierKey the modifier key, or null for none
	 * @param physicalKey the key pressed
	 */
	public TIEmulator84VirtualKey(TIEmulatorKey modifierKey, TIEmulatorKey physicalKey)
	{
		m_modifierKey = modifierKey;
		m_physicalKey = physicalKey;
	}

	/**
	 * @return the modifier key, or null for none
	 */
	public TIEmulatorKey getModifierKey()
	{
		return m_modifierKey;
	}

	/**
	 * @return the key pressed
	 */
	public TIEmulatorKey getPhysicalKey()
	{
		return m_physicalKey;
	}
}
