package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACImageButton;
import com.ti.eps.emu.IMultiScreenEmulator;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84VirtualKey;
import com.ti.eps.emu.TIEmulatorKey;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import javax.swing.JLayeredPane;

/**
 * EmuPane provides a device pane and its API.<br>
 *
 * @see TIEmulator
 */
public abstract class EmuPane extends JLayeredPane {
    /**
     * Action event IDs for emulator key clicks. For EMUKEY_CLICK_WITH_DURATION, KPHPanel parses
     * the action command as the hold time in ms.
     */
    public static final int EMUKEY_CLICK                = 42;
    public static final int EMUKEY_CLICK_WITH_DURATION  = 43;

    static final int TICKSTOAPDPREVENT = 40; // ticks used to prevent auto power down
    /**
     * Mutable copy of TICKSTOAPDPREVENT, shared by all panes.
     */
    static int s_ticksToAPDPrevent = TICKSTOAPDPREVENT;

    
    // screen paint intervals (ms)
    static final int SCREEN_PAINT_INTERVAL        = 35;   // internal mini-calc screen repaint rate
    static final int BIGSCREEN_PAINT_INTERVAL     = 333;  // big-calc screen repaint rate
    
    // keystroke/keyboard properties
    public static HashMap keyboardStrokeToEmulatorKey = null;

    public static TIActionSource emulatorKeyPressDoneSource = new TIActionSource();

    public static TIActionSource keyPressMediatorSource = new TIActionSource();

    /**
     * Update the tri-mode view (e.g., rad/deg)
     */
    public static TIActionSource updateTriModeViewSource = new TIActionSource();


    public static final int DEFAULT_ZOOM = 2;

    /**
     * Shared by all panes. getTIEmulator() returns this static field, not the instance's
     * getEmulator().
     */
    public static IMultiScreenEmulator s_emu = null;

    // face info (contains face size and color)
    public abstract String getFaceColor();
    public abstract void setFaceColor(String value);

    public abstract String getFaceSize();
    public abstract void setFaceSize(String value);


    /**
     * Returns the image button at the given position.
     *
     * @param buttonPosition
     * @return the ACImageButton at that position
     */
    public abstract ACImageButton getACImageButton(int buttonPosition);

    /**
     * Return the ACImageButton which contains the passed emuKey
     * @param emuKey
     * @return the ACImageButton object which the passed emuKey resides in. If none,
     *         then return null
     */
    public abstract ACImageButton getACImageButton(TIEmulatorKey emuKey);
    


    // ---------------------------------  2. getters and setters  --------------------------------------//

    /**
     * To construct Emulator.
     */
    abstract void initEmulator(boolean reset) throws FileNotFoundException;

    /**
     * To add key press action listener for the image buttons which are actual keys.
     */
    public abstract void addKeyPressListenerToImageButtons();

    /**
     * To remove key press action listener for the image buttons which are actual keys.
     */
    public abstract void removeKeyPressListenerFromImageButtons();

    // -----------------------  3. Screen functions ----------------------------------//

     public abstract void actionPerformed(ActionEvent e);

     // ------------------------  4. Panel control functions  ----------------------------//

      public abstract void LoadDefaultEmulatorState() throws FileNotFoundException ;
    /**
     * Load an external saved emulator state into the calculator
     * @param file
     * @throws FileNotFoundException
     */
    public abstract void LoadEmulatorState(File file) throws FileNotFoundException ;

    /**
     * reset the size of the emulator pane to the normal size
     */
    public abstract void resetSize();

    // ---------------------- 5. Misc functions  -----------------------------------------//

    /**
     * Sizes the big calculator screen.
     *
     * @param dim dimension to set the calculator screen to.
     */
     public abstract void sizeBigCalcScreen(Dimension dim);

     public abstract void bigCalcScreenResizing(boolean state);

     public abstract Dimension screenSizeAtZoomFactor(int zoomFactor);

    /**
     * Returns the emulator
     * @return
     */
    public abstract TIEmulator getEmulator();

    public static TIEmulator getTIEmulator() {
        return s_emu;
    }
    
    public abstract void pushKeyDown(TIEmulatorKey keyPressed);
    public abstract void releaseKey(TIEmulatorKey keyReleased);

    /**
     * Presses the key and releases it after the given duration.
     */
    public abstract void pressKeyForDuration(TIEmulatorKey key, int duration);
    

    /**
     * updates the angle type display to match what mode the calculator is in (e.g. radians or degrees)
     */
    public abstract void updateTriMode();

   public abstract BufferedImage GetScreen();

    /**
     * Returns an object for fast repaints of calc screen
     *
     */
     public abstract CalcScreen getCalcScreen();

    /**
     * Refresh the calculator pane
     *
     */
    public abstract void refreshEmupane();

   /**
    * Returns the current big calculator screen
    * @return CalcScreen
    */
   abstract CalcScreen getBigCalcScreen();

    /**
     * Disable/enable buttons when calc is busy processing key strokes. If flag
     * is false all keys are disabled.
     *
     * @param flag
     */
    public abstract void updateDisabledKeys(boolean flag);

    /**
     * enable all keys
     */
    public abstract void enableAllKeys();

    /**
     * Disable specified keys.
     *
     * @param virtualKeys
     */
    public abstract void disableKeys(TIEmulator84VirtualKey[] virtualKeys);


    // ---------------------- Key Event below ---------------------------------------------//



    // Translates numeric keypad keys into the equivalent main keyboard keys
     public static void transNumericPadToNormalKey(KeyEvent event) {
        int        keycode   = event.getKeyCode();
        // Legacy and extended masks use separate bits, so this sum equals their union.
        int        mods      = event.getModifiersEx() + event.getModifiers();

        // translate 'fake' keys to normal numbers with nullified modifiers
        if (keycode >= KeyEvent.VK_NUMPAD0 && keycode <= KeyEvent.VK_NUMPAD9) {
            // VK_NUMPAD0..9 are 96..105 and VK_0..9 are 48..57. For example, NUMPAD7 (103) - 48 =
            // 55 = VK_7.
            keycode = keycode - 48; // translate to  VK_0 to VK_9

        } else if (keycode == KeyEvent.VK_MULTIPLY)  {
            // '*' is Shift+8 on the main keyboard. Both shift masks are set so either modifier API
            // reports Shift.
            keycode = KeyEvent.VK_8;
            mods    = InputEvent.SHIFT_DOWN_MASK | InputEvent.SHIFT_MASK;
        } else if (keycode == KeyEvent.VK_ADD)  {
            // '+' is Shift+'=' on the main keyboard.
            keycode = KeyEvent.VK_EQUALS;
            mods    = InputEvent.SHIFT_DOWN_MASK | InputEvent.SHIFT_MASK;
        } else if (keycode == KeyEvent.VK_SUBTRACT)  {
            keycode = KeyEvent.VK_MINUS;
            mods    = 0; // no shift needed
        } else if (keycode == KeyEvent.VK_DIVIDE)  {
            keycode = KeyEvent.VK_SLASH;
            mods    = 0; // no shift needed
        } else if (keycode == KeyEvent.VK_DECIMAL)  {
            keycode = KeyEvent.VK_PERIOD;
            mods    = 0; // no shift needed
        }
        // The event is changed in place. Keys not matched above keep their code, but their
        // modifiers are rewritten from the combined sum.
        event.setKeyCode(keycode);
        event.setModifiers(mods);
    }

}
