/*
 * Declares the operations a calculator emulator front end uses: pressing, holding and releasing
 * keys, saving and restoring state, pausing, file transfer to and from the calculator, screen
 * capture, and queries of modes and the current screen. In the shown implementations each key
 * method sends the key's toString() text to native code, and PushKeyDown also refreshes the value
 * that getLicenseStatus returns.
 */
package com.ti.eps.emu;

import com.ti.eps.link.TIStream;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public interface TIEmulator
{	
	public void PressKey(TIEmulatorKey keyName, boolean bWait);
	public void HoldKey(TIEmulatorKey keyName, int ticksWaitBeforeRelease);
	public void PushKeyDown(TIEmulatorKey keyName);
	public int ReleaseKey(TIEmulatorKey keyName, boolean bWaitForKeyAccepted);
	public void RestoreState(File stateFile) throws IOException;
	public void SaveCalculatorState(File stateFile) throws IOException;
	public void Pause();
	public void Continue();
	public void GoHome();
	public void SendFile(String fileName);
	public int GetFileTransferProgress(boolean bWait);
	public void getFile(String fileName, String destFolder, String destName);
	public boolean doesFileExist(String fileName);
	public String[] getDirectory();
	public BufferedImage GetScreen();
	public BufferedImage GetScreenNoCursor();
	public TIEmulatorScreenType getCurrentScreenType();
	public boolean isGraphDirty();
	public Object getAns();
	public float getEmulatedClockSpeed();
	public int getSpeedThrottleInterval();
	public Dimension getScreenDimension();
	
	public long GetActionHandle(String[] actions, TIEmulatorScreenType resultScreen);
	
	public boolean IsCalcOn();
	public boolean IsCalcRunning();
	public boolean in2ndMode();
	public boolean inAlphaMode();
	public boolean inAlphaLockMode();
	/**
	 * In the shown implementations this stays true until a PushKeyDown call has reported
	 * otherwise.
	 */
	public boolean getLicenseStatus();
	
	public void ConnectToStream(TIStream stream);
}
