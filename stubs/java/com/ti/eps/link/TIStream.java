// Stand-in for com.ti.eps.link.TIStream, TI's calculator link library, which no registry serves.
package com.ti.eps.link;

/**
 * A link to a calculator, which the emulator's link port can be connected to.
 */
public interface TIStream {
}
