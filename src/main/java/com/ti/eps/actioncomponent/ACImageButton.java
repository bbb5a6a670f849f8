/*
 * A calculator-style key button whose shape, position and hit area come from its icon image and
 * whose presses and releases go to two separate emulator key actions. The constructor hides border
 * and fill so only the icon shows, and wires mouse presses to the press action given later through
 * setPressAction. Setting an ImageIcon reads X/Y coordinates from the action's resources, sizes
 * the button to the image and grabs its pixels; contains() then treats only non-transparent pixels
 * as part of the button. down(), up() and setPressed() drive the button model directly for presses
 * that do not come from the mouse.
 */
package com.ti.eps.actioncomponent;

import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.action.EmulatorKeyPressAction;
import com.ti.eps.emu84.app.action.EmulatorKeyReleaseAction;
import com.ti.util.Logger;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ACImageButton extends ACButton {

    private static final Logger LOG = Logger.getInstance(ACAction.class);

    public ACImageButton(final EmulatorKeyReleaseAction action) {
        super(action);

        setBorder(null);
        setBorderPainted(false);

        setOpaque(true);              
        setContentAreaFilled(false);

        setText(null); 
        
        Object keystroke = action.getValue(Action.ACCELERATOR_KEY);
        if (keystroke instanceof KeyStroke) {
            acceleratorKeyStroke = (KeyStroke) keystroke;
        }

        addMouseListener(new MouseAdapter() {       
            public void mousePressed(final MouseEvent e) {
                // Only an enabled button with a press action set fires it; a disabled button beeps
                // instead, and an enabled one without a press action does nothing.
                if (m_pressAction != null && isEnabled()) {
                    m_pressAction.actionPerformed(new ActionEvent(this, e.getID(), "")); //$NON-NLS-1$
                } else {
                    if (!isEnabled())
                        Toolkit.getDefaultToolkit().beep();                    
                }
            }
            public void mouseReleased(final MouseEvent e) {
                // A release over an opaque pixel is left to the normal button click, which fires
                // the same action; this covers a pointer that left the key shape, or moved onto a
                // transparent pixel, before release.
                if (isEnabled() && !contains(e.getX(), e.getY())) {
                    getAction().actionPerformed(new ActionEvent(this, e.getID(), "")); //$NON-NLS-1$      
                }
            }
        });

        acceleratorKeyStroke = (KeyStroke) keystroke;
        // The raw resource string is kept alongside the parsed KeyStroke.
        acceleratorStr = action.getAcceleratorStr();
        m_key = action.getEmulatorKey();

    }

    /**
     * @param action the action performed when this button is pressed
     */
    public void setPressAction(final EmulatorKeyPressAction action) {
        m_pressAction = action;
    }

    /**
     * @return accelerator key for this button
     */
    public KeyStroke getAcceleratorKeyStroke() {
        return acceleratorKeyStroke;
    }

    /**
     * @param b true if this should set the keyboard shortcut for this button to pressed. 
     */
    public void setPressed(final boolean b) {   
        // Model changes and paintImmediately must run on the event dispatch thread, so calls from
        // other threads are queued and take effect after this method returns.
        if (SwingUtilities.isEventDispatchThread()) {
            setPressedImpl(b);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setPressedImpl(b);
                }
            });
        }
    }

    /**
     * Sets the pressed state and repaints the button immediately.
     */
    protected void setPressedImpl(final boolean b) {
        // Both armed and pressed are set so the look matches a held mouse press; paintImmediately
        // redraws at once instead of waiting for a queued repaint.
        model.setArmed(b);
        model.setPressed(b);
        final Dimension size = getSize();
        paintImmediately(new Rectangle(0,0,size.width,size.height));
    }

    /**
     * Activate this button regardless of whether this button has focus or not
     */
    public void down()
    {              
        getSize();
        // Unlike setPressedImpl this does not repaint, and it also fires the press action under
        // the same enabled rules as a mouse press.
        model.setArmed(true);
        model.setPressed(true);
        if (m_pressAction != null && isEnabled()) {
            m_pressAction.actionPerformed(new ActionEvent(this, 0, "")); //$NON-NLS-1$
        } else {
            if (!isEnabled())
                Toolkit.getDefaultToolkit().beep();                    
        }        
    }

    /**
     * Deactivate this button regardless of whether this button has focus or not
     */
    public void up()
    {        
        // Only the model is cleared; no release action is fired here.
        model.setPressed(false);
        model.setArmed(false);
    }

    /**
     * @param autoRepeat set to true if this button can operate in "autorepeat" mode
     */
    public void setAutoRepeat(final boolean autoRepeat) {
        m_autoRepeat = autoRepeat;
    }

    /**
     * @return the associated EmulatorKey object
     */
    public TIEmulatorKey getKey() {
        return m_key;
    }

    public void setIcon(final Icon defaultIcon) {
        super.setIcon(defaultIcon);
        // Every icon change, including the one applied while the superclass constructor binds the
        // action, repositions the button and regrabs its pixels.
        HandleSetIcon(defaultIcon);
    }

    /**
     * Positions and sizes the button from the icon and grabs its pixels for hit testing.
     */
    protected void HandleSetIcon(final Icon icon) {
        // Only an ImageIcon can be pixel-grabbed; other icons keep the earlier position and pixel
        // data.
        if (icon == null || !(icon instanceof ImageIcon))
            return;

        final ACAction action = (ACAction)getAction();
        
        try {
            // The defaults are the current values, so a missing key keeps the position; if
            // X-Position is not a number, Y is not read either. For example "120" and "45" give
            // bounds starting at (120, 45).
            m_xPosition = Integer.parseInt(action.getActionResourceString("X-Position", String.valueOf(m_xPosition)));
            m_yPosition = Integer.parseInt(action.getActionResourceString("Y-Position", String.valueOf(m_yPosition)));
        }
        catch (NumberFormatException e) {
            LOG.warning("Problem with format of calculator button coordinate", e);
        }
        
        try {
            // setIcon changes to image icon
            ImageIcon imgicon = (ImageIcon)icon;
            
            Image img = imgicon.getImage();
            final int width = img.getWidth(null), height = img.getHeight(null);

            Dimension buttonDimension = new Dimension(width, height);
            
            setMaximumSize(buttonDimension);
            setPreferredSize(buttonDimension);
            setBounds(m_xPosition, m_yPosition, width, height);    
            
            // With forceRGB set the pixels come back as an int array in the default RGB model, row
            // by row, width entries per row; grabPixels blocks until done.
            m_pgImage = new PixelGrabber(img,0,0,width, height, true);
            m_pgImage.grabPixels();
            
            if ((m_pgImage.getStatus() & ImageObserver.ABORT) != 0) {
                LOG.warning("image fetch aborted or errored");
                return;
            }
            
            m_ImagePixels = (int[]) m_pgImage.getPixels();
        } catch (InterruptedException e) {
            LOG.warning("HandleSetIcon's pixel grabbing interrupted", e);
        }
    }

    /* java.awt.Component
     * @see java.awt.Component#contains(int, int)
     */
    public boolean contains(final int x, final int y) {
        // Mouse hits count only on the visible shape; with no grabbed image every point counts as
        // inside.
        return !IsImagePixelTransparent(x, y);
    }

    /**
     * @return true if pixel is transparent in m_pgImage
     */
    protected boolean IsImagePixelTransparent(final int x, final int y) {
        boolean bIsTransparent = false;

        if (m_pgImage == null) {
            ACAction action = (ACAction)getAction();
            LOG.warning("IsImagePixelTransparent called with null m_pgImage for:" + action.actionId);
            return bIsTransparent;
        }

        // Points outside the grabbed image are treated as transparent.
        if((x<0) 
                || (y<0) 
                || (x >= m_pgImage.getWidth()) 
                || (y >= m_pgImage.getHeight())) 
            return true;

        ColorModel cm = m_pgImage.getColorModel();
        // Row-major index: for width 40, the point (3, 2) maps to 3 + 2 * 40 = 83.
        int idxPixel = x + (y * m_pgImage.getWidth());
        if (idxPixel > m_ImagePixels.length)
            return ( true);

        int pixel = m_ImagePixels[idxPixel];
        // Only fully transparent pixels (alpha 0) are misses; any partial alpha counts as a hit.
        int alpha = cm.getAlpha(pixel);
        if (alpha == 0)
            bIsTransparent = true;

        return (bIsTransparent);
    }

    /**
     * With no initializer, pixels grabbed while the superclass constructor sets the icon are kept.
     */
    protected PixelGrabber m_pgImage;

    protected int[] m_ImagePixels;

    /**
     * This initializer runs after the superclass constructor, so a position read during
     * construction is reset to 0 here, while the bounds already set stay.
     */
    protected int m_xPosition = 0;

    protected int m_yPosition = 0;

    protected KeyStroke acceleratorKeyStroke = null;

    protected String acceleratorStr = null;

    protected boolean m_autoRepeat = false;

    protected EmulatorKeyPressAction m_pressAction = null;

    protected TIEmulatorKey m_key = null;

}
