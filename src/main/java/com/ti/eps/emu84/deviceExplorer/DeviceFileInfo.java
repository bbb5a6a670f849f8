package com.ti.eps.emu84.deviceExplorer;

import java.util.Map;

/**
 * Holidng File Information about a file in the device directory.
 * <br>
 */
public class DeviceFileInfo {
	/**
	 * These IDs are indexes into s_fieldNames and into the arrays used by toStringArray and
	 * fromStringArray. Keep all three in the same order.
	 */
	public static final int NAME_FIELD_ID = 0;		// -- The name of file on the device.
	public static final int TYPE_FIELD_ID = 1;		// -- The type of the file.
	public static final int SIZE_FIELD_ID = 2;		// -- The size of the data for the file on the device.
	public static final int MEM_TYPE_FIELD_ID = 3;	// -- Whether the file is in RAM or archive.

	private String m_name;
	private String m_type;
	private int m_size;
	private String m_memType;

	private static String[]	s_fieldNames = { "Name",
		"Type",
		"Size",
		"Ram/Archive"  };

	static TypeExtensionPair[] s_typeExtensionArray;



	/**
	 * Type-Extension pair static data members:
	 */
	static {
		// Several types share one extension. For example, every list type maps to ".73l", so the
		// type cannot be recovered from the extension.
		s_typeExtensionArray = new TypeExtensionPair[] {
				new TypeExtensionPair("AppVariable", ".73v"),
				new TypeExtensionPair("FlashApp", ".73k"),

				//lists
				new TypeExtensionPair("List", ".73l"),
				new TypeExtensionPair("Real[]", ".73l"),
				new TypeExtensionPair("RealList", ".73l"),
				new TypeExtensionPair("Complex[]", ".73l"),
				new TypeExtensionPair("Categorical[]", ".73l"),

				//matrix
				new TypeExtensionPair("RealMatrix", ".73m"),
				new TypeExtensionPair("Real[][]", ".73m"),

				//number 
				new TypeExtensionPair("Real", ".73n"),
				new TypeExtensionPair("Fraction", ".73n"),
				new TypeExtensionPair("UnitFraction", ".73n"),
				new TypeExtensionPair("ReducedSimpleFraction", ".73n"),
				new TypeExtensionPair("ReducedMixedFraction", ".73n"),
				new TypeExtensionPair("UnReducedSimpleFraction", ".73n"),
				new TypeExtensionPair("UnReducedMixedFraction", ".73n"),

				//other types
				new TypeExtensionPair("Constant", ".73c"),
				new TypeExtensionPair("ParametricGdb", ".73d"),
				new TypeExtensionPair("PolarGdb", ".73d"),
				new TypeExtensionPair("PolarRange", ".73d"),
				new TypeExtensionPair("DiffEqRange", ".73r"),
				new TypeExtensionPair("ParametricRange", ".73r"),
				new TypeExtensionPair("Function", ".73f"),
				new TypeExtensionPair("NativeFunction", ".73f"),
				new TypeExtensionPair("GeometryFigure", ".73a"),
				new TypeExtensionPair("GeometryMacro", ".73x"),
				new TypeExtensionPair("Group", ".73g"),
				new TypeExtensionPair("Picture", ".73i"),
				new TypeExtensionPair("Program", ".73p"),
				new TypeExtensionPair("ProtProgram", ".73p"),
				new TypeExtensionPair("String", ".73s"),
				new TypeExtensionPair("FlashCertificate", ".73q"),
				new TypeExtensionPair("WindowRange", ".73w"),
				new TypeExtensionPair("UserZoomWin", ".73z"),
				new TypeExtensionPair("TableSetup", ".73t"),
				new TypeExtensionPair("BackupImage", ".73b"),
				new TypeExtensionPair("BaseCode", ".73u"),
				new TypeExtensionPair("Equation", ".73y")
		};
	}

	/***
	 * This static data mamber is the map from datatype to file extension,
	 * which duplciates the information in TypeEXtensionArray.
	 */
	static Map s_typeExtensionMap = TypeExtensionPair.ArrayToMap(s_typeExtensionArray);

	/**
	 * Crates a device data information object:
	 * @param name name to register
	 * @param type data  type of object
	 * @param size lenght of the data type
	 * @param memType stored in flash or rambased.
	 */
	public DeviceFileInfo(String name, String type,
			int size, String memType) {
		m_name = name;
		m_type = type;
		m_size = size;
		m_memType = memType;
	}

	/**
	 * Obtains the name of device info.
	 * @return name of electronic object
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Gets the Data TYpe associated to object.
	 * @return data type of electronic object.
	 */
	public String getType() {
		return m_type;
	}

	/**
	 * Gets the size of the calculator object.
	 * @return size of data associated to object in calculator
	 */
	public int getSize() {
		return m_size;
	}

	/**
	 * Gets the memory type to store the object.
	 * @return type of memory used in calculator.
	 */
	public String getMemType() {
		return m_memType;
	}

	/**
	 * Generates the computer-side file name for saving the data.
	 * @return the name with '/' replaced by '_' plus the extension for its type.
	 */
	public String getComputerFileName() {
		//lookup suffix for the type.
		Object mappedExtension = s_typeExtensionMap.get(getType());
		// An unmapped type, or a non-String mapped value, gives ".bad".
		String extension = ".bad";
		if( (mappedExtension != null) && ( mappedExtension instanceof String ) )
			extension = (String) mappedExtension;

		// '/' is replaced because the name is joined to a directory with new File(dir, name). For
		// example, name "A/B" with type "Program" becomes "A_B.73p".
		String fixedName = getName().replace('/', '_');
		return (fixedName + extension);
	}

	/**
	 * Gets number of elements required for storing the file information.
	 * @return number of fields
	 */
	public static int getNumElements() {
		// Always 4, one per field ID.
		return s_fieldNames.length;
	}

	/**
	 * Generates the file infroamtion in string form.
	 * @return the fields of the file information as strings
	 */
	public String[] toStringArray() {
		String[] array = new String[getNumElements()];
		array[NAME_FIELD_ID] = m_name;
		array[TYPE_FIELD_ID] = m_type;
		array[SIZE_FIELD_ID] = Integer.toString(m_size);
		array[MEM_TYPE_FIELD_ID] = m_memType;
		return array;
	}

	/**
	 * Factory method for making DeviceFileInfo objects
	 * @param linkModuleFileInfoStr string that contains the serialized FileInfo
	 * @return the constructed file information object.
	 */
	public static DeviceFileInfo fromLMString(String linkModuleFileInfoStr) {
		//The information arrives as semicolon-delimited fields:
		//name;type;size;memType
		String delimit = ";";
		// At least four pieces are required, or indexing throws; extra pieces are ignored. split
		// drops trailing empty strings, so "A;Real;9;" yields three pieces and throws. A
		// non-numeric size throws NumberFormatException.
		String pieces[] = linkModuleFileInfoStr.split(delimit);

		//An "Equation" whose name contains "C" is reported as a constant.
		if (pieces[1].equals("Equation") && pieces[0].contains("C")) {
			// The new type makes getComputerFileName pick ".73c" instead of ".73y".
			pieces[1] = "Constant";
		}

		return new DeviceFileInfo(pieces[0],
				pieces[1],
				Integer.parseInt(pieces[2]),
				pieces[3]);
	}

	/**
	 * Factory method for making DeviceFileInfos from a String array.
	 * @param strArray 
	 * @return the constructed file information object.
	 */
	public static DeviceFileInfo fromStringArray(String[] strArray) {
		// Needs at least getNumElements() entries, and the size entry must parse as an int.
		String name = strArray[NAME_FIELD_ID];
		String type = strArray[TYPE_FIELD_ID];
		String sizeStr = strArray[SIZE_FIELD_ID];
		int size = Integer.parseInt(sizeStr);
		String memType = strArray[MEM_TYPE_FIELD_ID];
		return new DeviceFileInfo(name, type, size, memType);
	}

	/**
	 * Obtains list of all persistent data members.
	 * @return the names of the fields.
	 */
	public static String[] getFieldNames() {
		// Returns the shared array itself, so changes by a caller alter the names for every
		// instance.
		return s_fieldNames;
	}

}
