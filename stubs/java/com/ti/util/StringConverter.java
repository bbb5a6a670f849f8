// Stand-in for com.ti.util.StringConverter, TI's shared utility library, which no registry serves.
package com.ti.util;

import java.util.Arrays;

/**
 * Text forms of values for printing; arrays show their elements, nested arrays too.
 */
public class StringConverter {
	public static String toString(Object value) {
		String s = Arrays.deepToString(new Object[] { value });
		return s.substring(1, s.length() - 1);
	}
}
