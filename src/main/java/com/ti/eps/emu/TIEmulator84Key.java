package com.ti.eps.emu;

import java.io.Serializable;

/**
 * Keypad keys of the emulator. Only the constants below exist, because the constructor is private
 * and readResolve maps deserialized copies back onto them. The keys array is declared after the
 * constants because static fields are set in source order; moved above them, it would hold nulls.
 */
public final class TIEmulator84Key
    implements TIEmulatorKey, Serializable
{
    /*
     * Constructor
     */
    private
    TIEmulator84Key(String name, int keycode)
    {
        // Names are used as lookup keys by findKey, so each name in the table must be distinct.
        m_name = name;
        m_keycode = keycode;
    }

    /**
     *  Implementation of the TIEmulatorKey interface.  It returns a string
     *  with the name of the key
     *
     *  @returns A string representing the name of the KeyPad Key
     */
    public String
    toString()
    {
        return m_name;
    }

    /**
     *
     *  Implementing the TIEmulatorKey interface
     *
     *  @return This methods returns an int value which represents the key
     *  code for a TI Emulator key object is.
     */
    public int
    getKeyCode()
    {
        // NULL has key code 0. The other codes are fixed per constant and are not derived from the
        // name.
        return m_keycode;
    }

    /**
     *  This method is called to find a Key based on a string that represents
     *  the key.  The comparison is case sensitive.
     *
     *  @param keyName Name of the key to search for
     *
     *  @return If the key name is found then a TIEmulator84Key is returned
     *  otherwise null is returned
     */
    public static
    TIEmulator84Key findKey(String keyName)
    {
        // A null name gives null instead of throwing from keyName.equals.
        if (keyName == null) return null;

        TIEmulator84Key returnKey = null;

        // Scans every entry without stopping, so with duplicate names the last match would win.
        // NULL is not in keys, so findKey("'") returns null.
        for (int i = 0; i < keys.length; i++)
        {
            // Case sensitive: "enter" does not find ENTER, but "Enter" does.
            if (keyName.equals(keys[i].toString()))
                returnKey = keys[i];
        }

        return returnKey;
    }

    /**
     *  This method is called to find a Key based on a string that represents
     *  the key.  This method ignores the case of the string passed in and will
     *  compare the strings
     *
     *  @param keyName Name of the key to search for
     *
     *  @return If the key name is found then a TIEmulator84Key is returned
     *  otherwise null is returned
     */
    public static
    TIEmulator84Key findKeyIgnoreCase(String keyName)
    {
        // A null name gives null instead of throwing.
        if (keyName == null) return null;

        TIEmulator84Key returnKey = null;

        for (int i = 0; i < keys.length; i++)
        {
            // "ENTER", "enter" and "Enter" all find ENTER. If two names differed only in case, the
            // later one in keys would win.
            if (keyName.equalsIgnoreCase(keys[i].toString()))
                returnKey = keys[i];
        }

        return returnKey;
    }

    /**
     *  Keeps each key one instance: a deserialized key is replaced by the
     *  constant of the same name.
     *
     *  @return The constant whose name this key has
     */
    private Object
    readResolve()
    {
        // NULL is checked separately because it is not in keys, so findKey would turn it into
        // null. A name missing from the table also resolves to null.
        return m_name.equals(NULL.m_name) ? NULL : findKey(m_name);
    }

    /**
     *  This string represents the name of the key
     */
    private String m_name;
    /**
     *  This integer represents the key code.
     */
    private int m_keycode;
    /**
     * A constant of the NULL Key Pad constant
     */
    public static final TIEmulator84Key NULL = new TIEmulator84Key("\'",0);
    /**
     * A constant of the 0 Key Pad constant
     */
    public static final TIEmulator84Key ZERO = new TIEmulator84Key("0",0x30);
    /**
     * A constant of the 1 Key Pad constant
     */
    public static final TIEmulator84Key ONE = new TIEmulator84Key("1",0x31);
    /**
     * A constant of the 2 Key Pad constant
     */
    public static final TIEmulator84Key TWO = new TIEmulator84Key("2",0x32);
    /**
     * A constant of the SECOND Key Pad constant
     */
    public static final TIEmulator84Key SECOND =
        new TIEmulator84Key("2nd",0x60);
    /**
     * A constant of the 3 Key Pad constant
     */
    public static final TIEmulator84Key THREE = new TIEmulator84Key("3",0x33);
    /**
     * A constant of the 4 Key Pad constant
     */
    public static final TIEmulator84Key FOUR = new TIEmulator84Key("4",0x34);
    /**
     * A constant of the 5 Key Pad constant
     */
    public static final TIEmulator84Key FIVE = new TIEmulator84Key("5",0x35);
    /**
     * A constant of the 6 Key Pad constant
     */
    public static final TIEmulator84Key SIX = new TIEmulator84Key("6",0x36);
    /**
     * A constant of the 7 Key Pad constant
     */
    public static final TIEmulator84Key SEVEN = new TIEmulator84Key("7",0x37);
    /**
     * A constant of the 8 Key Pad constant
     */
    public static final TIEmulator84Key EIGHT = new TIEmulator84Key("8",0x38);
    /**
     * A constant of the 9 Key Pad constant
     */
    public static final TIEmulator84Key NINE = new TIEmulator84Key("9",0x39);
    /**
     * A constant of the ADD Key Pad constant
     */
    public static final TIEmulator84Key ADD = new TIEmulator84Key("Add",0x2b);
    /**
     * A constant of the ALPHA Key Pad constant
     */
    public static final TIEmulator84Key ALPHA =
        new TIEmulator84Key("Alpha",0x61);
    /**
     * A constant of the APPS Key Pad constant
     */
    public static final TIEmulator84Key APPS = new TIEmulator84Key("Apps",0x41);
    /**
     * A constant of the CARET Key Pad constant
     */
    public static final TIEmulator84Key CARET =
        new TIEmulator84Key("Caret",0x5e);
    /**
     * A constant of the CLEAR Key Pad constant
     */
    public static final TIEmulator84Key CLEAR =
        new TIEmulator84Key("Clear",0x43);
    /**
     * A constant of the COMMA Key Pad constant
     */
    public static final TIEmulator84Key COMMA =
        new TIEmulator84Key("Comma",0x2c);
    /**
     * A constant of the COS Key Pad constant
     */
    public static final TIEmulator84Key COS = new TIEmulator84Key("Cos",0x63);
    /**
     * A constant of the DECIMAL Key Pad constant
     */
    public static final TIEmulator84Key DECIMAL =
        new TIEmulator84Key("Decimal",0x2e);
    /**
     * A constant of the DEL Key Pad constant
     */
    public static final TIEmulator84Key DEL = new TIEmulator84Key("Del",0x64);
    /**
     * A constant of the DIVIDE Key Pad constant
     */
    public static final TIEmulator84Key DIVIDE =
        new TIEmulator84Key("Divide",0x2f);
    /**
     * A constant of the DOWNARROW Key Pad constant
     */
    public static final TIEmulator84Key DOWNARROW =
        new TIEmulator84Key("DownArrow",0x3b);
    /**
     * A constant of the ENTER Key Pad constant
     */
    public static final TIEmulator84Key ENTER =
        new TIEmulator84Key("Enter",0x65);
    /**
     * A constant of the GRAPH Key Pad constant
     */
    public static final TIEmulator84Key GRAPH =
        new TIEmulator84Key("Graph",0x25);
    /**
     * A constant of the LEFTARROW Key Pad constant
     */
    public static final TIEmulator84Key LEFTARROW =
        new TIEmulator84Key("LeftArrow",0x3c);
    /**
     * A constant of the LEFTPAREN Key Pad constant
     */
    public static final TIEmulator84Key LEFTPAREN =
        new TIEmulator84Key("LeftParen",0x28);
    /**
     * A constant of the LN Key Pad constant
     */
    public static final TIEmulator84Key LN = new TIEmulator84Key("Ln",0x4c);
    /**
     * A constant of the LOG Key Pad constant
     */
    public static final TIEmulator84Key LOG = new TIEmulator84Key("Log",0x6c);
    /**
     * A constant of the MATH Key Pad constant
     */
    public static final TIEmulator84Key MATH = new TIEmulator84Key("Math",0x6d);
    /**
     * A constant of the MODE Key Pad constant
     */
    public static final TIEmulator84Key MODE = new TIEmulator84Key("Mode",0x4d);
    /**
     * A constant of the MULTIPLY Key Pad constant
     */
    public static final TIEmulator84Key MULTIPLY =
        new TIEmulator84Key("Multiply",0x2a);
    /**
     * A constant of the NEGATIVE Key Pad constant
     */
    public static final TIEmulator84Key NEGATIVE =
        new TIEmulator84Key("Negative",0x5f);
    /**
     * A constant of the ON Key Pad constant
     */
    public static final TIEmulator84Key ON = new TIEmulator84Key("On",0x6f);
    /**
     * A constant of the PRGM Key Pad constant
     */
    public static final TIEmulator84Key PRGM = new TIEmulator84Key("Prgm",0x70);
    /**
     * A constant of the RIGHTARROW Key Pad constant
     */
    public static final TIEmulator84Key RIGHTARROW =
        new TIEmulator84Key("RightArrow",0x3e);
    /**
     * A constant of the RIGHTPAREN Key Pad constant
     */
    public static final TIEmulator84Key RIGHTPAREN =
        new TIEmulator84Key("RightParen",0x29);
    /**
     * A constant of the SIN Key Pad constant
     */
    public static final TIEmulator84Key SIN = new TIEmulator84Key("Sin",0x73);
    /**
     * A constant of the STAT Key Pad constant
     */
    public static final TIEmulator84Key STAT = new TIEmulator84Key("Stat",0x53);
    /**
     * A constant of the STO Key Pad constant
     */
    public static final TIEmulator84Key STO = new TIEmulator84Key("Sto",0x3d);
    /**
     * A constant of the SUBTRACT Key Pad constant
     */
    public static final TIEmulator84Key SUBTRACT =
        new TIEmulator84Key("Subtract",0x2d);
    /**
     * A constant of the TAN Key Pad constant
     */
    public static final TIEmulator84Key TAN = new TIEmulator84Key("Tan",0x74);
    /**
     * A constant of the TRACE Key Pad constant
     */
    public static final TIEmulator84Key TRACE =
        new TIEmulator84Key("Trace",0x24);
    /**
     * A constant of the UPARROW Key Pad constant
     */
    public static final TIEmulator84Key UPARROW =
        new TIEmulator84Key("UpArrow",0x3a);
    /**
     * A constant of the VARS Key Pad constant
     */
    public static final TIEmulator84Key VARS = new TIEmulator84Key("Vars",0x76);
    /**
     * A constant of the WINDOW Key Pad constant
     */
    public static final TIEmulator84Key WINDOW =
        new TIEmulator84Key("Window",0x40);
    /**
     * A constant of the INVERSE Key Pad constant
     */
    public static final TIEmulator84Key INVERSE =
        new TIEmulator84Key("X-1",0x69);
    /**
     * A constant of the SQUARED Key Pad constant
     */
    public static final TIEmulator84Key SQUARED =
        new TIEmulator84Key("X2",0x71);
    /**
     * A constant of the XVAR Key Pad constant
     */
    public static final TIEmulator84Key XVAR = new TIEmulator84Key("XVar",0x78);
    /**
     * A constant of the YEQUALS Key Pad constant
     */
    public static final TIEmulator84Key YEQUALS =
        new TIEmulator84Key("Y=",0x21);
    /**
     * A constant of the ZOOM Key Pad constant
     */
    public static final TIEmulator84Key ZOOM = new TIEmulator84Key("Zoom",0x23);


    /**
     * An array of all the keypad keys
     */
    public static final TIEmulator84Key[] keys =
    {
        ZERO,ONE,TWO,SECOND,THREE,FOUR,FIVE,SIX,SEVEN,EIGHT,NINE,
        ADD,ALPHA,APPS,CARET,CLEAR,COMMA,COS,DECIMAL,DEL,DIVIDE,DOWNARROW,
        ENTER,GRAPH,LEFTARROW,LEFTPAREN,LN,LOG,MATH,MODE,MULTIPLY,NEGATIVE,
        ON,PRGM,RIGHTARROW,RIGHTPAREN,SIN,STAT,STO,SUBTRACT,TAN,TRACE,
        UPARROW,VARS,WINDOW,INVERSE,SQUARED,XVAR,YEQUALS,ZOOM
    };
}
