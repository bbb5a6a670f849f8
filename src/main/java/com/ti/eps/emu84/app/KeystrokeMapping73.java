/*
 * Pairs keyboard input with TIEmulator73Key values and holds the default table of those pairs in
 * the static array normalKeyMapping, which is built once when the class is initialized. Each
 * entry's stroke is either a KeyStroke, parsed from AWT keystroke text such as "control LEFT" or
 * passed in ready-made, or a boxed Character for a typed symbol such as '%' or '('. Code that
 * reads the table must therefore check the runtime type of stroke before comparing it with an
 * input event. In the table, function keys F1 to F6 go to the menu softkeys and SECOND, arrows and
 * editing keys need the control modifier, and letters, digits and operators are given as
 * characters.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator73Key;

import javax.swing.KeyStroke;

/**
 * An entry in the mapping table from KeyStrokes to TIEmulator73Key keys.
 */
class KeystrokeMapping73 {
    /**
     * Declared as Object so one field can hold either a KeyStroke or a Character, depending on
     * which constructor built the entry.
     */
    public Object stroke;
    public TIEmulator73Key key;
    protected KeystrokeMapping73(String keyStrokeString, TIEmulator73Key key) {
        // KeyStroke.getKeyStroke(String) reads optional modifiers followed by a key name, so
        // "control DELETE" becomes Ctrl+Delete and "F6" becomes the plain F6 key; text it cannot
        // parse gives null, which leaves stroke null.
        this.stroke = KeyStroke.getKeyStroke(keyStrokeString);
        this.key = key;
    }

    protected KeystrokeMapping73(KeyStroke keyStroke, TIEmulator73Key key) {
        // Stores the KeyStroke object exactly as passed, with no parsing, so its modifiers and
        // press or release type are the caller's choice.
        this.stroke = keyStroke;
        this.key = key;
    }

    protected KeystrokeMapping73(char c, TIEmulator73Key key) {
        // Boxing the char marks this entry as a typed-character mapping, told apart from KeyStroke
        // entries by type; 'Q' and 'q' are different values, so case matters.
        this.stroke = new Character(c);
        this.key = key;
    }

    /**
     * The default mapping from keystrokes to TIEmulator73Key objects.
     */
    static final KeystrokeMapping73[] normalKeyMapping = {

    /* general keys */
            new KeystrokeMapping73("F6", TIEmulator73Key.SECOND),
            new KeystrokeMapping73("shift T", TIEmulator73Key.MATH),
            new KeystrokeMapping73('Q', TIEmulator73Key.SQUARED),
            new KeystrokeMapping73('U', TIEmulator73Key.UNIT),
            new KeystrokeMapping73('S', TIEmulator73Key.SIMP),
            new KeystrokeMapping73('X', TIEmulator73Key.X),
            new KeystrokeMapping73(',', TIEmulator73Key.COMMA),
            new KeystrokeMapping73('N', TIEmulator73Key.STO),
            new KeystrokeMapping73('O', TIEmulator73Key.ON),

    /* logo keys (no mappings) */

    /* top row */
            new KeystrokeMapping73('M', TIEmulator73Key.MODE),
            new KeystrokeMapping73('D', TIEmulator73Key.DRAW),
            new KeystrokeMapping73('A', TIEmulator73Key.APPS),
            new KeystrokeMapping73('B', TIEmulator73Key.BC),
            new KeystrokeMapping73('F', TIEmulator73Key.FD),
    /* row label1 */new KeystrokeMapping73('E', TIEmulator73Key.ABCDE),
    /* row label2 */new KeystrokeMapping73('C', TIEmulator73Key.CONST),
            new KeystrokeMapping73('7', TIEmulator73Key.SEVEN),
    /* row label3 */new KeystrokeMapping73('%', TIEmulator73Key.PERCENT),
            new KeystrokeMapping73('4', TIEmulator73Key.FOUR),
            new KeystrokeMapping73('1', TIEmulator73Key.ONE),
    /* last row */new KeystrokeMapping73('0', TIEmulator73Key.ZERO),
            new KeystrokeMapping73("control DELETE", TIEmulator73Key.DEL),

    /* left group */
            new KeystrokeMapping73('L', TIEmulator73Key.STAT),
            new KeystrokeMapping73('P', TIEmulator73Key.PRGM),
            new KeystrokeMapping73('(', TIEmulator73Key.LEFTPAREN),
            new KeystrokeMapping73('8', TIEmulator73Key.EIGHT),
            new KeystrokeMapping73('5', TIEmulator73Key.FIVE),
            new KeystrokeMapping73('2', TIEmulator73Key.TWO),
            new KeystrokeMapping73('.', TIEmulator73Key.DECIMAL),
            new KeystrokeMapping73("control LEFT", TIEmulator73Key.LEFTARROW),
            new KeystrokeMapping73("control DOWN", TIEmulator73Key.DOWNARROW),

    /* mid group */new KeystrokeMapping73(')', TIEmulator73Key.RIGHTPAREN), new KeystrokeMapping73('9', TIEmulator73Key.NINE), new KeystrokeMapping73('6', TIEmulator73Key.SIX), new KeystrokeMapping73('3', TIEmulator73Key.THREE), new KeystrokeMapping73('_', TIEmulator73Key.NEGATIVE), new KeystrokeMapping73("control UP", TIEmulator73Key.UPARROW),

    /* right group */
            new KeystrokeMapping73("control RIGHT", TIEmulator73Key.RIGHTARROW),
            new KeystrokeMapping73("control BACK_SPACE", TIEmulator73Key.CLEAR),
            new KeystrokeMapping73('^', TIEmulator73Key.CARET), new KeystrokeMapping73('/', TIEmulator73Key.DIVIDE), new KeystrokeMapping73('*', TIEmulator73Key.MULTIPLY), new KeystrokeMapping73('-', TIEmulator73Key.SUBTRACT), new KeystrokeMapping73('+', TIEmulator73Key.ADD), new KeystrokeMapping73("control ENTER", TIEmulator73Key.ENTER),

    /* menu softkeys */
            new KeystrokeMapping73("F1", TIEmulator73Key.YEQUALS),
            new KeystrokeMapping73("F2", TIEmulator73Key.WINDOW),
            new KeystrokeMapping73("F3", TIEmulator73Key.ZOOM),
            new KeystrokeMapping73("F4", TIEmulator73Key.TRACE),
            new KeystrokeMapping73("F5", TIEmulator73Key.GRAPH),

    };
}
