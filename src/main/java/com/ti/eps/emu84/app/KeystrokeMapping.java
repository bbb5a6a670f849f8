package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator84Key;

import javax.swing.KeyStroke;

/**
 * An entry in the mapping table from PC keystrokes to TI-84 keys
 * (TIEmulator84Key), read by the bitmap faceplate; KeystrokeMapping73 is the
 * TI-73 table. The stroke is a KeyStroke or, for a typed character, a
 * Character.
 */
class KeystrokeMapping {
	/**
	 * Either a KeyStroke or a Character, so readers must check the type before comparing.
	 */
	public Object stroke;
	/**
	 * The normal table holds 50 entries, one per key; CLEAR is also reached from ESCAPE through
	 * smartPadAppKeys.
	 */
	public TIEmulator84Key key;

	/**
	 * The string uses KeyStroke.getKeyStroke syntax, such as "F6" or "control DELETE"; a string
	 * that does not parse leaves stroke null.
	 */
	protected KeystrokeMapping(String keyStrokeString, TIEmulator84Key key) {
		this.stroke = KeyStroke.getKeyStroke(keyStrokeString);
		this.key = key;
	}

	protected KeystrokeMapping(char c, TIEmulator84Key key) {
		// Boxed so it fits the same Object field as a KeyStroke; Character equals compares the
		// char value, so 'M' and 'm' differ.
		this.stroke = Character.valueOf(c);
		this.key = key;
	}

	/**
	 * The default mapping from keystrokes to the 50 TI-84 keys.
	 */
	static final KeystrokeMapping[] normalKeyMapping = {

	/* general keys */
			new KeystrokeMapping("F6", TIEmulator84Key.SECOND),
			new KeystrokeMapping("F7", TIEmulator84Key.ALPHA),
			new KeystrokeMapping("F8", TIEmulator84Key.MATH),
			new KeystrokeMapping('M', TIEmulator84Key.MODE),
			new KeystrokeMapping('A', TIEmulator84Key.APPS),
			new KeystrokeMapping('P', TIEmulator84Key.PRGM),
			new KeystrokeMapping('V', TIEmulator84Key.VARS),
			new KeystrokeMapping('L', TIEmulator84Key.STAT),
			new KeystrokeMapping('N', TIEmulator84Key.STO),
			new KeystrokeMapping('O', TIEmulator84Key.ON),
			new KeystrokeMapping('X', TIEmulator84Key.XVAR),
			new KeystrokeMapping('Q', TIEmulator84Key.SQUARED),
			new KeystrokeMapping('I', TIEmulator84Key.INVERSE),
			new KeystrokeMapping('S', TIEmulator84Key.SIN),
			new KeystrokeMapping('C', TIEmulator84Key.COS),
			new KeystrokeMapping('T', TIEmulator84Key.TAN),
			new KeystrokeMapping('G', TIEmulator84Key.LOG),
			new KeystrokeMapping('E', TIEmulator84Key.LN),

	/* number pad */
			new KeystrokeMapping('0', TIEmulator84Key.ZERO),
			new KeystrokeMapping('1', TIEmulator84Key.ONE),
			new KeystrokeMapping('2', TIEmulator84Key.TWO),
			new KeystrokeMapping('3', TIEmulator84Key.THREE),
			new KeystrokeMapping('4', TIEmulator84Key.FOUR),
			new KeystrokeMapping('5', TIEmulator84Key.FIVE),
			new KeystrokeMapping('6', TIEmulator84Key.SIX),
			new KeystrokeMapping('7', TIEmulator84Key.SEVEN),
			new KeystrokeMapping('8', TIEmulator84Key.EIGHT),
			new KeystrokeMapping('9', TIEmulator84Key.NINE),
			new KeystrokeMapping('.', TIEmulator84Key.DECIMAL),
			new KeystrokeMapping('_', TIEmulator84Key.NEGATIVE),
			new KeystrokeMapping(',', TIEmulator84Key.COMMA),
			new KeystrokeMapping('(', TIEmulator84Key.LEFTPAREN),
			new KeystrokeMapping(')', TIEmulator84Key.RIGHTPAREN),

	/* operators */
			new KeystrokeMapping('^', TIEmulator84Key.CARET),
			new KeystrokeMapping('/', TIEmulator84Key.DIVIDE),
			new KeystrokeMapping('*', TIEmulator84Key.MULTIPLY),
			new KeystrokeMapping('-', TIEmulator84Key.SUBTRACT),
			new KeystrokeMapping('+', TIEmulator84Key.ADD),

	/* editing and arrows */
			new KeystrokeMapping("control DELETE", TIEmulator84Key.DEL),
			new KeystrokeMapping("control BACK_SPACE", TIEmulator84Key.CLEAR),
			new KeystrokeMapping("control ENTER", TIEmulator84Key.ENTER),
			new KeystrokeMapping("control LEFT", TIEmulator84Key.LEFTARROW),
			new KeystrokeMapping("control RIGHT", TIEmulator84Key.RIGHTARROW),
			new KeystrokeMapping("control UP", TIEmulator84Key.UPARROW),
			new KeystrokeMapping("control DOWN", TIEmulator84Key.DOWNARROW),

	/* menu softkeys */
			new KeystrokeMapping("F1", TIEmulator84Key.YEQUALS),
			new KeystrokeMapping("F2", TIEmulator84Key.WINDOW),
			new KeystrokeMapping("F3", TIEmulator84Key.ZOOM),
			new KeystrokeMapping("F4", TIEmulator84Key.TRACE),
			new KeystrokeMapping("F5", TIEmulator84Key.GRAPH),
	};

	/**
	 * Further keystrokes, beside the normal map, for keys that have a key of
	 * their own on the PC keyboard.
	 */
	static final KeystrokeMapping[] smartPadAppKeys = {
			new KeystrokeMapping("ESCAPE", TIEmulator84Key.CLEAR),
	};
}
