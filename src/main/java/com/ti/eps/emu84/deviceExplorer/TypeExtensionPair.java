package com.ti.eps.emu84.deviceExplorer;

import java.util.HashMap;
import java.util.Map;

/**
 * A calculator variable type and the extension (with the dot) of the
 * computer file that holds a variable of that type.
 */
public class TypeExtensionPair {
	private String m_type;
	private String m_extension;

	/**
	 * @param type
	 *            variable type as the device names it, e.g. "Program"
	 * @param extension
	 *            file extension with the dot, e.g. ".73p"
	 */
	public TypeExtensionPair(String type, String extension) {
		m_type = type;
		m_extension = extension;
	}

	/**
	 * Builds the map from type to extension.
	 * 
	 * @param pairs
	 *            the pairs; a later pair of the same type wins
	 * @return a Map from type String to extension String
	 */
	public static Map ArrayToMap(TypeExtensionPair[] pairs) {
		// A HashMap keeps no order. Each put replaces an earlier extension of the same type, so
		// the last pair wins. An empty array gives an empty map.
		Map map = new HashMap();
		for (int i = 0; i < pairs.length; i++) {
			map.put(pairs[i].m_type, pairs[i].m_extension);
		}
		return map;
	}
}
