// Stand-in for com.ti.util.TIAppResources, TI's shared utility library, which no registry serves.
package com.ti.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The strings of the resource bundle <code>resources/&lt;name&gt;</code>, optionally seen through a key prefix.
 * The strings come back as the bundle holds them: the same instance on every call.
 */
public class TIAppResources {
	private final ResourceBundle bundle;
	private final String prefix;

	/**
	 * @param name the bundle's base name under <code>resources/</code>
	 * @param locale the locale to load it for
	 */
	public TIAppResources(String name, Locale locale) {
		this(ResourceBundle.getBundle("resources/" + name, locale), "");
	}

	/**
	 * The keys of the parent that begin with the prefix, with the prefix left out.
	 */
	public TIAppResources(TIAppResources parent, String prefix) {
		this(parent.bundle, parent.prefix + prefix);
	}

	private TIAppResources(ResourceBundle bundle, String prefix) {
		this.bundle = bundle;
		this.prefix = prefix;
	}

	/**
	 * @throws MissingResourceException if the bundle has no such key
	 */
	public String getString(String key) {
		return bundle.getString(prefix + key);
	}

	public String getString(String key, String defaultValue) {
		try {
			return getString(key);
		} catch (MissingResourceException e) {
			return defaultValue;
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key, null);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public Enumeration<String> getKeys() {
		Vector<String> keys = new Vector<String>();
		for (String key : bundle.keySet()) {
			if (key.startsWith(prefix)) {
				keys.add(key.substring(prefix.length()));
			}
		}
		return keys.elements();
	}
}
