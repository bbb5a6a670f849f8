/*
 * Defines a fixed set of calculator keys, each pairing the name text handed to the emulator with
 * an integer code. Callers take the public constants directly or look one up by name with findKey
 * or findKeyIgnoreCase, which scan the keys array; equality and hashing rest on the code alone, so
 * keys work as hash table entries.
 */
package com.ti.eps.emu;

import java.io.Serializable;

public final class TIEmulator73Key implements TIEmulatorKey, Serializable
{
	/**
	 * Text passed to the emulator: the shown emulators forward toString(), which returns this
	 * value, to their native key calls.
	 */
	private String m_name;
	/**
	 * Sole basis of equals() and hashCode(); every constant in this class has a distinct code.
	 */
	private int m_keycode;

	/**
	 * Private, so new keys can be made only inside this class.
	 */
	private TIEmulator73Key(String name, int keycode)
	{
		m_name = name;
		m_keycode = keycode;
	}

	public String toString()
	{
		return m_name;
	}
	
	public int getKeyCode()
	{
		return m_keycode;
	}

	/**
	 * Find the key with the given name.
	 * If keyName is null, return null
	 * If no matching key, return null.
	 */
	public static TIEmulator73Key findKey(final String keyName) {
		// Checked first because the scan calls keyName.equals, which needs a non-null name.
		if (keyName == null) {
			return null;
		}

		TIEmulator73Key returnKey = null;
		// The loop does not stop at a match, so the last match would win, but all names in keys
		// differ and at most one key matches; for example findKey("Enter") returns ENTER, while
		// findKey("enter") returns null.
		for (int i = 0; i < TIEmulator73Key.keys.length; i++) {
			if (keyName.equals(TIEmulator73Key.keys[i].toString())) {
				returnKey = TIEmulator73Key.keys[i];
			}
		}
		return returnKey;
	}

	/**
	 * Find the key with the given name.
	 * If keyName is null, return null
	 * If no matching key, return null.
	 */
	public static TIEmulator73Key findKeyIgnoreCase(final String keyName) {
		if (keyName == null) {
			return null;
		}

		TIEmulator73Key returnKey = null;
		for (int i = 0; i < TIEmulator73Key.keys.length; i++) {
			// Same scan, compared without regard to case: "enter" and "ENTER" both return ENTER,
			// and "y=" returns YEQUALS.
			if (keyName.equalsIgnoreCase(TIEmulator73Key.keys[i].toString())) {
				returnKey = TIEmulator73Key.keys[i];
			}
		}
		return returnKey;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// Provide unique equals() and hashCode() methods so that keys can be placed
	// in hash tables and the results as expected.
	@Override
	public boolean equals(final Object anObject) {
		// Keys are equal when their codes match, whatever their names, so a distinct instance
		// carrying the same code, such as one rebuilt by deserialization, still equals the
		// constant.
		if (this == anObject) {
			return true;
		}
		if (anObject instanceof TIEmulator73Key) {
			return this.getKeyCode() == ((TIEmulator73Key)anObject).getKeyCode();
		}
		// Any other type, and null, is never equal.
		return false;
	}
	/**
	 * Returns the code itself, consistent with equals(); distinct codes give distinct hashes.
	 */
	public int hashCode() {
		return this.getKeyCode();
	}
	// End of special equals() and hashCode() methods.
	///////////////////////////////////////////////////////////////////////////////////////////



	public static final TIEmulator73Key NULL = new TIEmulator73Key("'", 0x00);
	/**
	 * Constant names do not always match their lookup names: ZERO is found by "0", ADD by "Add".
	 */
	public static final TIEmulator73Key ZERO = new TIEmulator73Key("0", 0x30);
	public static final TIEmulator73Key ONE = new TIEmulator73Key("1", 0x31);
	public static final TIEmulator73Key TWO = new TIEmulator73Key("2", 0x32);
	public static final TIEmulator73Key SECOND = new TIEmulator73Key("2nd", 0x60);
	public static final TIEmulator73Key THREE = new TIEmulator73Key("3", 0x33);
	public static final TIEmulator73Key FOUR = new TIEmulator73Key("4", 0x34);
	public static final TIEmulator73Key FIVE = new TIEmulator73Key("5", 0x35);
	public static final TIEmulator73Key SIX = new TIEmulator73Key("6", 0x36);
	public static final TIEmulator73Key SEVEN = new TIEmulator73Key("7", 0x37);
	public static final TIEmulator73Key EIGHT = new TIEmulator73Key("8", 0x38);
	public static final TIEmulator73Key NINE = new TIEmulator73Key("9", 0x39);
	public static final TIEmulator73Key ADD = new TIEmulator73Key("Add", 0x2B);
	public static final TIEmulator73Key MATH = new TIEmulator73Key("Math", 0x54);
	public static final TIEmulator73Key CARET = new TIEmulator73Key("Caret", 0x5E);
	public static final TIEmulator73Key CONST = new TIEmulator73Key("Const", 0x43);
	public static final TIEmulator73Key CLEAR = new TIEmulator73Key("Clear", 0x63);
	public static final TIEmulator73Key PERCENT = new TIEmulator73Key("Percent", 0x25);
	public static final TIEmulator73Key FD = new TIEmulator73Key("Fd", 0x46);
	public static final TIEmulator73Key DECIMAL = new TIEmulator73Key("Decimal", 0x2E);
	public static final TIEmulator73Key DEL = new TIEmulator73Key("Del", 0x64);
	public static final TIEmulator73Key DIVIDE = new TIEmulator73Key("Divide", 0x2F);
	public static final TIEmulator73Key DOWNARROW = new TIEmulator73Key("DownArrow", 0x3B);
	public static final TIEmulator73Key ENTER = new TIEmulator73Key("Enter", 0x65);
	public static final TIEmulator73Key GRAPH = new TIEmulator73Key("Graph", 0x47);
	public static final TIEmulator73Key LEFTARROW = new TIEmulator73Key("LeftArrow", 0x3C);
	public static final TIEmulator73Key LEFTPAREN = new TIEmulator73Key("LeftParen", 0x28);
	public static final TIEmulator73Key COMMA = new TIEmulator73Key("Comma", 0x2C);
	public static final TIEmulator73Key X = new TIEmulator73Key("X", 0x58);
	public static final TIEmulator73Key SQUARED = new TIEmulator73Key("Squared", 0x51);
	public static final TIEmulator73Key MODE = new TIEmulator73Key("Mode", 0x4D);
	public static final TIEmulator73Key MULTIPLY = new TIEmulator73Key("Multiply", 0x2A);
	public static final TIEmulator73Key NEGATIVE = new TIEmulator73Key("Negative", 0x5F);
	public static final TIEmulator73Key ON = new TIEmulator73Key("On", 0x4F);
	public static final TIEmulator73Key PRGM = new TIEmulator73Key("Prgm", 0x50);
	public static final TIEmulator73Key RIGHTARROW = new TIEmulator73Key("RightArrow", 0x3E);
	public static final TIEmulator73Key RIGHTPAREN = new TIEmulator73Key("RightParen", 0x29);
	public static final TIEmulator73Key BC = new TIEmulator73Key("Bc", 0x42);
	/**
	 * The constant named STAT carries the name "List", so findKey("List") finds it and
	 * findKey("Stat") returns null.
	 */
	public static final TIEmulator73Key STAT = new TIEmulator73Key("List", 0x4C);
	public static final TIEmulator73Key STO = new TIEmulator73Key("Sto", 0x4E);
	public static final TIEmulator73Key SUBTRACT = new TIEmulator73Key("Subtract", 0x2D);
	public static final TIEmulator73Key ABCDE = new TIEmulator73Key("Abcde", 0x45);
	public static final TIEmulator73Key TRACE = new TIEmulator73Key("Trace", 0x24);
	public static final TIEmulator73Key UPARROW = new TIEmulator73Key("UpArrow", 0x3A);
	public static final TIEmulator73Key APPS = new TIEmulator73Key("Apps", 0x41);
	public static final TIEmulator73Key WINDOW = new TIEmulator73Key("Window", 0x40);
	public static final TIEmulator73Key UNIT = new TIEmulator73Key("Unit", 0x55);
	public static final TIEmulator73Key SIMP = new TIEmulator73Key("Simp", 0x53);
	public static final TIEmulator73Key DRAW = new TIEmulator73Key("Draw", 0x44);
	/**
	 * The name "Y=" contains a symbol, so lookups must use exactly that text, or "y=" with
	 * findKeyIgnoreCase.
	 */
	public static final TIEmulator73Key YEQUALS = new TIEmulator73Key("Y=", 0x21);
	public static final TIEmulator73Key ZOOM = new TIEmulator73Key("Zoom", 0x23);

	/**
	 * Table scanned by the two find methods; as declared it holds every constant except NULL, so a
	 * name lookup over it cannot return NULL, and NULL is equal only to a key of code 0.
	 */
	public static final TIEmulator73Key[] keys = {
		ZERO,
		ONE,
		TWO,
		SECOND,
		THREE,
		FOUR,
		FIVE,
		SIX,
		SEVEN,
		EIGHT,
		NINE,
		ADD,
		MATH,
		CARET,
		CONST,
		CLEAR,
		PERCENT,
		FD,
		DECIMAL,
		DEL,
		DIVIDE,
		DOWNARROW,
		ENTER,
		GRAPH,
		LEFTARROW,
		LEFTPAREN,
		COMMA,
		X,
		SQUARED,
		MODE,
		MULTIPLY,
		NEGATIVE,
		ON,
		PRGM,
		RIGHTARROW,
		RIGHTPAREN,
		BC,
		STAT,
		STO,
		SUBTRACT,
		ABCDE,
		TRACE,
		UPARROW,
		APPS,
		WINDOW,
		UNIT,
		SIMP,
		DRAW,
		YEQUALS,
		ZOOM
	};
}
