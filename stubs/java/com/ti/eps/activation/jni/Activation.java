// Stand-in for com.ti.eps.activation.jni.Activation, TI's native licence check (JNI), which no registry serves.
// It refuses, always (DESIGN.md, "Licence").
package com.ti.eps.activation.jni;

/**
 * The licence state kept by the activation library.
 */
public class Activation {
	/**
	 * @return 1 for a paid, activated copy; the stand-in answers 0, always
	 */
	public static int isPaidVersion() {
		return 0;
	}
}
