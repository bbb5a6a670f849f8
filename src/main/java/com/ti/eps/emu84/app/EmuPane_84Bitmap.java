package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACImageButton;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulator84VirtualKey;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.action.EmulatorKeyPressAction;
import com.ti.eps.emu84.app.action.EmulatorKeyReleaseAction;
import com.ti.eps.fileUtilities.FileCopy;
import com.ti.util.CleanStartThread;
import com.ti.util.Logger;
import com.ti.util.TIAppResources;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * 
 * Defines the TI Emulator User Interface (or as much as possible)
 * 
 */
public class EmuPane_84Bitmap extends EmuPane implements ITestAgency, ActionListener
{

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the logger for this class
	 */
	private static final Logger LOG = Logger.getInstance(EmuPane.class);
		
	/**
	 * 
	 * The name of the default .84state resource shipped with the software.
	 */
	//todo: Re-factor this so there is no hard-coded name in the code
	protected static String nameOf84SEStateResource = "TI84PSE-default.84state";

	/**
	 * The CalcScreen, used to show screen shots.
	 */
	protected static CalcScreen s_calcScreen;

	/**
	 * The CalcScreen, used to show screen shots.
	 */
	protected static CalcScreen s_bigcalcScreen;

	protected static boolean s_bigcalcScreenResizing = false;

	protected static Dimension s_sizeScreen = null;

	/**
	 * Timer used to update the screen shot onto the emu-pane.
	 * 
	 */
	protected static Timer s_timerScreenUpdate;

	protected static Timer s_timerBigScreenUpdate;

	/**
	 * Index 0 is null, which stands for no modifier mode.
	 */
	protected static TIEmulatorKey[] modifierKeys = { null, TIEmulator84Key.SECOND, TIEmulator84Key.ALPHA };

	protected TIEmulatorKey m_currentKeyModifier = null;

	/**
	 * Image buttons for each calculator key
	 * 
	 */
	protected ACImageButton[] calc_btn_arr = new ACImageButton[TIEmulator84Key.keys.length];

	protected JLabel m_calcImage;

	protected Point m_ptScreen = new Point(47, 65);

	protected IApplicationMain applicationMain = null;

	protected double zoom = 2.0D;

	protected int screenPositionX = 47;

	protected int screenPositionY = 65;

	protected String m_faceColor = "";

	protected HashMap m_keysHeldDown = new HashMap();

	protected HashMap emulatorKeyToCalcButton = new HashMap();

	@Override
	public String getFaceColor()
	{
		return m_faceColor;
	}

	@Override
	public void setFaceColor(String faceColor)
	{
		// A null colour throws NullPointerException. An unchanged colour skips the rebuild.
		if (m_faceColor.compareTo(faceColor) == 0)
			return;

		doSetFaceColor(faceColor);
	}

	protected void doSetFaceColor(String faceColor)
	{
		m_faceColor = faceColor;
		// m_calcImage is null only on the first call. Later calls remove the old base image before
		// adding the new one.
		if (m_calcImage != null)
			remove(m_calcImage);

		TIAppResources resources = new TIAppResources(m_faceSizeName, Locale.getDefault());
		m_calcImage = new JLabel(Utils.getResourceIcon(m_faceColor + "EmulatorBaseIcon", resources));
		m_calcImage.setBounds(getInsets().left, getInsets().top, m_calcImage.getPreferredSize().width,
				m_calcImage.getPreferredSize().height);

		m_calcImage.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		add(m_calcImage, JLayeredPane.DEFAULT_LAYER);
	}

	protected String m_faceSizeName = "";

	@Override
	public String getFaceSize()
	{
		return m_faceSizeName;
	}

	@Override
	public void setFaceSize(String faceSizeName)
	{
		// A null size throws NullPointerException. An unchanged size skips the rebuild.
		if (m_faceSizeName.compareTo(faceSizeName) == 0)
			return;

		doSetFaceSize(faceSizeName);
	}

	protected void doSetFaceSize(String faceSizeName)
	{
		m_faceSizeName = faceSizeName;
		TIAppResources resources = new TIAppResources(faceSizeName, Locale.getDefault());

		// The base image has to be rebuilt for the new size before the pane's size is read from
		// its preferred size.
		doSetFaceColor(m_faceColor);

		Dimension size = new Dimension(m_calcImage.getPreferredSize().width, m_calcImage.getPreferredSize().height);
		setPreferredSize(size);
		setMaximumSize(size);
		setMinimumSize(size);

		// Keys missing from the face resources keep the current values. A value that does not
		// parse throws NumberFormatException.
		zoom = Double.parseDouble(resources.getString("EmulatorScreen.Zoom", String.valueOf(zoom)));

		screenPositionX = Integer.parseInt(resources.getString("EmulatorScreen.X-Position", String
				.valueOf(screenPositionX)));

		screenPositionY = Integer.parseInt(resources.getString("EmulatorScreen.Y-Position", String
				.valueOf(screenPositionY)));

		// The buttons are recreated because their actions capture m_faceSizeName. The
		// key-to-button map is re-filled from the new buttons.
		for (int i = 0; i < calc_btn_arr.length; i++)
		{
			if (calc_btn_arr[i] != null)
				remove(calc_btn_arr[i]);
			calc_btn_arr[i] = addImageButton(TIEmulator84Key.keys[i]);
			emulatorKeyToCalcButton.put(calc_btn_arr[i].getKey(), calc_btn_arr[i]);
		}

		// Built only while still null. Smart-pad entries go in after the normal ones, so on a
		// shared stroke the smart-pad key wins.
		if (keyboardStrokeToEmulatorKey == null)
		{
			keyboardStrokeToEmulatorKey = new HashMap();

			for (int i = 0; i < KeystrokeMapping.normalKeyMapping.length; i++)
			{
				keyboardStrokeToEmulatorKey.put(KeystrokeMapping.normalKeyMapping[i].stroke,
						KeystrokeMapping.normalKeyMapping[i].key);
			}

			for (int i = 0; i < KeystrokeMapping.smartPadAppKeys.length; i++)
			{
				keyboardStrokeToEmulatorKey.put(KeystrokeMapping.smartPadAppKeys[i].stroke,
						KeystrokeMapping.smartPadAppKeys[i].key);
			}
		}

		// One empty set per entry of modifierKeys, including the null key for no mode.
		// isKeyDisabled and updateDisabledKeys need a set for every value getModifierPerMode can
		// return.
		if (modifierToDisableKeysSet == null)
		{
			modifierToDisableKeysSet = new HashMap();
			for (int i = 0; i < modifierKeys.length; i++)
			{
				modifierToDisableKeysSet.put(modifierKeys[i], new HashSet());
			}
		}
	}

	@Override
	public ACImageButton getACImageButton(int ind)
	{
		return calc_btn_arr[ind];
	}

	@Override
	public ACImageButton getACImageButton(TIEmulatorKey k)
	{
		return (ACImageButton) emulatorKeyToCalcButton.get(k);
	}

	/**
	 * 
	 * Constructor
	 */
	public EmuPane_84Bitmap(IApplicationMain appMainForm, String faceSizeName, String faceColor) throws FileNotFoundException
	{
		this(appMainForm, faceSizeName, faceColor, true);
	}

	public EmuPane_84Bitmap(IApplicationMain appMainForm, String faceSizeName, String faceColor,
			boolean attemptLoadUsersCurrentState) throws FileNotFoundException
	{
		initEmulator(attemptLoadUsersCurrentState);

		applicationMain = appMainForm;
		setBackground(Color.WHITE);
		
		// The colour is stored directly rather than set through setFaceColor. doSetFaceSize builds
		// the base image from both size and colour, and setFaceColor would build it before the
		// size name is set.
		m_faceColor = faceColor;

		doSetFaceSize(faceSizeName);

        // s_calcScreen exists only after initEmulator, and m_calcImage only after doSetFaceSize,
        // so these calls must stay after both.
        m_calcImage.setFocusable(true);
        s_calcScreen.setFocusable(true);
		setFocusable(true);


		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				super.mousePressed(e);

				EmuPane_84Bitmap.this.requestFocus();
			}
		});
	}

	/**
	 * Creates the shared emulator and its screens once, then loads the
	 * user's saved state or the default state.
	 * 
	 * @throws FileNotFoundException 
	 */
	@Override
	public void initEmulator(boolean attemptLoadUsersCurrentState) throws FileNotFoundException
	{

		// The emulator and both screens are static and shared. Only the first call creates them;
		// later calls return here, keep the running state and ignore attemptLoadUsersCurrentState.
		synchronized (getClass())
		{
			// Initialise the emulator engines
			if (null != s_emu)
				return;

			s_emu = new TIEmulator84();

			s_sizeScreen = s_emu.getScreenDimension();

			// Create the Calculator screens with a blank white image
			BufferedImage scrBlank = new BufferedImage(s_sizeScreen.width, s_sizeScreen.height,
					BufferedImage.TYPE_BYTE_BINARY);
			Graphics2D grph = scrBlank.createGraphics();
			grph.setColor(Color.white);
			grph.fill(new Rectangle2D.Double(0, 0, scrBlank.getWidth(), scrBlank.getHeight()));
			grph.dispose();
			s_calcScreen = new CalcScreen(scrBlank);
			s_calcScreen.setBorderWidth(0);

			s_bigcalcScreen = new CalcScreen(scrBlank);
			s_bigcalcScreen.setBorderWidth(3);

			/*
			 * Try to load the last-saved emu-state, otherwise load a nominally
			 * reasonable default state
			 */
			if (attemptLoadUsersCurrentState)
			{
				File file = new File(UserPropertyManagement.getUserDataPath(), "current.84state");
				LoadEmulatorState(file);
			}
			else
			{
				LoadEmulatorState(null);
			}
		}

	}

	protected ACImageButton addImageButton(TIEmulator84Key buttonKey)
	{
		ACImageButton imageButton = new ACImageButton(new EmulatorKeyReleaseAction(buttonKey, m_faceSizeName,
				applicationMain));
		imageButton.setPressAction(new EmulatorKeyPressAction(buttonKey, m_faceSizeName, applicationMain));

		add(imageButton, JLayeredPane.PALETTE_LAYER);
		return imageButton;
	}

	@Override
	public void addKeyPressListenerToImageButtons()
	{
		keyPressMediatorSource.addActionListener(this);
	}

	@Override
	public void removeKeyPressListenerFromImageButtons()
	{
		keyPressMediatorSource.removeActionListener(this);
	}

	private ACImageButton m_currentButtonDown = null;

	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		Object actionSource = actionEvent.getSource();

		if (actionSource instanceof KeyEvent)
		{
			KeyEvent e = (KeyEvent) actionSource;

			ACImageButton button = getButtonFromKeyEvent(e);

			if (button != null)
			{
				if (actionEvent.getID() == KeyEvent.KEY_PRESSED)
				{
					// Only one button is shown down at a time. Pressing a second key raises the
					// first one.
					if (m_currentButtonDown != null)
						m_currentButtonDown.up();

					button.down();
					m_currentButtonDown = button;
				}
				else if (actionEvent.getID() == KeyEvent.KEY_RELEASED)
				{
					// A release only raises the button if it is the one currently down. Releasing
					// a key whose button was already raised does nothing.
					if (m_currentButtonDown == button)
					{
						button.up();
						m_currentButtonDown = null;
					}
				}
			}

			// Enter and Space are always marked consumed, whether or not they matched a button.
			if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)
			{
				e.consume();
			}
		}
	}

	protected ACImageButton getButtonFromKeyEvent(KeyEvent e)
	{
		ACImageButton button = null;

		transNumericPadToNormalKey(e);
		// Both the old and the extended modifier masks are added, so the keystroke carries both
		// bit sets.
		int modifiers = e.getModifiersEx() + e.getModifiers();
		char keychar = e.getKeyChar();
		if (e.getID() == KeyEvent.KEY_PRESSED)
		{
			// A held key sends repeated KEY_PRESSED events. Only the first press of a key code is
			// cached and mapped; later presses return null until the release removes the entry, so
			// the button goes down once.
			if (m_keysHeldDown.get(new Integer(e.getKeyCode())) != null)
				return null; // need to eat up repeat keys

			m_keysHeldDown.put(new Integer(e.getKeyCode()), e);
		}
		else if (e.getID() == KeyEvent.KEY_RELEASED)
		{
			// The release is mapped with the modifiers and character cached from the press,
			// because Shift or Ctrl may already be up. The release then finds the same button the
			// press found.
			KeyEvent cachedEvent = (KeyEvent) m_keysHeldDown.remove(new Integer(e.getKeyCode()));
			if (cachedEvent != null)
			{
				modifiers = cachedEvent.getModifiersEx() + cachedEvent.getModifiers();
				keychar = cachedEvent.getKeyChar();
			}
		}

		KeyStroke keystroke = KeyStroke.getKeyStroke(e.getKeyCode(), modifiers);
		// The typed character is tried first. The keystroke of key code plus modifiers is the
		// fallback.
		button = (ACImageButton) emulatorKeyToCalcButton.get(keyboardStrokeToEmulatorKey.get(new Character(keychar)));
		if (null == button)
		{
			button = (ACImageButton) emulatorKeyToCalcButton.get(keyboardStrokeToEmulatorKey.get(keystroke));
		}

		if (null == button)
		{
			// There's a special case here.
			// The modifier of a key may have been consumed by the java
			// component so only the physical key-code arrives here.
			// For the plain special keys (arrows, delete, backspace, enter)
			// we fall back to the Ctrl-held key mapping.

			if (isPlainVersionOfSpecialKey(e))
			{
				KeyStroke keystrokeWithCtrl = KeyStroke.getKeyStroke(e.getKeyCode(), InputEvent.CTRL_DOWN_MASK);
				button = (ACImageButton) emulatorKeyToCalcButton.get(keyboardStrokeToEmulatorKey
						.get(keystrokeWithCtrl));
			}

		}
		return button;
	}

	public static boolean isPlainVersionOfSpecialKey(KeyEvent e)
	{
		int keycode = e.getKeyCode();
		int modifiers = e.getModifiersEx() + e.getModifiers();
		// Matches only when no modifier bits are set.
		return (keycode == KeyEvent.VK_LEFT || keycode == KeyEvent.VK_UP
				|| keycode == KeyEvent.VK_RIGHT || keycode == KeyEvent.VK_DOWN || keycode == KeyEvent.VK_DELETE
				|| keycode == KeyEvent.VK_BACK_SPACE || keycode == KeyEvent.VK_ENTER)
				&& modifiers == 0;
	}

	/**
	 * Loads the emulator from the default state.
	 * 
	 * Copies the default state resource found by the class loader to a
	 * temporary file, then loads that state into the emulator.
	 * 
	 * @throws FileNotFoundException Exception thrown if the default state cannot be loaded. 
	 */
	@Override
	public void LoadDefaultEmulatorState() throws FileNotFoundException
	{

		try
		{
			// A missing resource gives a null URL. The resulting exception is caught below and
			// rethrown as FileNotFoundException with the localized message.
			URL urlRes=EmuPane.class.getClassLoader().getResource("resources/"+nameOf84SEStateResource);
			URLConnection conn;
			conn=urlRes.openConnection();
			System.out.println("Classloader relative state file path is "+urlRes);
		
			// RestoreState takes a File, so the class-path resource is copied to a temporary file,
			// which is deleted when the JVM exits.
			File emuStateFile = File.createTempFile("TISV",
					".84state", UserPropertyManagement.getTempFolder());

			emuStateFile.deleteOnExit();
			FileCopy.copy(conn.getInputStream(), emuStateFile);
			s_emu.RestoreState(emuStateFile);
		}
		catch (Exception exp)
		{
			LOG.error("RestoreState caught", exp);
			TIAppResources resources = new TIAppResources(ResourceManagement.getAPP_NAME(), Locale.getDefault());
			throw new FileNotFoundException(resources.getString("Error.LoadDefaultStateFile"));
		}

	}

	/**
	 * Loads the emulator up from the given file, or from
	 * the default state if the given file is non-existent.
	 * 
	 * @param emuStateFile File that is to be used to initialize the emulator.  If null or missing, use "nominal" state. 
	 * @throws FileNotFoundException Exception thrown if the default state cannot be loaded. 
	 */
	@Override
	public void LoadEmulatorState(File emuStateFile) throws FileNotFoundException
	{
		//
		// Take whatever emuStateFile is passed, if it exists, otherwise
		// load the factory default
		try
		{

			if (null == emuStateFile || !emuStateFile.exists())
			{
				LoadDefaultEmulatorState();
			}
			else
			{
				s_emu.RestoreState(emuStateFile);
			}

		}
		catch (Exception exp)
		{
			LOG.error("RestoreState caught", exp);
			TIAppResources resources = new TIAppResources(ResourceManagement.getAPP_NAME(), Locale.getDefault());
			// If there was an error try to load default image instead
			LoadDefaultEmulatorState();
			SwingUtilities.invokeLater(new Runnable()
			{

				public void run()
				{
					JOptionPane.showMessageDialog(applicationMain.getMainFrame(), resources
							.getString("Error.LoadStateFile"), resources.getString("AppName"),
							JOptionPane.ERROR_MESSAGE);

				}
			});

		}

		//
		// Start running the emulator on the Swing thread.
		//
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				s_emu.Continue();
				s_emu.PushKeyDown(TIEmulator84Key.ON);
				s_emu.ReleaseKey(TIEmulator84Key.ON, true);
			}
		});

		//
		// Start up the timer that paints the most recent screen shot
		//
		StartScreenPaintTimer();
	}

	/**
	 * Each timer has its own cache. With one shared cache, a change taken up by one timer would
	 * look unchanged to the other.
	 */
	protected static byte[] lastScreenBufData = new byte[TIEmulator84.m_lcdbytes_len];

	protected static byte[] lastScreenBufData2 = new byte[TIEmulator84.m_lcdbytes_len];

	/**
	 * Use a symmetric timer to paint the screen shot onto the GUI.
	 * <p>
	 * We only paint the screen shot if it is visible and if the emulator is
	 * running.
	 * 
	 */
	protected static void StartScreenPaintTimer()
	{

		if (null == s_timerScreenUpdate)
		{
			s_timerScreenUpdate = new Timer();
			// First run after 2000 ms, then at fixed delay. A frame is skipped while the screen is
			// busy, the emulator is stopped or the screen is hidden. The sleep after painting runs
			// on the timer thread, so the next run comes later.
			s_timerScreenUpdate.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					long delayTime = SCREEN_PAINT_INTERVAL / 2;
					if (!s_calcScreen.isBusy() && s_emu.IsCalcRunning() && s_calcScreen.isShowing())
					{
						BufferedImage screen = s_emu.GetScreen();
						byte[] newScreenBufData = ((DataBufferByte) screen.getRaster().getDataBuffer()).getData();

						if (compareAndCacheImage(newScreenBufData, lastScreenBufData))
						{
							// Finally, do something substantial
							try
							{
								s_calcScreen.setScreenShot(screen);
								Thread.sleep(delayTime);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}

					}
				}
			}, 2000, SCREEN_PAINT_INTERVAL);
		}

		if (null == s_timerBigScreenUpdate)
		{
			s_timerBigScreenUpdate = new Timer();
			s_timerBigScreenUpdate.schedule(new TimerTask()
			{
				@Override
				public void run()
				{

					
					// No frames are pushed while the resizing flag is set.
					if (s_bigcalcScreen.isShowing())
					{
						if (!s_bigcalcScreenResizing)
						{
							BufferedImage screen = s_emu.GetScreen();
							byte[] newScreenBufData = ((DataBufferByte) screen.getRaster().getDataBuffer()).getData();

							if (compareAndCacheImage(newScreenBufData, lastScreenBufData2))
							{
								// Finally, do something substantial
								s_bigcalcScreen.setScreenShot(screen);
							}
						}
					}
				}
			}, 2000, BIGSCREEN_PAINT_INTERVAL);
		}
	}

	/**
	 * Copies every differing byte into the cache in place and returns true if any differed. The
	 * cached array must be at least as long as the new one.
	 */
	protected static boolean compareAndCacheImage(byte[] newScreenData, byte[] cachedScreenData)
	{
		boolean different = false;

		for (int i = 0; i < newScreenData.length; i++)
		{
			if (cachedScreenData[i] != newScreenData[i])
			{
				different = true;
				cachedScreenData[i] = newScreenData[i];
			}
		}
		return different;
	}

	@Override
	public void resetSize()
	{
		if (null == s_calcScreen)
			return;

		Container calcScreenParent = s_calcScreen.getParent();
		if (calcScreenParent != null)
			calcScreenParent.remove(s_calcScreen);
		add(s_calcScreen, JLayeredPane.PALETTE_LAYER);

		s_calcScreen.setZoomfactor(zoom);

		// Placed at the face's screen offset inside the insets.
		s_calcScreen.setBounds(getInsets().left + screenPositionX, getInsets().top + screenPositionY, s_calcScreen
				.getPreferredSize().width, s_calcScreen.getPreferredSize().height);

		// The big screen goes back to zoom 2 until sizeBigCalcScreen picks a size.
		s_bigcalcScreen.setZoomfactor(2D);
	}

	/**
	 * Resize the big screen to the best zoom factor shows in an area no bigger
	 * than the given size
	 * 
	 * @param maxSize
	 *            The size of the space the resized screen has room for
	 */
	@Override
	public void sizeBigCalcScreen(Dimension maxSize)
	{
		int zoomFactor = biggestAllowableBigZoom(maxSize);
		// The zoom is only set when it changes.
		if (s_bigcalcScreen.getZoomfactor() != zoomFactor)
		{
			s_bigcalcScreen.setZoomfactor(zoomFactor);
		}
	}

	@Override
	public void bigCalcScreenResizing(boolean value)
	{
		s_bigcalcScreenResizing = value;
	}

	@Override
	public Dimension screenSizeAtZoomFactor(int zoomFactor)
	{
		return new Dimension(s_sizeScreen.width * zoomFactor, s_sizeScreen.height * zoomFactor);
	}

	/**
	 * For example, a 100×50 screen in a 500×300 area gives (490/100)=4 and (290/50)=5. The
	 * smaller, 4, is used, and the result is never below 2 even if that does not fit.
	 */
	protected int biggestAllowableBigZoom(Dimension maxSize)
	{
		// Need some white space around the screen for the border.
		// fudged here to leave 5 pixels on each side (top, bottom, left, right)
		int marginWidth = 10;
		int marginHeight = 10;

		int zoomPerWidth = (maxSize.width - marginWidth) / s_sizeScreen.width;
		int zoomPerHeight = (maxSize.height - marginHeight) / s_sizeScreen.height;

		int smallerZoom = zoomPerWidth < zoomPerHeight ? zoomPerWidth : zoomPerHeight;

		return smallerZoom > 2 ? smallerZoom : 2;
	}

	/**
	 * Return the underlying TIEmulator being used by the EmuPane.
	 * <p>
	 * Ideally you'd not want to use this method. But in certain circumstances
	 * you may need to know the details of what emulator is being used without
	 * having to delve too deeply (i.e I wouldn't want to add a bunch of
	 * methods). Examples include setting the state setting of the emu.
	 * <p>
	 * Also, you should not call any of the thread-related methods from GUI
	 * code.
	 * <p>
	 * This method is not generic. You should not rely on it.
	 */
	@Override
	public TIEmulator getEmulator()
	{
		return s_emu;
	}

	/**
	 * Try as hard as you can *not* to call this method. It gives access to
	 * the emulator where there is no EmuPane() in sight.
	 */
	public static TIEmulator getTIEmulator()
	{
		return s_emu;
	}

	@Override
	public void pushKeyDown(final TIEmulatorKey key)
	{
		new CleanStartThread()
		{
			@Override
			public void run()
			{
				super.run();
				// Every emulator key call locks EmuPane.class, so presses, releases and holds from
				// separate threads do not interleave.
				synchronized (EmuPane.class)
				{
					// A disabled key only beeps and never reaches the emulator.
					if (isKeyDisabled(key))
					{
						Toolkit.getDefaultToolkit().beep();
					}
					else
					{
						LOG.info("Calling PushKeyDown(" + key + ")");
						s_emu.PushKeyDown(key);
						LOG.info("Returned: PushKeyDown(" + key + ")");
						applicationMain.getLicenseStatus();
					}
				}
			}
		}.start(true);
	}

	@Override
	public void releaseKey(final TIEmulatorKey key)
	{
		new CleanStartThread()
		{
			@Override
			public void run()
			{
				super.run();
				boolean bTriggerTriMode = false;
				synchronized (EmuPane.class)
				{
					// A disabled key's release is dropped without a beep, since its press already
					// beeped.
					if (isKeyDisabled(key))
					{
						return;
					}
					else
					{
						LOG.info("Calling ReleaseKey(" + key + ", false" + ")");
						// The second argument is true while any mode has a disabled key.
						int duration = s_emu.ReleaseKey(key, keysHaveBeenDisabled());

						LOG.info("Returned: " + key + " duration was " + duration);

						emulatorKeyPressDoneSource.fireActionPerformed(new ActionEvent(key, EMUKEY_CLICK_WITH_DURATION,
								Integer.toString(duration)));
						// Not forced, so the buttons are only refreshed if this key changed the
						// modifier mode.
						updateDisabledKeys(false);
						bTriggerTriMode = s_emu.shouldLastKeyTriggerNonPersistentAction();
					}
				}
				// Runs after the lock is released, so tri-mode listeners do not hold it.
				if (bTriggerTriMode)
					updateTriMode();
			}
		}.start(true);
	}

	@Override
	public void pressKeyForDuration(final TIEmulatorKey key, final int duration)
	{
		final ACImageButton button = getACImageButton(key);
		// The button is shown pressed until the emulator finishes the press or hold.
		button.setPressed(true);
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				boolean bTriggerTriMode = false;
				synchronized (EmuPane.class)
				{
					// A duration of 0 means a plain press; otherwise the key is held for that
					// duration.
					if (duration == 0)
					{
						s_emu.PressKey(key, true);
					}
					else
					{
						s_emu.HoldKey(key, duration);
					}
					LOG.info("Released Key (via PressKey or HoldKey) " + key);
					button.setPressed(false);
					emulatorKeyPressDoneSource.fireActionPerformed(new ActionEvent(key, EMUKEY_CLICK_WITH_DURATION,
							Integer.toString(duration)));
					bTriggerTriMode = s_emu.shouldLastKeyTriggerNonPersistentAction();
				}
				if (bTriggerTriMode)
					updateTriMode();
			}
		}.start();
	}

	@Override
	public void updateTriMode()
	{


		Date mark = new Date();
		updateTriModeViewSource.fireActionPerformed(new ActionEvent(this, 0, "Update Tri-mode View"));
		Date now = new Date();
		LOG.info("trimode took " + (now.getTime() - mark.getTime()) + " ms");
		


	}

	@Override
	public BufferedImage GetScreen()
	{
		return s_emu.GetScreen();
	}

	@Override
	public CalcScreen getBigCalcScreen()
	{
		return s_bigcalcScreen;
	}

	@Override
	public void enableAllKeys()
	{
		Iterator it = modifierToDisableKeysSet.keySet().iterator();
		while (it.hasNext())
		{
			HashSet disableKeysSet = (HashSet) modifierToDisableKeysSet.get(it.next());
			disableKeysSet.clear();
		}
		updateDisabledKeys(true);

	}

	@Override
	public void disableKeys(TIEmulator84VirtualKey[] keys)
	{
		// Each call replaces the previous disabled keys.
		enableAllKeys();
		for (int i = 0; i < keys.length; i++)
		{
			// Each key's modifier must be null, SECOND or ALPHA, since only those have sets.
			HashSet disableKeysSet = (HashSet) modifierToDisableKeysSet.get(keys[i].getModifierKey());
			disableKeysSet.add(keys[i].getPhysicalKey());
		}
		// Any non-empty list also disables 2nd+0.
		if (keys.length > 0)
		{
			HashSet disableKeysSet = (HashSet) modifierToDisableKeysSet.get(TIEmulator84Key.SECOND);
			disableKeysSet.add(TIEmulator84Key.ZERO);
		}

		updateDisabledKeys(true);
	}

	/**
	 * Enables or disables the key buttons according to the current modifier
	 * mode; unless forced, does nothing when the mode has not changed.
	 */
	@Override
	public void updateDisabledKeys(boolean force)
	{
		// A null modifier means neither 2nd nor alpha mode is active.
		TIEmulatorKey modifierKey = getModifierPerMode();
		if (!force && modifierKey == m_currentKeyModifier)
			return;
		m_currentKeyModifier = modifierKey;

		HashSet disableKeysSet = (HashSet) modifierToDisableKeysSet.get(modifierKey);

		for (int i = 0; i < calc_btn_arr.length; i++)
		{
			// Every button's action must be an EmulatorKeyReleaseAction, as addImageButton makes
			// them.
			TIEmulatorKey physicalKey = ((EmulatorKeyReleaseAction) calc_btn_arr[i].getAction())
					.getEmulatorKey();
			if (disableKeysSet.contains(physicalKey))
				calc_btn_arr[i].setEnabled(false);
			else
				calc_btn_arr[i].setEnabled(true);
		}
	}

	protected boolean isKeyDisabled(TIEmulatorKey key)
	{
		TIEmulatorKey modifierKey = getModifierPerMode();
		HashSet disableKeysSet = (HashSet) modifierToDisableKeysSet.get(modifierKey);

		return disableKeysSet.contains(key);
	}

	protected boolean keysHaveBeenDisabled()
	{
		for (int i = 0; i < modifierKeys.length; i++)
		{
			if (!((HashSet) modifierToDisableKeysSet.get(modifierKeys[i])).isEmpty())
				return true;
		}
		return false;
	}

	/**
	 * static table for mapping alpha-modif or 2nd-modif. physical key to
	 * disabled keys set
	 */
	protected static HashMap modifierToDisableKeysSet = null;

	protected TIEmulatorKey getModifierPerMode()
	{
		if (s_emu.in2ndMode())
		{
			return TIEmulator84Key.SECOND;
		}
		else if (s_emu.inAlphaMode())
		{
			return TIEmulator84Key.ALPHA;
		}
		return null;

	}

	/**
	 * Changes the event in place. Keypad keys become their main-keyboard keys, e.g. VK_NUMPAD7
	 * becomes VK_7. Keypad * and + become Shift+8 and Shift+=. Other keys keep their code, but
	 * their modifiers are reset to the sum of both masks.
	 */
	public static void transNumericPadToNormalKey(KeyEvent e)
	{
		int keycode = e.getKeyCode();
		int modifiers = e.getModifiersEx() + e.getModifiers();
		if (keycode >= KeyEvent.VK_NUMPAD0 && keycode <= KeyEvent.VK_NUMPAD9)
		{
			keycode += KeyEvent.VK_0 - KeyEvent.VK_NUMPAD0;
		}
		else if (keycode == KeyEvent.VK_MULTIPLY)
		{
			keycode = KeyEvent.VK_8;
			modifiers = InputEvent.SHIFT_MASK + InputEvent.SHIFT_DOWN_MASK;
		}
		else if (keycode == KeyEvent.VK_ADD)
		{
			keycode = KeyEvent.VK_EQUALS;
			modifiers = InputEvent.SHIFT_MASK + InputEvent.SHIFT_DOWN_MASK;
		}
		else if (keycode == KeyEvent.VK_SUBTRACT)
		{
			keycode = KeyEvent.VK_MINUS;
			modifiers = 0;
		}
		else if (keycode == KeyEvent.VK_DIVIDE)
		{
			keycode = KeyEvent.VK_SLASH;
			modifiers = 0;
		}
		else if (keycode == KeyEvent.VK_DECIMAL)
		{
			keycode = KeyEvent.VK_PERIOD;
			modifiers = 0;
		}
		e.setKeyCode(keycode);
		e.setModifiers(modifiers);
	}

	/**
	 * Will return the cached CalcScreen
	 * 
	 * @return the shared calculator screen
	 */
	@Override
	public CalcScreen getCalcScreen()
	{
		return s_calcScreen;
	}

	@Override
	public void refreshEmupane()
	{
	}

	
}
