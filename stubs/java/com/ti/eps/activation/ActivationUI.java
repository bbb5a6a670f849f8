// Stand-in for com.ti.eps.activation.ActivationUI, TI's licence activation wizard and server, which no registry
// serves. It refuses every activation (DESIGN.md, "Licence").
package com.ti.eps.activation;

import java.util.Locale;

import javax.swing.JFrame;

/**
 * The activation wizard. The stand-in shows none and refuses, always: every wizard answers CANCEL, with a line on
 * stderr saying so. No trial, key, setting, date or property changes that.
 */
public class ActivationUI {
	/** The wizard's answer when it was closed without activating. */
	private static final int CANCEL = 1;

	private String version = "";

	public ActivationUI(Locale locale) {
	}

	/** The stand-in writes no log, only its refusal on stderr. */
	public void setLogDir(String logDir) {
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** The stand-in writes no log, only its refusal on stderr. */
	public void initLogging() {
	}

	/** The refusal never activates, so the listener is never told. */
	public void addActivationListener(ActivationListener listener) {
	}

	public int createActivationWizard() {
		return refuse();
	}

	public int createActivationWizard(JFrame parent, boolean fromApplication) {
		return refuse();
	}

	private int refuse() {
		System.err.println("Activation refused: the licence stand-in has no activation server (version " + version
				+ ")");
		return CANCEL;
	}
}
