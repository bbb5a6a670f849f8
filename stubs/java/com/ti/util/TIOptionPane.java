// Stand-in for com.ti.util.TIOptionPane, TI's shared utility library, which no registry serves.
package com.ti.util;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Message dialogs built from resource keys.
 */
public class TIOptionPane {
	/**
	 * Logs the throwable and shows an error dialog: the text of <code>&lt;keyPrefix&gt;.text</code> followed by the
	 * throwable, titled <code>&lt;keyPrefix&gt;.title</code>.
	 */
	public static void showExceptionDialog(String keyPrefix, JFrame parent, TIAppResources resources, Logger log,
			Throwable t) {
		log.error(keyPrefix, t);
		String text = resources.getString(keyPrefix + ".text", keyPrefix) + "\n" + t;
		String title = resources.getString(keyPrefix + ".title", keyPrefix);
		JOptionPane.showMessageDialog(parent, text, title, JOptionPane.ERROR_MESSAGE);
	}
}
