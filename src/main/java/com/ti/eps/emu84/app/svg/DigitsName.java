package com.ti.eps.emu84.app.svg;

/**
 * The words by which the SVG faceplate names the digit keys: the key "0" is
 * the group KEY_&lt;n&gt;_ZERO, and so on to NINE.
 */
public enum DigitsName {
	/**
	 * Constant names must match the words in the faceplate's key ids, e.g. ZERO in KEY_<n>_ZERO.
	 */
	ZERO("0"), ONE("1"), TWO("2"), THREE("3"), FOUR("4"), FIVE("5"), SIX("6"), SEVEN("7"), EIGHT("8"), NINE("9");

	private final String m_digit;

	private DigitsName(String digit) {
		m_digit = digit;
	}

	/**
	 * @return the digit, e.g. "0" for ZERO
	 */
	public String getDigit() {
		return m_digit;
	}

	/**
	 * @param digit a key name
	 * @return the word for the digit, or null if the name is not a digit
	 */
	public static DigitsName findName(String digit) {
		// Compared with equals, so a null name matches nothing and null is returned.
		for (DigitsName d : values()) {
			if (d.m_digit.equals(digit)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * @param name an upper-case name from an SVG id
	 * @return the digit named by the word, or null if it names no digit
	 */
	public static DigitsName findDigit(String name) {
		// Exact match on the constant name; case counts, so "zero" finds nothing.
		for (DigitsName d : values()) {
			if (d.name().equals(name)) {
				return d;
			}
		}
		return null;
	}
}
