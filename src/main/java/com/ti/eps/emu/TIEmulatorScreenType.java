package com.ti.eps.emu;

/**
 * The kinds of calculator screen, the Java mirror of the emulator's screen type numbering
 * (the index goes to and comes from the native emulator).
 */
public enum TIEmulatorScreenType
{
	/**
	 * Declaration order is the emulator's numbering: inserting or reordering constants changes
	 * every index passed to and from the emulator.
	 */
	TICalcScreenType_Unknown,
	TICalcScreenType_EquationEditor,
	TICalcScreenType_TableEditor,
	TICalcScreenType_Graph,
	TICalcScreenType_GraphRangeEditor;

	/**
	 * @return the index of this screen type in the emulator's numbering
	 */
	public int getEnumIndex()
	{
		return ordinal();
	}

	/**
	 * @param index an index in the emulator's numbering
	 * @return its screen type; TICalcScreenType_Unknown for an index that has none
	 */
	public static TIEmulatorScreenType getByEnumIndex(int index)
	{
		final TIEmulatorScreenType[] types = values();
		// Out-of-range indexes, negative ones included, give Unknown instead of throwing.
		return (index >= 0 && index < types.length) ? types[index] : TICalcScreenType_Unknown;
	}
}
