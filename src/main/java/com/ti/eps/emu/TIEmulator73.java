package com.ti.eps.emu;

import com.ti.eps.emu84.app.UserPropertyManagement;
import com.ti.eps.fileUtilities.FileCopy;
import com.ti.eps.link.TIStream;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;

/**
 * JNI-backed emulator with a 96x64 monochrome LCD. Each object owns one native emulator, created
 * in the constructor and destroyed in finalize.
 */
public class TIEmulator73 implements TIEmulator, IMultiScreenEmulator
{
	public long m_pEmu = 0; // holder for emulator pointer
	
	static final int m_width = 96;
	static final int m_height = 64;
	//768 bytes are used to represent the LCD of the emulator
	public static final int m_lcdbytes_len = 768;  // holder for number of bytes of LCD data
	private BufferedImage m_screen; //the buffered image of the screen
	private byte[] m_screenbytes; //the byte array that is returned from the emulator
	
	//License check result reported by the emulator, updated on each key push
	private boolean isLicenseValid = true;

	public Dimension getScreenDimension()
	{
		return new Dimension(m_width, m_height);
	}

	public TIEmulator73()
	{
		// Create the emulator
		CreateEmulator();

		// Create monochrome image of correct size
		m_screen = new BufferedImage(m_width, m_height,BufferedImage.TYPE_BYTE_BINARY); 
		// Create byte[] array that will hold data from LCD retrieved from emulator
		m_screenbytes = new byte[m_lcdbytes_len];
	}
	
	 /**
	  * The native emulator is released only when this object is finalized, so its lifetime follows
	  * the garbage collector.
	  */
	 @Override
	public void finalize()
	{
		// destroy the emulator
		DestroyEmulator();
	}
	
	
	//* JNI LIBRARY raw native methods */
	protected final static String[] JNILIBS = {
		"TIEmulator"
	};
	static {
		// Runs once, when the class is initialized, before any native method here can be called. A
		// load failure is only printed, and later native calls then throw UnsatisfiedLinkError.
		TIEmulator73.loadLibraries(TIEmulator73.JNILIBS);
	}
	protected static void loadLibraries(String[] libnames) {
		for (int idx = 0; idx < libnames.length; idx++)
			TIEmulator73.loadLibrary(libnames[idx]);
	}
	/**
	 * Tries java.library.path first, then the platform file name in the working directory, e.g.
	 * "TIEmulator" becomes TIEmulator.dll on Windows. Errors are printed, not thrown. A repeat
	 * load of the same name from the same class loader is ignored.
	 */
	protected static void loadLibrary(String libname) {
		try {
			System.out.println("loading JNI "+libname
					+" from java.library.path: "
					+System.getProperty("java.library.path"));
			System.loadLibrary(libname);
			}
	   	catch (UnsatisfiedLinkError err1) {
			try {
				System.err.println(err1);
				File file = new File(".", System.mapLibraryName(libname));
				System.out.println("loading JNI "+libname
							+" from "+file.getAbsolutePath());
				System.load(file.getAbsolutePath());
			}
			catch (UnsatisfiedLinkError err2) {
				System.err.println(err2);
			}
		}
	}
	private native void CreateEmulator();
	private native void DestroyEmulator();
	private native void GetScreenData(byte[] screenData);
	private native void PressKey(String keyName, boolean bWait);
	private native void HoldKey(String keyName, int ticksWaitBeforeRelease);
	private native boolean PushKeyDown(String keyName);
	private native int ReleaseKey(String keyName, boolean bWaitForKeyAccepted);
	private native void GetNonPersistentActionScreen(long action, byte[] screenData);
	private native void WaitForCursorOff();
	
	public void PressKey(TIEmulatorKey keyName, boolean bWait) {
		PressKey(keyName.toString(), bWait);
	}
	public void HoldKey(TIEmulatorKey keyName, int ticksWaitBeforeRelease) {
		HoldKey(keyName.toString(), ticksWaitBeforeRelease);
	}
	/**
	 * This is the only place isLicenseValid changes, so it reads true until the first key push.
	 */
	public void PushKeyDown(TIEmulatorKey keyName) {
		//The native call returns the current license status
		this.isLicenseValid = PushKeyDown(keyName.toString());
	}
	public int ReleaseKey(TIEmulatorKey keyName, boolean bWaitForKeyAccepted) {
		return ReleaseKey(keyName.toString(), bWaitForKeyAccepted);
	}
	
	//////////////////

	public void RestoreState(final File stateFile) throws IOException {
		// The native side reads a private temp copy, never the caller's file. The copy is deleted
		// at JVM exit, not when this call returns.
		final File tempFile = File.createTempFile("TISV", ".73state", UserPropertyManagement.getTempFolder());
		tempFile.deleteOnExit();
		FileCopy.copy(stateFile, tempFile);
		RestoreState(tempFile.getAbsolutePath());
	}

	/**
	 * stateFile is written only by the copy, after the native save has returned.
	 */
	public void SaveCalculatorState(final File stateFile) throws IOException {
		final File tempFile = File.createTempFile("TISV", ".73state", UserPropertyManagement.getTempFolder());
		tempFile.deleteOnExit();
		SaveCalculatorState(tempFile.getAbsolutePath());
		FileCopy.copy(tempFile, stateFile);
	}

	private native void RestoreState(String stateFilePath);
	private native void SaveCalculatorState(String stateFilePath);

	public native void Pause();
	public native void Continue();
	public native void GoHome();
	public native void SendFile(String fileName);
	public native int GetFileTransferProgress(boolean bWait);
	public native void getFile(String fileName, String destFolder, String destName);
	public native boolean doesFileExist(String fileName);

	/** List of files and folders on the calculator.
	 * @return List of files and folders on the calculator.
	 */
	public native String[] getDirectory();
	public native void ConnectToStream(TIStream stream);
	public native boolean shouldLastKeyTriggerNonPersistentAction();
	public native boolean IsCalcOn();
	public native boolean IsCalcRunning();
	public native boolean in2ndMode(); 
	public native boolean inAlphaMode();
	public native boolean inAlphaLockMode();
	public native Object getAns();
	public native float getEmulatedClockSpeed();
	public native int getSpeedThrottleInterval();
	public native long GetActionHandle(String[] actions, int screenIndex);
	public native boolean PrepForNonPersistentActions();
	public native void DoNonPersistentActions(long[] actions, boolean bWait);
	public native void DoNonPersistentAction(long action, boolean bWait);
	protected native int getCurrentScreenTypeIndex();
	public native boolean isGraphDirty();

	
	/**
	 * The native side takes the screen as an int index, not as the enum.
	 */
	public long GetActionHandle(String[] actions, TIEmulatorScreenType resultScreen) {
		return GetActionHandle(actions, resultScreen.getEnumIndex());
	}
	
	public TIEmulatorScreenType getCurrentScreenType() {
		return TIEmulatorScreenType.getByEnumIndex(getCurrentScreenTypeIndex());
	}

	
	/**
	 * The native call fills the image's own raster, which is 12 bytes per row * 64 rows = 768
	 * bytes. Every call returns the same image and overwrites it, so callers that keep a frame
	 * must copy it.
	 */
	public BufferedImage GetScreen()
	{
		final DataBufferByte databuf = (DataBufferByte)m_screen.getRaster().getDataBuffer();
		
		// Grab bytes from emulator directly into the image buffer
		GetScreenData(databuf.getData());

		return m_screen;
	}
	
	/**
	 * Waits for the cursor blink to go off only while the calculator runs; otherwise it returns
	 * the screen at once.
	 */
	public BufferedImage GetScreenNoCursor()
	{
		if(IsCalcRunning()){
			WaitForCursorOff();
		}
		return GetScreen();
	}



    /**
     * A new image is built on each call, so unlike GetScreen a later call does not overwrite the
     * result.
     */
    public BufferedImage GetNonPersistentActionScreen(final long action) {
		final BufferedImage screenNonPersistent = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_BINARY);
		final DataBufferByte databuf = (DataBufferByte)screenNonPersistent.getRaster().getDataBuffer();

		GetNonPersistentActionScreen(action, databuf.getData());
		return screenNonPersistent;
	}


	/**
	 * Returns the license status reported by the emulator on the last key push.
	 */
	
	public boolean getLicenseStatus(){
		return isLicenseValid;
	}
}
