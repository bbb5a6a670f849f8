// Stand-in for com.ti.eps.link.TIUsbStream, TI's USB calculator link (native), which no registry serves.
package com.ti.eps.link;

/**
 * A calculator on USB. The stand-in has no USB access: it finds one plain stream, which the device stand-in only
 * remembers as connected.
 */
public class TIUsbStream implements TIStream {
	private final String name;

	private TIUsbStream(String name) {
		this.name = name;
	}

	/**
	 * @return the calculators found on USB: the stand-in's one stream
	 */
	public static TIUsbStream[] enumerateStreams() {
		return new TIUsbStream[] { new TIUsbStream("USB calculator (stand-in link)") };
	}

	/** Frees the streams' handles; the stand-in's streams hold none. */
	public static void dispose(TIUsbStream[] streams) {
	}

	public String toString() {
		return name;
	}
}
