// Stand-in for com.ti.eps.activation.ActivationListener, TI's licence activation library, which no registry serves.
package com.ti.eps.activation;

import java.awt.event.ActionListener;

/**
 * Told when the software has been activated. The stand-in never activates, so it is never told.
 */
public interface ActivationListener extends ActionListener {
}
