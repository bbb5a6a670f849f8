// Stand-in for com.ti.util.MnemonicInfo, TI's shared utility library, which no registry serves.
package com.ti.util;

import java.awt.event.KeyEvent;

/**
 * A menu mnemonic read from a resource string: the key of its first character, if it has one.
 */
public class MnemonicInfo {
	private final Integer mnemonic;

	/**
	 * @param spec the mnemonic as the resources give it; empty or null for none
	 * @param text the label the mnemonic belongs to; the spec alone decides the key
	 */
	public MnemonicInfo(String spec, String text) {
		if (spec == null || spec.length() == 0) {
			mnemonic = null;
		} else {
			mnemonic = Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(spec.charAt(0)));
		}
	}

	public boolean isSetMnemonic() {
		return mnemonic != null;
	}

	/**
	 * @return the key code (a <code>KeyEvent.VK_</code> value), or null if none is set
	 */
	public Integer getMnemonic() {
		return mnemonic;
	}
}
