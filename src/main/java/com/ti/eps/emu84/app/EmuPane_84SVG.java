/*
 * Builds a Swing pane that shows the calculator as an SVG picture with a live LCD image laid over
 * it, and turns keyboard and programmatic key input into emulator key presses. The constructor
 * creates the SVG canvas, attaches its load and render listeners, fills the static keystroke and
 * disabled-key maps, then creates or reuses the single static emulator and restores its saved
 * state. After the state loads, a consumer thread drains the static button-update queue. Two
 * timers copy the emulator screen into the small and big screen components whenever its bytes
 * change. Each SVG load or render event recomputes where the small screen sits over the picture.
 * Key pushes and releases run on their own threads and lock on EmuPane.class, so they reach the
 * emulator one at a time.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACImageButton;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator73;
import com.ti.eps.emu.TIEmulator73Key;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulator84VirtualKey;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.svg.ACSVGButton;
import com.ti.eps.emu84.app.svg.EmuSVGCanvas;
import com.ti.eps.emu84.app.svg.EmuSVGSection;
import com.ti.eps.emu84.app.svg.RectProportions;
import com.ti.eps.emu84.app.svg.UpdateACSVGButtonEvent;
import com.ti.eps.fileUtilities.FileCopy;
import com.ti.util.BufferedImageUtil;
import com.ti.util.CleanStartThread;
import com.ti.util.Logger;
import com.ti.util.TIAppResources;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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
import java.util.concurrent.ArrayBlockingQueue;

import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.batik.bridge.UpdateManagerAdapter;
import org.apache.batik.bridge.UpdateManagerEvent;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.w3c.dom.svg.SVGDocument;

/////////////////////////////////////////////////////////////////////////
// Emulator Pane
//
// This pane contains the calculator SVG image and screen display.
//
/////////////////////////////////////////////////////////////////////////
public class EmuPane_84SVG extends EmuPane implements ITestAgency, ActionListener
{
   private static final long serialVersionUID = 1L;
   private static final Logger LOG = Logger.getInstance(EmuPane.class);
   
   /**
    * Static, so every pane shares it; each pane starts one consumer thread in
    * handleSVGButtonUpdates, and the queue holds up to 200 pending highlight changes in fair
    * order.
    */
   private static ArrayBlockingQueue<UpdateACSVGButtonEvent> updateACSVGButtonQueue;
   /**
    * Per-instance guard that keeps handleSVGButtonUpdates from starting a second consumer thread
    * when this pane loads a state more than once.
    */
   private  boolean isSVGButtonThreadCreated = false;

   static
   {
	   updateACSVGButtonQueue = new ArrayBlockingQueue<UpdateACSVGButtonEvent>(200, true);
   }
 
   public static final int EMULATOR_PANE_WIDTH = 205;
   public static final int EMULATOR_PANE_HEIGHT = 500;
   /**
    * Initial bounds of the small screen before the SVG section positions it; the width and height
    * constants are not used by the code here.
    */
   public static final int SVG_CALCSCREEN_WIDTH = 193;
   public static final int SVG_CALCSCREEN_HEIGHT = 130;
   public static final int SVG_CALCSCREEN_X = 45;
   public static final int SVG_CALCSCREEN_Y = 63;

   /**
    * The button shown pressed by keyboard input; actionPerformed keeps at most one such button
    * down at a time.
    */
   private ACSVGButton m_currentButtonDown = null;
   
   /**
    * Set by bigCalcScreenResizing; while true, both the big-screen timer and bigCalcResize skip
    * repainting.
    */
   protected static boolean s_bigcalcScreenResizing = false;
   
   /**
    * Last frames fetched by the small-screen and big-screen timers and by bigCalcResize; static,
    * so all panes share them.
    */
   protected  static BufferedImage screen;
   protected  static BufferedImage bigscreen;
   
   protected static CalcScreen s_calcScreen;
   protected static CalcScreen s_bigcalcScreen;
    
   /**
    * Emulator screen size in pixels, set once by the first initEmulator and used for the blank
    * image and the zoom math.
    */
   protected static Dimension s_sizeScreen = null;

   /**
    * Reference size for the SVG zoom factors and the pane's preferred size; setEmuBaseSize
    * replaces it for all panes.
    */
   protected static Dimension s_BaseEmuSize = new Dimension(EMULATOR_PANE_WIDTH, EMULATOR_PANE_HEIGHT);

   protected static String nameOf73StateResource = "TI73-default.73state";
   
   protected static String[] m_faceColors = null;
   
   protected static java.util.Timer s_timerScreenUpdate;
   protected static java.util.Timer s_timerBigScreenUpdate; 
  
   //
   // The emulator pane is divided into two parts.  The top part draws
   // the TI SVG calculator picture.  The bottom part overlaps the SVG,
   // but draws the screen.  This happens independent of the SVG
   // canvas.  ACSVGButton is an array
   //
   protected ACSVGButton calc_btn_arr[] = new ACSVGButton[TIEmulator84Key.keys.length];
   
   //
   // Whether the SVG has not yet been rendered
   //
   protected boolean firstRender = true;
   
   //
   // Zoom factor
   //
   protected double zoom = 2.0;
   
   //
   // Map of key codes to the key events currently held down
   //
   protected HashMap m_keysHeldDown = new HashMap();
   
   //
   // Mapping from emulator keys to calculator buttons in the SVG image.
   //
   protected HashMap emulatorKeyToCalcButton = new HashMap();

   //
   // The form itself.
   //
   protected IApplicationMain applicationMain = null;

   //
   // The calculator screen.
   //
   // Default position of the calculator screen
   protected int screenPositionX = 47;
   protected int screenPositionY = 65;

   /**
    * The small screen's real position comes from updateDisplayPosition; this point and the two
    * ints above are not read by the code shown.
    */
   protected Point m_ptScreen = new Point(47, 65);

   
   // image scale for the screen assuming the screen is not using the default value
   protected RectProportions m_calcScreenProportions = null;

   /**
    * Starts empty so the first setFaceColor or constructor call always differs; setFaceColor needs
    * it to be non-null because it calls compareTo on it.
    */
   protected String m_faceColor = ""; // face color of calc image
   
   protected String m_faceSizeName = "";   
   
   protected Thread m_colorProcess = null;
   
   //
   // Current Modifier State
   //
   protected TIEmulatorKey m_currentKeyModifier = null;
   
   /**
    * Maps each entry of modifierKeys (null for no modifier, or SECOND) to the set of physical keys
    * disabled while that modifier is active; created once in keyboardmaps.
    */
   protected static HashMap modifierToDisableKeysSet = null;
   
   protected static TIEmulatorKey[] modifierKeys = null;
   
   static
   {
      // Index 0 is null so the HashMap can hold the set of keys disabled with no modifier; index 1
      // holds the keys disabled in 2nd mode.
      modifierKeys = new TIEmulatorKey[2];
      modifierKeys[0] = null;
      modifierKeys[1] = TIEmulator73Key.SECOND;
   }
   
   //
   // Last Key Pressed
   //
   private TIEmulatorKey lastKeyPressed;
      
   
   
   //
   // These buffers are just for the screen shot SVG optimization
   // for comparing if anything changed before updating the JPane.
   //
   protected static byte[] lastScreenBufData = new byte[TIEmulator73.m_lcdbytes_len];      //must match size of data in buffer
   /**
    * One cache per timer, so the small and big screens each detect changes on their own;
    * compareAndCacheImage walks the new buffer's length, so the emulator buffer must not be longer
    * than these arrays.
    */
   protected static byte[] lastScreenBufData2 = new byte[TIEmulator73.m_lcdbytes_len];     //must match size of data in buffer

   /**
    * Static, so a later pane replaces the canvas that earlier listeners and static methods such as
    * getSvgCanvasSize refer to.
    */
   protected  static EmuSVGCanvas svgCanvas = null;

   public String getFaceColor() {
	return m_faceColor;
}

   /**
    * Sets the face color of the SVG
    * @param faceColor - name of face color to display
    */
   public void setFaceColor(String faceColor) 
   {
       // Skips the reload when the name is unchanged; faceColor must not be null, or compareTo
       // throws.
       if(m_faceColor.compareTo(faceColor)==0)
       {
           return;
       }
       
       doSetFaceColor(faceColor);
   }
   
   public String getFaceSize() 
   {
		return m_faceSizeName;
   }

   /**
    * Sets the face size of the SVG
    * @param faceSizeName - name of face size to display
    */
   public void setFaceSize(String faceSizeName) 
   {
       if(m_faceSizeName.compareTo(faceSizeName)==0)
       {
           return;
       }
       
       doSetFaceSize(faceSizeName);
   }

   protected void doSetFaceSize(String faceSizeName) 
   {
       //only the name is stored since one size of image is supported
       m_faceSizeName = faceSizeName; 
   }   
   
   public static ArrayBlockingQueue<UpdateACSVGButtonEvent> getUpdateACSVGButtonQueue() {
	return updateACSVGButtonQueue;
}

public ACSVGButton getButton(int ind)
   {
	   // Throws ArrayIndexOutOfBoundsException for an index outside the array, whose contents
	   // setKeyMapFromSVG replaces once the SVG keys are mapped.
	   return calc_btn_arr[ind];
   }

   public ACSVGButton getButton( TIEmulatorKey k )
   {
      // Returns null when the key has no button in the current SVG, for example before
      // setKeyMapFromSVG has run.
      return (ACSVGButton)emulatorKeyToCalcButton.get( k );
   }
	
   public EmuPane_84SVG( IApplicationMain appMainForm, String faceSizeName, String faceColor, String[] colors) throws FileNotFoundException     
   {
	   // Loads the user's saved state by default.
	   this(appMainForm, faceSizeName, faceColor, colors, true);
   }
	
   public EmuPane_84SVG(IApplicationMain appMainForm, String faceSizeName, String faceColor, String[] colors, boolean attemptLoadUsersCurrentState) throws FileNotFoundException     
   {
	      //
	      // Don't use fucking layout.

	      try
	      {
	          // Absolute layout: the canvas and the screen overlay are placed by explicit bounds
	          // in refreshSVG and updateDisplayPosition.
	          setLayout( null );
	      }
	      catch( Exception e )
	      {
	          LOG.warning("Calculator has not Layout.");
	      }

	      //
	      // Set size restrictions.
	      //
	      setAlignmentX( 0.0f );
	      setAlignmentY( 0.0f );
	      
	      final Dimension minEmuSize = new Dimension(EMULATOR_PANE_WIDTH,EMULATOR_PANE_HEIGHT);
	      
	      
	      //
	      // Get the form
	      //
	      applicationMain = appMainForm;

	      //
	      // Colors
	      //
	      m_faceSizeName = faceSizeName;
	      m_faceColors = colors;
	      m_faceColor = faceColor;
	       
	      //
	      // Background - white
	      //
	      setBackground( Color.WHITE );

	      // Fixed preferred and maximum sizes come from the shared base size, while the minimum
	      // uses a fresh copy of the default pane size.
	      setPreferredSize( s_BaseEmuSize );
	      setMaximumSize( s_BaseEmuSize );
	      setSize( s_BaseEmuSize );
	      setMinimumSize(minEmuSize);

	      svgCanvas = new EmuSVGCanvas(m_faceSizeName, m_faceColor,applicationMain,this);
	      // Listeners must be attached before init starts loading the document, or the
	      // load-completed and first-render events would be missed.
	      createSVGComponents();    
	      svgCanvas.init();
	         
	      svgCanvas.setPreferredSize(this.getPreferredSize());
	      svgCanvas.setMaximumSize(this.getMaximumSize());
	      svgCanvas.setMinimumSize(this.getMinimumSize());
	      
	      add(svgCanvas, JLayeredPane.DEFAULT_LAYER);
	      svgCanvas.setFocusable( true );
	      // Builds the static keystroke map and disabled-key sets before any key event or
	      // disableKeys call can read them.
	      keyboardmaps();

	      //
	      // Init the emulator and the calc screen, which is placed on the palette layer
	      //
	      initEmulator(attemptLoadUsersCurrentState);
	      // The screen sits on the palette layer above the canvas, and stays hidden until
	      // updateDisplayPosition first places it over the SVG screen section.
	      add(s_calcScreen, JLayeredPane.PALETTE_LAYER);
	      setPosition(s_calcScreen,0);
	      s_calcScreen.setFocusable( true );  
	      s_calcScreen.setVisible(false); 
	      
	      //
	      // Add listeners to help us mediate KEY PRESS/RELEASE events.
	      //
	      addKeyPressListenerToImageButtons();
	  
	   	  //
	   	  // Set Focusable
	   	  //
	   	  this.setFocusable( true );
	   
	   	  //
	   	  // Add a mouse click listener to steal focus
	   	  //
	   	  this.addMouseListener( new MouseAdapter()
	   	  {
	   		       public void mousePressed( MouseEvent e )
		   		    {
		   		        super.mousePressed( e );
		   		        // Clicking the pane takes keyboard focus, so key events reach the mediator
		   		        // that drives actionPerformed.
		   		        requestFocus();
		   		    }
	   	  } );   
   }
   
   /**
    * Only the first call in the process creates the emulator, both screens and the screen
    * proportions; later panes return at once and share the static objects. The lock is on this
    * pane, not the class.
    */
   public synchronized void initEmulator(boolean attemptLoadUsersCurrentState) throws FileNotFoundException 
   {
	   //if already created, return
	   if ( s_emu != null )
	   {
	       return;
	   }

	   //
	   // Create 73 emulator so that we can show the screen
	   //
	   s_emu = new TIEmulator73();
	   s_sizeScreen = s_emu.getScreenDimension();

	   // A white one-bit image of the emulator's screen size is shown until the timer paints the
	   // first real frame.
	   BufferedImage scrBlank = new BufferedImage(s_sizeScreen.width, s_sizeScreen.height, BufferedImage.TYPE_BYTE_BINARY);
	   Graphics2D grph = scrBlank.createGraphics();
	   grph.setColor(Color.white);
	   grph.fill(new Rectangle2D.Double(0,0,scrBlank.getWidth(),scrBlank.getHeight()));
	   grph.dispose();
		    
	   s_calcScreen = new CalcScreen(scrBlank); 
	   
	   //
	   // The small calc screen has no border
	   //
	   s_calcScreen.setBorderWidth(0);
	   s_calcScreen.setSize(s_sizeScreen);
	   s_calcScreen.setPreferredSize(s_sizeScreen);
	   s_calcScreen.setMaximumSize(s_sizeScreen);
	   s_calcScreen.setMinimumSize(s_sizeScreen);
	   s_calcScreen.setBounds(SVG_CALCSCREEN_X, SVG_CALCSCREEN_Y, (int) s_sizeScreen.getWidth(), (int) s_sizeScreen.getHeight());
	   m_calcScreenProportions = new RectProportions(s_calcScreen.getMinimumSize(), s_calcScreen);
	   
	   // The big screen starts from the same blank image but, unlike the small one, draws a
	   // 3-pixel border.
	   s_bigcalcScreen = new CalcScreen(scrBlank); 
	      
	   s_bigcalcScreen.setBorderWidth(3);
	   
	   if(attemptLoadUsersCurrentState)
	   {
		   // Reads current.73state from the user data folder; LoadEmulatorState falls back to the
		   // bundled default when it is missing.
		   File file = new File(UserPropertyManagement.getUserDataPath(), "current.73state");
		   
		   LoadEmulatorState(file); 
	   }
	   else
	   {
		   LoadEmulatorState(null); 
	   }
   }

   public void addKeyPressListenerToImageButtons()
   {
      // Routes key press and release events from the shared mediator into actionPerformed.
      keyPressMediatorSource.addActionListener( this );
   }
    
   public void removeKeyPressListenerFromImageButtons()
   {
      keyPressMediatorSource.removeActionListener( this );
   }
    
   public void actionPerformed(ActionEvent actionEvent) 
   {
      Object actionSource = actionEvent.getSource();
      // Only events whose source is a KeyEvent are handled; other actions are ignored.
      if (actionSource instanceof KeyEvent) 
      {
         KeyEvent e = (KeyEvent) actionSource;
         ACSVGButton button = getButtonFromKeyEvent(e);
         if (button != null) 
         {
            // A new press releases the previously highlighted button first, so only the latest key
            // looks pressed.
            if( actionEvent.getID() == KeyEvent.KEY_PRESSED )
            {
               if ( m_currentButtonDown != null )
                  m_currentButtonDown.up();
                  
               button.down();
               m_currentButtonDown = button;
            }
            else if( ( actionEvent.getID() == KeyEvent.KEY_RELEASED ) && ( m_currentButtonDown == button ) )
            {
               button.up();
               m_currentButtonDown = null;
            }
         }
         
         // Enter and Space are consumed even when no button matched, so they do not also trigger a
         // focused Swing control.
         if( ( e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE ) )
            e.consume();
      }
   }
    
   protected ACSVGButton getButtonFromKeyEvent(KeyEvent e)
   {
      ACSVGButton btn = null;
        
      // Rewrites the event in place, so numeric keypad keys are looked up under their
      // main-keyboard codes below.
      transNumericPadToNormalKey(e);
        
      int modifiers = e.getModifiersEx()+e.getModifiers();
      char keychar = e.getKeyChar();
      if(e.getID() == KeyEvent.KEY_PRESSED)
      {
         // A repeated KEY_PRESSED for a key already held, as auto-repeat sends, returns null so
         // the button is not pressed again.
         if(m_keysHeldDown.get(new Integer(e.getKeyCode())) != null)
         {
            //already pressed this key!
            return null;
         }
         m_keysHeldDown.put(new Integer(e.getKeyCode()),e);
      }
      else if(e.getID() == KeyEvent.KEY_RELEASED)
      {
         //use the modifiers and char of the matching key press, if any
         KeyEvent cachedEvent = (KeyEvent)m_keysHeldDown.remove(new Integer(e.getKeyCode()));
         // Using the press's cached char and modifiers makes a release map to the same button even
         // when a modifier such as Shift was let go first.
         if(cachedEvent != null)
         {
            modifiers = cachedEvent.getModifiersEx()+cachedEvent.getModifiers();
            keychar = cachedEvent.getKeyChar();
         }
      }
       
      // The lookup tries the typed character first, then the key code with modifiers, so a mapped
      // character wins over a keystroke mapping.
      KeyStroke keystroke = KeyStroke.getKeyStroke(e.getKeyCode(),modifiers);
		btn = (ACSVGButton) emulatorKeyToCalcButton.get(keyboardStrokeToEmulatorKey.get(new Character(keychar)));
		if (null == btn) {
			btn = (ACSVGButton) emulatorKeyToCalcButton.get(keyboardStrokeToEmulatorKey.get(keystroke));
		}

		//
		// Plain special keys without a mapping fall back to their ctrl equivalent:
		// left/right, down/up, del, backspace, enter
		//
		if (null == btn && isPlainVersionOfSpecialKey(e)) {
			// Example: a plain Left arrow with no mapping of its own is looked up as Ctrl+Left.
			KeyStroke ks = KeyStroke.getKeyStroke(e.getKeyCode(),
					KeyEvent.CTRL_DOWN_MASK);
			btn = (ACSVGButton)emulatorKeyToCalcButton.get(keyboardStrokeToEmulatorKey.get(ks));
		}

		return btn;      
   }
   
   public static boolean isPlainVersionOfSpecialKey(KeyEvent e) {
		int keycode = e.getKeyCode();
		int modifiers = e.getModifiersEx() + e.getModifiers();
		// True only when no modifier of either old or extended style is set, since the two masks
		// are summed.
		return (keycode == KeyEvent.VK_LEFT
				|| keycode == KeyEvent.VK_RIGHT || keycode == KeyEvent.VK_UP
				|| keycode == KeyEvent.VK_DOWN || keycode == KeyEvent.VK_DELETE
				|| keycode == KeyEvent.VK_BACK_SPACE || keycode == KeyEvent.VK_ENTER)
				&& (modifiers == 0);
	}
   
   public void LoadDefaultEmulatorState() throws FileNotFoundException
   {
	    try
	    {
	        // Loads the bundled default state from the class path; if the resource is absent, the
	        // null URL makes openConnection throw, which the catch turns into a
	        // FileNotFoundException with a localized message.
	        URL urlRes = EmuPane_84SVG.class.getClassLoader().getResource("resources/" + nameOf73StateResource);
	        URLConnection conn = urlRes.openConnection();
	        System.out.println("Classloader relative state file path is " + urlRes );
	        
		    // The emulator restores from a file, so the resource stream is copied into a temp file
		    // that is removed when the JVM exits.
		    File emuStateFile = File.createTempFile("TISV", ".73state",UserPropertyManagement.getTempFolder());
		    emuStateFile.deleteOnExit();
		    FileCopy.copy(conn.getInputStream(), emuStateFile);
			    
	        s_emu.RestoreState(emuStateFile);
			return;		    
	    }
	    catch(Exception exp)
	    {
	       LOG.error("RestoreState caught", exp);
	       TIAppResources resources = new TIAppResources(ResourceManagement.getAPP_NAME(), Locale.getDefault());
	     
	       throw new FileNotFoundException(resources.getString("Error.LoadDefaultStateFile"));
	    }
   }

   public  void LoadEmulatorState(File emuStateFile) throws FileNotFoundException
   {
	    try
	    {
		       // A null or missing file uses the default state; only a failing restore of an
		       // existing file shows the error dialog.
		       if(emuStateFile!=null && emuStateFile.exists())
		       {
				   s_emu.RestoreState(emuStateFile);
		       }
		       else
		       {
		    	  //no current state file, use the default
		    	  LoadDefaultEmulatorState();
		       }
      }
      catch(Exception ex)
      {
    	  //restoring failed - just use the default again
    	  LOG.error("RestoreState caught", ex);
    	  final TIAppResources resources = new TIAppResources(ResourceManagement.getAPP_NAME(), Locale.getDefault());
    	  
		  // If the default also fails, its FileNotFoundException leaves this method before the
		  // dialog, the emulator restart, the button thread and the timers.
		  LoadDefaultEmulatorState();
    	  // The dialog is queued on the event thread so this method does not block waiting for the
    	  // user.
    	  SwingUtilities.invokeLater(new Runnable(){
    		  public void run()
    		  {
    			  JOptionPane.showMessageDialog(applicationMain.getMainFrame(), resources.getString("Error.LoadStateFile"),  resources.getString("ShortAppName"), JOptionPane.ERROR_MESSAGE);   			  
    		  }
    	  });
      }
      
      //run on the event thread
   	  SwingUtilities.invokeLater(new Runnable(){
   		  public void run()
   		  {
   			  // Resumes the emulator and taps ON once, then refreshes the mode indicators from the
   			  // restored state.
   			  s_emu.Continue();
   			  
   			  //
   			  // Push and release the ON key once.
   			  //
   			  s_emu.PushKeyDown(TIEmulator84Key.ON);
   			  s_emu.ReleaseKey(TIEmulator84Key.ON, true);
   			  
   			  //after we load a state file, update everything that paints the
   			  //key buffer indicators
   			  updateTriMode();
   		  }
   	  });

   	  
   	  // Runs on every successful load, but the flag inside limits this pane to one consumer
   	  // thread, and the static timers are likewise created only once.
   	  handleSVGButtonUpdates();
   	  
	  StartScreenPaintTimer();
   }
   
   private void handleSVGButtonUpdates() {
	   
	   if(isSVGButtonThreadCreated){
		   return;
	   }
	   
	   isSVGButtonThreadCreated = true;
	   // The consumer blocks on take, applies each highlight change, then waits 150 ms so each
	   // state stays visible; an exception in one event is dropped and the loop goes on. The
	   // thread is not a daemon and never ends.
	   Thread t = new Thread(){
		   public void run()
		   {
			   UpdateACSVGButtonEvent evt;
			   while(true)
			   {
				   try {
					   evt = updateACSVGButtonQueue.take();	
					   
					   if(evt.IsToActivate()){
						   evt.getACSVGButton().updateActivateButton();
					   }else{
						   evt.getACSVGButton().updateDeActivateButton();
					   }
					   Thread.sleep(150);				
				   }catch(Exception e){
				   }
			   }		   
		   }
	   };
	   t.start();
   }

	/**
	 * Both timers are static and created once, start after 2000 ms and are not daemons, so they
	 * keep running for the life of the process.
	 */
	protected static void StartScreenPaintTimer() {
		if (s_timerScreenUpdate == null) {
			// begin our timer for screen updates-do NOT make it a daemon
			s_timerScreenUpdate = new Timer();
			s_timerScreenUpdate.schedule(new java.util.TimerTask() {
				public void run() {
						// Half the paint interval is slept after each repaint, spacing out
						// small-screen updates while the timer thread is held.
						final long delayTime = SCREEN_PAINT_INTERVAL / 2;
						// Skips a tick when the screen is still painting, the emulator is stopped,
						// or the screen is not on display, leaving the cache untouched so the next
						// change is still caught.
						if (EmuPane_84SVG.s_calcScreen.isBusy()
								|| !s_emu.IsCalcRunning()
								|| !EmuPane_84SVG.s_calcScreen.isShowing()) {
							return;
						}
						// get the screen
						screen = s_emu.GetScreen();
						// Get the picture data so we can compare before changing the buffered image.
						DataBufferByte dbTest = (DataBufferByte) screen.getRaster().getDataBuffer();
						byte[] newScreenBufData = dbTest.getData();
						
						// Get the data to state whether we have to refresh the screen or not.
						boolean buffersDifferent = compareAndCacheImage(newScreenBufData, lastScreenBufData);
						
						if(buffersDifferent){
							try {
							EmuPane_84SVG.s_calcScreen.setScreenShotSVG(screen);	
							Thread.sleep(delayTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}					
				}
			}, 2000, SCREEN_PAINT_INTERVAL);
		}
		
		if (s_timerBigScreenUpdate == null) {
			
			//
			// Use this timer to only detect when the big screen has Changed
			//
			s_timerBigScreenUpdate = new Timer();
			s_timerBigScreenUpdate.schedule(new java.util.TimerTask() {
				public void run() {
					try {
						if (!EmuPane_84SVG.s_bigcalcScreen.isShowing()) {
							return;
						}
						// While the big screen is being resized, frames are skipped; bigCalcResize
						// redraws it once the resize is done.
						if (s_bigcalcScreenResizing) {
							return;
						}
						bigscreen = s_emu.GetScreen();
						// Get the picture data so we can compare before changing the buffered image.
						DataBufferByte dbTest = (DataBufferByte) bigscreen.getRaster().getDataBuffer();
						byte[] newScreenBufData = dbTest.getData();
						// Get the data to state whether we have to refresh the screen or not.
						boolean buffersDifferent = compareAndCacheImage(newScreenBufData, lastScreenBufData2);
						if(buffersDifferent){
							EmuPane_84SVG.s_bigcalcScreen.setScreenShotSVG(bigscreen, EmuPane_84SVG.s_bigcalcScreen.getContentSize());
						}							
					} catch (Exception e) {
						LOG.error("Refreshing Large Screen.", e);
					}
				}
			}, 2000, BIGSCREEN_PAINT_INTERVAL);
		}
	}
	
	
	/**
	 * This function compares the 2 buffers to determine if they are different.
	 * If they are, then update the lastBuffer so it can be compared next time a screen shot occurs. 
	 * @param newScreenData
	 * @param cachedScreenData
	 * @return true if any byte differed
	 */
	protected static boolean compareAndCacheImage(byte[] newScreenData,
			byte[] cachedScreenData) {
		// Each differing byte is copied as it is found, so after the call the cache matches the
		// new data. Example: cached {0,5} and new {0,7} give true and leave the cache {0,7}; a
		// second identical call gives false.
		boolean different = false;
		// Need to compare new screen data to previously cached screen data to help us determine
		// if we should render the screen again
		// For speed help- doing a brute force loop over them - remember the buffer size
		// is rather small here - 768 bytes
		for (int i = 0; i < newScreenData.length; i++) {
			if (cachedScreenData[i] != newScreenData[i]) {
				different = true;
				cachedScreenData[i] = newScreenData[i];
			}
		}
		
		return different;
	}
   

/**
 * Sets the size first so the minimum, aspect and zoom steps below read the new size.
 */
public void resetSize(Dimension newSize)
   {
      //
      // now set the new bounds.
      //
      setSize(newSize);
      resetSize();
   }
   
   public void resetSize()
   {
	   // Order matters: the size is clamped and kept in aspect first, the zoom factors are taken
	   // from that final size, and then the canvas is resized to match.
	   try {
		   EnsureMinimumSize();
		   calculateSVGZoomFactor();
		   refreshSVG();
	   } catch (Exception e) {
		   LOG.error("Application couldn't reset size. ",e);
	   }      
   }

   public static Dimension getSvgCanvasSize()
   {
      // Validates first so the size reported reflects any pending layout change.
      svgCanvas.validate();
      return svgCanvas.getSize();
   }
   
   public synchronized void bigCalcScreenResizing(boolean value)
   {
      // Read without locking by the big-screen timer thread.
      s_bigcalcScreenResizing = value;

   }
   
   public void bigCalcResize()
   {
      //
      // Redraw the big screen at its current content size unless
      // it is hidden or being resized.
      //
      if ( s_bigcalcScreen.isShowing() == false )
         return;

      if ( s_bigcalcScreenResizing )
         return;
      screen = s_emu.GetScreen();
      s_bigcalcScreen.setScreenShotSVG(screen, s_bigcalcScreen.getContentSize());
   }
   
   public Dimension screenSizeAtZoomFactor(int zoomFactor)
   {
      // Example: a factor of 3 returns three times the emulator screen width and height.
      return new Dimension(s_sizeScreen.width*zoomFactor, s_sizeScreen.height*zoomFactor);
   }

   protected static void biggestAllowableBigZoom(Dimension maxSize) 
   {
      // Both divisions are in int before widening, so the factors are whole numbers. Example: a
      // maximum width of 250 over a screen width of 100 gives 2.0, not 2.5.
      double zoomPerWidth  = (maxSize.width / s_sizeScreen.width);
      double zoomPerHeight = (maxSize.height / s_sizeScreen.height);
      
      if(s_bigcalcScreen != null)
      {
         s_bigcalcScreen.setZoomFactor(zoomPerWidth, zoomPerHeight);
      }   
   }

   //
   // ITestAgency methods
   //
   public TIEmulator getEmulator()
   {
      return s_emu;
   }
      
   public static TIEmulator getTIEmulator()
   {
      return s_emu;
   }

   public void pushKeyDown(final TIEmulatorKey key)
   {
    	// The key is recorded in lastKeyPressed under the EmuPane.class lock, which also orders it
    	// against releaseKey and pressKeyForDuration.
    	new CleanStartThread()
      	{
         	public void run()
         	{
        	 	super.run();          		
          		synchronized( EmuPane.class )
          		{         		
          			super.run();          		
	          		EmuPane_84SVG.this.lastKeyPressed = key;
	          		
	          		// A disabled key only beeps; lastKeyPressed is still set, and releaseKey then
	          		// returns early because the same key is disabled.
	          		if( isKeyDisabled(key) )
	          		{
	          			//cant do that now!
	          			Toolkit.getDefaultToolkit().beep();
	          		}
	          		else	
	          		{
	                   LOG.debug("Calling PushKeyDown(" + EmuPane_84SVG.this.lastKeyPressed + ")");
	                   s_emu.PushKeyDown(EmuPane_84SVG.this.lastKeyPressed);	          			
	                   LOG.debug("Returned: PushKeyDown(" + EmuPane_84SVG.this.lastKeyPressed + ")");
	          			
	          			//
	          			// If the user interacted with key, then this counts as usage.
	          			//
	          			applicationMain.getLicenseStatus();
	          		}
          		}
          	}
      	}.start(true);
   }

   /**
    * Releases whatever pushKeyDown last recorded, not the key argument, and does nothing when no
    * key is recorded.
    */
   public void releaseKey(final TIEmulatorKey key)
   {
	   new CleanStartThread()
      	{
         	public void run()
         	{
        	 	super.run();
                  	
			  		boolean bTriggerTriMode = false;					
			  		synchronized( EmuPane.class )
			  		{         		
			  			super.run();          		
          				if( EmuPane_84SVG.this.lastKeyPressed == null )
          				{
          					return;
          				}
                                
          				if(EmuPane_84SVG.this.isKeyDisabled(EmuPane_84SVG.this.lastKeyPressed) )
          				{
          					return;
          				}
                                
          				LOG.debug("Calling ReleaseKey(" + EmuPane_84SVG.this.lastKeyPressed +", false)");
          				// When any keys are disabled the emulator is told so on release; the
          				// returned hold duration is passed to listeners in the event's command
          				// string.
          				final int duration = s_emu.ReleaseKey(EmuPane_84SVG.this.lastKeyPressed, keysHaveBeenDisabled());
          				LOG.debug("Returned: " + EmuPane_84SVG.this.lastKeyPressed + " duration was " + duration);
          				//notify listeners that the key press is done
          				emulatorKeyPressDoneSource.fireActionPerformed(
        		    			  new ActionEvent( EmuPane_84SVG.this.lastKeyPressed, EMUKEY_CLICK_WITH_DURATION,Integer.toString(duration)));
                  	    
          				//
          				// Make sure we update our display for when keys are disabled
          				//
          				updateDisabledKeys(false);
                                
          				bTriggerTriMode = s_emu.shouldLastKeyTriggerNonPersistentAction();
                      	    
          				// Cleared so a second release without a new push does nothing.
          				EmuPane_84SVG.this.lastKeyPressed = null;
			  		}	
			  		// The indicator update runs after the lock is released, so listeners do not
			  		// hold up other key threads.
			  		if(bTriggerTriMode)
			  		{
			  			EmuPane_84SVG.this.updateTriMode();
			  		}
         	}
      	}.start(true);
   }

   /**
    * A duration of 0 presses the key, otherwise the key is held for the duration.
    */
   public void pressKeyForDuration(final TIEmulatorKey key, final int duration)
   {
	   // The key must have an SVG button, or this throws before the thread starts; the button is
	   // lit here and unlit once the emulator returns.
	   final ACSVGButton button = getButton(key);
	   button.activateButton();
	   new Thread()
	   {
		public void run()
		{
			super.run();
		    // we just want to make sure the trimode status bar indicators all update
      		boolean bTriggerTriMode = false;      		
      		synchronized( EmuPane.class )
      		{         		
      			if (duration == 0)
      			{
      				// PressKey returns after a full press; HoldKey keeps the key down for the
      				// given duration before the release.
      				s_emu.PressKey(key, true);
      			}
      			else
      			{
	            	s_emu.HoldKey(key, duration);
      			}
               LOG.debug("Released Key (via PressKey or HoldKey) " + key);
               button.deActivateButton();
               
      			emulatorKeyPressDoneSource.fireActionPerformed(
      		    			  new ActionEvent( key, EMUKEY_CLICK_WITH_DURATION, Integer.toString(duration)));      		
      			
      			bTriggerTriMode = s_emu.shouldLastKeyTriggerNonPersistentAction();
      		}	
      		if(bTriggerTriMode)
      		{
      	         updateTriMode();
      		}
		}
	   }.start();           
   }

   public void updateTriMode()
   {
      // Times how long the listeners take and logs it at debug level; a listener's exception is
      // logged with the start time instead of propagating.
      Date mark = new Date();    
      try
      {
    	  updateTriModeViewSource.fireActionPerformed(new ActionEvent( 
        		this, 0, "Update Tri-mode View"));
	      
      	  Date now = new Date();
      	  
	      LOG.debug("trimode took " + (now.getTime()-mark.getTime()) +" ms");
      }
      catch(Exception e)
      {
         LOG.error("Update Tri Mode had an issue." + mark.toString(),e);
      }
   }

   public CalcScreen getCalcScreen()
   {
      return s_calcScreen;
   }
   
   public BufferedImage GetScreen()
   {
      return s_emu.GetScreen();
   }
   
   public CalcScreen getBigCalcScreen()
   {
      return s_bigcalcScreen;
   }
   
   /**
    * Call to undisable all keys
    */
   public void enableAllKeys()
   {
      // Clears the set for each modifier, so no key is disabled in any mode.
      Iterator it = modifierToDisableKeysSet.keySet().iterator();
      while(it.hasNext())
      {
         HashSet disableKeysSet = (HashSet)modifierToDisableKeysSet.get(it.next());
         disableKeysSet.clear();
      }
      updateDisabledKeys(true);
   }
   
   /**
    * Disables the keys that appear in the array keys
    * @param keys
    */
   public void disableKeys(TIEmulator84VirtualKey[] keys)
   {
      enableAllKeys();
       
      //now disabled the keys
      for(int i=0;i<keys.length;i++)
      {
         // Only the null and SECOND modifiers have sets, so each key's modifier must be one of
         // them or the add throws NullPointerException.
         HashSet disableKeysSet = (HashSet)modifierToDisableKeysSet.get(keys[i].getModifierKey());
         disableKeysSet.add(keys[i].getPhysicalKey());
      }
       
      //whenever any keys are disabled, 2nd PRGM is disabled too
      if(keys.length > 0)
      {
         // Example: disabling only ENTER also disables PRGM in 2nd mode.
         HashSet disableKeysSet = (HashSet)modifierToDisableKeysSet.get(TIEmulator73Key.SECOND);
         disableKeysSet.add(TIEmulator73Key.PRGM);
      }
       
      updateDisabledKeys(true);
   }

   /**
    * Updates the keys display; does nothing in this pane.
    * @param force forces a redraw
    */
   public void updateDisabledKeys(boolean force)
   {
   }
   
   protected boolean isKeyDisabled(TIEmulatorKey key)
   {
      // In 2nd mode the SECOND set is checked, otherwise the set for no modifier; a key disabled
      // in only one mode stays usable in the other.
      TIEmulatorKey modifierKey = getModifierPerMode();
      HashSet disableKeysSet = (HashSet)modifierToDisableKeysSet.get(modifierKey);
      return disableKeysSet.contains(key);
   }
   
   protected boolean keysHaveBeenDisabled()
   {
      // True when either modifier's set has any key.
      for(int i=0;i<modifierKeys.length;i++)
      {
         if(!((HashSet)modifierToDisableKeysSet.get(modifierKeys[i])).isEmpty())
         {
            return true;
         }
      }
      return false;
   }
   
   protected TIEmulatorKey getModifierPerMode()
   {
      //check mode and return the modifier
      TIEmulatorKey modifierKey = null;
      if(s_emu.in2ndMode())
      {
         modifierKey = TIEmulator73Key.SECOND;
      }
       
      return modifierKey;
   }

   public static void transNumericPadToNormalKey(KeyEvent e) 
   {
      int keycode = e.getKeyCode();
      int modifiers = e.getModifiersEx()+e.getModifiers();
 
      if (keycode >= KeyEvent.VK_NUMPAD0 && keycode <= KeyEvent.VK_NUMPAD9) 
      {
          // VK_NUMPAD0 through VK_NUMPAD9 lie 48 above VK_0 through VK_9, so keypad 7 becomes the
          // main-row 7; the modifiers are kept.
          keycode -= 48;
      } 
       else if (keycode == KeyEvent.VK_MULTIPLY) 
       {
           // 56 is keycode for 8
           keycode = KeyEvent.VK_8;
           // Keypad '*' becomes Shift+8 and keypad '+' becomes Shift+'=', the keystrokes that type
           // those characters on a US layout.
           modifiers = KeyEvent.SHIFT_MASK|KeyEvent.SHIFT_DOWN_MASK;
       } 
       else if (keycode == KeyEvent.VK_ADD) 
       {
           // 61 is keycode for '='
           keycode = KeyEvent.VK_EQUALS;
           modifiers = KeyEvent.SHIFT_MASK|KeyEvent.SHIFT_DOWN_MASK;
       } 
       else if (keycode == KeyEvent.VK_SUBTRACT) 
       {
           // 45 is keycode for '-'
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
 
       // The event is changed in place, so the caller and any later listener see the translated
       // code and modifiers.
       e.setKeyCode(keycode);
       e.setModifiers( modifiers);
   }
   
   
   
   /**
    * Alternates between 1 and -1 in refreshSVG; the two zoom factors are set by
    * calculateSVGZoomFactor and start at 1.
    */
   int svgChangeFactor = 1;
   double svgZoomFactorW = 1;
   double svgZoomFactorH = 1;
   
     /**
    * Method createSVGComponents.
    */
   public void createSVGComponents() 
   {
	   if(null != svgCanvas)
	   {
	      //
	      // When the document is done loading, register the keys
	      // and set up the key maps.
	      //
	      svgCanvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() 
	      {
	          public void documentLoadingStarted(SVGDocumentLoaderEvent e) 
	          {
	          }
	          // Runs on the canvas's loader thread: registers the SVG's key elements, checks the
	          // canvas, then copies its button maps only if the loaded color is still the one this
	          // pane wants.
	          public void documentLoadingCompleted(SVGDocumentLoaderEvent e) 
	          {
	              SVGDocument doc = svgCanvas.getSVGDocument();
	              
	              try
	              {
	            	  svgCanvas.findAndRegisterKeys( doc );
	              }
	              catch(Exception error)
	              {
	            	  //log the issue and go on with the health check
	            	  LOG.error("Issue when registering keys for color "+ svgCanvas.getFaceColor(), error);
	              }
	              
	              svgCanvas.checkHealth();
	              svgCanvas.keyboardmaps();
	              
	              if(m_faceColor.equals(svgCanvas.getFaceColor())){
	            	  // May block this listener thread for up to KEYMAPPED_TRYACCESS seconds while
	            	  // waiting for the canvas to finish mapping keys.
	            	  setKeyMapFromSVG();
	              }
	              
	          }
	      });
	      svgCanvas.addGVTTreeBuilderListener( new GVTTreeBuilderAdapter()
	      {
	      	public void gvtBuildStarted(GVTTreeBuilderEvent e)
	      	{
	      	}
	      	
	      	public void gvtBuildCompleted(GVTTreeBuilderEvent e)
	      	{
	      		// Pan, zoom and similar interactions are turned off so mouse input on the canvas
	      		// acts only on calculator buttons; the hand cursor marks the build as done until
	      		// rendering completes.
	      		svgCanvas.setDisableInteractions( true );
	      		svgCanvas.setEnablePanInteractor( false );
	      		svgCanvas.setRecenterOnResize( true );
	      		setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
	      	}
	      } );
	      svgCanvas.addGVTTreeRendererListener( new GVTTreeRendererAdapter()
	      {
	      	public void gvtRenderingPrepare(GVTTreeRendererEvent e)
	      	{
	      	}
	      	
	      	public void gvtRenderingCompleted(GVTTreeRendererEvent e)
	      	{
	      		setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
          	   // The screen is only placed over the picture when the rendered color matches this
          	   // pane's color, so a stale render from an earlier color change does not move it.
          	   if(EmuPane_84SVG.this.m_faceColor.equals(svgCanvas.getFaceColor()))
          	   {
          		   EmuPane_84SVG.this.updateDisplayPosition();
          	   }
	      		// Only the first render resizes the content pane, checks its structure, sets the
	      		// frame minimum and gives focus to the emulator pane.
	      		if( firstRender )
	      		{
	      			firstRender = false;
		      		EmuPane_84SVG.this.getContentPane().resetSize();
		      		EmuPane_84SVG.this.getContentPane().checkStructure();
		      		EmuPane_84SVG.this.getContentPane().setFrameMin();
	               //activate the emulator pane!
				   applicationMain.getEmuPane().requestFocus();
	      		}
          	   EmuPane_84SVG.this.updateDisplayPosition();
          	   // refreshSVG changes the canvas bounds on each call, which fires componentResized
          	   // and places the screen again.
          	   refreshSVG();
	      	}
	      } );
	      
	      svgCanvas.addUpdateManagerListener( new UpdateManagerAdapter()
	      {
	      	public void updateStarted(UpdateManagerEvent e)
	      	{
	      		
	      	}
	      	
	      	// SVG updates can shift the screen section, so the overlay is placed again whether the
	      	// update succeeded or failed.
	      	public void updateCompleted(UpdateManagerEvent e)
	      	{
   			   EmuPane_84SVG.this.updateDisplayPosition();
	      	}
	      	
	      	public void updateFailed(UpdateManagerEvent e)
	      	{
		         EmuPane_84SVG.this.updateDisplayPosition();
	      	}
	      } );
	
	      svgCanvas.addComponentListener( new ComponentListener(){
	                public void componentResized( final ComponentEvent event )
	                {
		                 EmuPane_84SVG.this.updateDisplayPosition();
		                 svgCanvas.repaint();
	                }
	                public void componentShown( ComponentEvent event )
	                {
	                }
	                public void componentHidden( ComponentEvent event )
	                {
	                }
	                public void componentMoved( ComponentEvent event )
	                {
	                }
	            }
	      );
	
	      svgCanvas.addFocusListener( new FocusListener() {
	          public void focusGained( FocusEvent e )
	          {
	        	//refresh the SVG on focus, except on macs
                if(!BufferedImageUtil.isMac())
                {

	        		EmuPane_84SVG.this.refreshSVG();
	        	}
	          }
	          public void focusLost( FocusEvent e )
	          {
	          }
	      } );
	   }
   }
   
   private void keyboardmaps()
   {
	   try
	   {
	      // Built once and shared by all panes; a later pane reuses the existing map.
	      if ( keyboardStrokeToEmulatorKey == null )
	      {
	          keyboardStrokeToEmulatorKey = new HashMap();
	          for ( int i=0; i<KeystrokeMapping73.normalKeyMapping.length; i++)
	          	keyboardStrokeToEmulatorKey.put( KeystrokeMapping73.normalKeyMapping[i].stroke,
	          			KeystrokeMapping73.normalKeyMapping[i].key  );
	      }

	      //create the map for mods to sets of disabled keys
	      if(modifierToDisableKeysSet == null)
	      {
	           modifierToDisableKeysSet = new HashMap();
	           for(int i=0;i<modifierKeys.length;i++)
	           {
	                // A HashMap accepts the null modifier, which holds the keys disabled without
	                // any modifier.
	                modifierToDisableKeysSet.put(modifierKeys[i],new HashSet());
	           }
	      }
	   }
	   catch(Exception error)
	   {
		   LOG.error("There were an issue when mapping keys. ",error);
	   }
   }
   

    public boolean setKeyMapFromSVG(){
    	boolean result = false;
    	try {
			int k = 0;
			// Polls once a second for at most KEYMAPPED_TRYACCESS tries; if mapping never
			// finishes, the old button maps stay and false is returned.
			while (k < EmuSVGCanvas.KEYMAPPED_TRYACCESS) {
				if (svgCanvas.isKeyMapped()) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {}
				k++;
				
			}
			
			if(svgCanvas.isKeyMapped()){
			  // Replaces this pane's array and map with the canvas's, so getButton reflects the
			  // current SVG's buttons.
			  calc_btn_arr = svgCanvas.getButtonArray();
			  emulatorKeyToCalcButton = svgCanvas.getButtonHashMap();
			  result = true;
			}
		} catch (Exception e) {
			LOG.warning("Issues when setting key maps.");
		}
		return result;
    }
    
	public void EnsureMinimumSize() {
		try {
			Dimension currentSize = this.getSize();
			Dimension minimumSize = this.getMinimumSize();
			double newHeight = currentSize.getHeight();
			double newWidth = currentSize.getWidth();

			// Each side is first raised to at least the minimum; the width is then recomputed from
			// the height below, so only the height clamp lasts.
			newHeight = (newHeight < minimumSize.getHeight()) ? minimumSize.getHeight(): newHeight;
			newWidth = (newWidth < minimumSize.getWidth()) ? minimumSize.getWidth(): newWidth;

			// Keep aspect ratio.
			newWidth = (int) (newHeight * 393 / 888);

			// Example: a 300-high pane with a 500 minimum becomes 500 high and 500*393/888 =
			// 221.28 wide, and setBounds truncates that to 221.
			currentSize.setSize(newWidth, newHeight);
			
			this.setBounds(0, 0, (int) newWidth, (int) newHeight);
			this.setSize(currentSize);
			this.setPreferredSize(currentSize);
			this.setMaximumSize(currentSize);
		} catch (Exception e) {
			LOG.warning("There were an issue while checking minimum size for emu. ",e);
		}
	}
	
   public void calculateSVGZoomFactor(){
	   try {
		   // Example: a pane 1000 high over a base height of 500 gives a height factor of 2.0.
		   svgZoomFactorH = this.getSize().getHeight()/s_BaseEmuSize.getHeight();
		   svgZoomFactorW = this.getSize().getWidth()/s_BaseEmuSize.getWidth();	
	} catch (Exception e) {
		LOG.error("Error when calculating Zoom Factors for Emupane.",e);
	}
   }

	public void refreshSVG() {
		try {
			int height = (int) this.getSize().getHeight();
			// Integer math truncates: a 500-high pane gives 196500/888 = 221 pixels of width.
			int width = (int) ((height) * 393 / 888);

			svgCanvas.setBounds(0, 0, width+svgChangeFactor, height);
			// The bounds use the offset width and the size then sets the exact width, so the
			// canvas goes through a size change on each call and its resize listener runs.
			svgCanvas.setSize(width, height);
			svgCanvas.setPreferredSize(svgCanvas.getSize());
			svgCanvas.setMaximumSize(svgCanvas.getSize());
			svgCanvas.setMinimumSize(this.getMinimumSize());

			// alternate the extra pixel so each call changes the bounds
			svgChangeFactor = 0 - svgChangeFactor;
		} catch (Exception e) {
			LOG.warning("Maybe an issue exists when resizing calculator image.");
		}
	} 
	  
   public void setEmuBaseSize(Dimension newSize){
	   s_BaseEmuSize = newSize;
   }

public double getSVGZoomHeight() {
	return svgZoomFactorH;
}

public double getSVGZoomWidth() {
	return svgZoomFactorW;
}
   
public void sizeBigCalcScreen(Dimension maxSize) {

}

protected void doSetFaceColor(String color) 
   { 
       try
       {
           // Same color: nothing reloads; otherwise the canvas switches to the new document, and
           // the load listener maps keys once this pane's color matches the canvas's.
           if(svgCanvas.getFaceColor().equals(color))
           {
               return;
           }
           
          // The stored color is what the canvas reports after the switch, which is what the load
          // and render listeners compare against.
          m_faceColor = svgCanvas.setNewURL(color);
           svgCanvas.init();
       }
       catch (Exception e) 
      {
    	  LOG.error("Error changing color.", e);
      }
   }

public ContentPane getContentPane(){
	if(null != applicationMain){
		// Assumes the application main is an ApplicationMainForm whose frame has a ContentPane, or
		// the casts throw ClassCastException.
		ApplicationMainForm app =  ((ApplicationMainForm)applicationMain); 
		return (ContentPane)app.getMainFixFrame().getContentPane();
	}
	
	return null;
}

public void updateDisplayPosition() {
	try {
		// The overlay follows the SVG section named SEC_CALCSCREEN; without it, the screen keeps
		// its last bounds and visibility.
		EmuSVGSection section = svgCanvas.getSection("SEC_CALCSCREEN");
		if(null != section)
		{
			m_calcScreenProportions
			.resetSize(section.getScreenDimension(svgCanvas));
			
			// Zoom factors are updated before the bounds are set, so the screen is sized for its
			// new rectangle as soon as it shows.
			s_calcScreen.setZoomfactors(
					m_calcScreenProportions.getSVGZoomHeight(),
					m_calcScreenProportions.getSVGZoomHeight(),
					section.getScreenDimension(svgCanvas));
			s_calcScreen.setVisible(true);
			s_calcScreen.setBounds(section.getScreenRect(svgCanvas));
			
		}else{
			LOG.trace("Image file has no rectangle for Calc Screen position. System couldn't screen.");
		}
		
	} catch (Exception error) {
		LOG.error("There were issues when Updating display position.", error); 
	}
}

	public void refreshEmupane() {
		
		if (svgCanvas == null)
			return;
		if (svgCanvas.getUpdateManager() == null)
			return;
		if (svgCanvas.getUpdateManager().getUpdateRunnableQueue() == null)
			return;
		
		if (svgCanvas.getUpdateManager().getUpdateRunnableQueue().getThread() == null)
			return;

		// The guards return quietly until the canvas has an update manager with a running thread,
		// and nothing happens when this is already called on that thread.
		if (svgCanvas.getUpdateManager().getUpdateRunnableQueue().getThread() != Thread
				.currentThread()) {
			// reload the document on the update thread
			svgCanvas.getUpdateManager().getUpdateRunnableQueue()
					.invokeLater(new Runnable() {
						public void run() {
							// Setting the URI to its current value reloads the document, which
							// fires the load and render listeners again.
							svgCanvas.setURI(svgCanvas.getURI());
							LOG.debug("setURI() from deiconified window");
						}
					});
		}
	}

	@Override
	   public ACImageButton getACImageButton(int ind)
	{
		// This pane draws SVG buttons, so there is no image button to return for an index or key.
		return null;
	}

	@Override
	public ACImageButton getACImageButton( TIEmulatorKey k )
	{
		return null;
	}

}
