/*
 * Builds and runs the main window of an emulator application: a menu bar, a toolbar, the emulator
 * face, an optional tri-mode view, and a tabbed pane with a keypress-history tab, a large-screen
 * tab and any number of script editor tabs. InitActions stores the shared actions in static
 * fields, and the constructor calls it before createMenuBar and createContentPane, which wrap
 * those actions in menu items and buttons. Tab selection drives stateChanged, which rebuilds the
 * Scripts menu and turns Edit and File items on or off. A global key dispatcher forwards
 * emulator-area key events to EmuPane's key mediator. main shows a splash screen, then
 * createAndShowGUI builds the form, opens files named on the command line and starts a listener
 * for later open requests. Closing the window runs exitApp, which prompts, saves preferences and
 * emulator state, then exits.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.actioncomponent.ACButton;
import com.ti.eps.actioncomponent.ACMenuItem;
import com.ti.eps.actioncomponent.ACRadioButtonMenuItem;
import com.ti.eps.actioncomponent.ACToggleButton;
import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.eps.closeandmaxtabbedpane.CloseListener;
import com.ti.eps.emu.IMultiScreenEmulator;
import com.ti.eps.emu84.app.action.ACColorAction;
import com.ti.eps.emu84.app.action.ACPlaySpeedAction;
import com.ti.eps.emu84.app.action.ACSizeAction;
import com.ti.eps.emu84.app.action.AboutAction;
import com.ti.eps.emu84.app.action.ActivationAction;
import com.ti.eps.emu84.app.action.AlwaysOnTopAction;
import com.ti.eps.emu84.app.action.ClearkeypressHistoryAction;
import com.ti.eps.emu84.app.action.CloseAction;
import com.ti.eps.emu84.app.action.ConnectToStreamAction;
import com.ti.eps.emu84.app.action.CopyAction;
import com.ti.eps.emu84.app.action.CopyAsFontAction;
import com.ti.eps.emu84.app.action.CreateReadOnlyCopyAction;
import com.ti.eps.emu84.app.action.CutAction;
import com.ti.eps.emu84.app.action.ExitAction;
import com.ti.eps.emu84.app.action.ExportToMovieAction;
import com.ti.eps.emu84.app.action.HelpAction;
import com.ti.eps.emu84.app.action.InsertDelayPointAction;
import com.ti.eps.emu84.app.action.InsertGoToHomeAction;
import com.ti.eps.emu84.app.action.InsertPausePointAction;
import com.ti.eps.emu84.app.action.InsertTextPointAction;
import com.ti.eps.emu84.app.action.LoadEmulatorStateFromFileAction;
import com.ti.eps.emu84.app.action.NewScriptAction;
import com.ti.eps.emu84.app.action.OpenAction;
import com.ti.eps.emu84.app.action.PasteAction;
import com.ti.eps.emu84.app.action.PlayPauseScriptAction;
import com.ti.eps.emu84.app.action.ReDoAction;
import com.ti.eps.emu84.app.action.RecordAction;
import com.ti.eps.emu84.app.action.ResetEmulatorAction;
import com.ti.eps.emu84.app.action.SaveAction;
import com.ti.eps.emu84.app.action.SaveAsAction;
import com.ti.eps.emu84.app.action.SaveCalcFileAction;
import com.ti.eps.emu84.app.action.SaveEmulatorStateToFileAction;
import com.ti.eps.emu84.app.action.SelectAllAction;
import com.ti.eps.emu84.app.action.ShowOrHideKeypressHistoryAction;
import com.ti.eps.emu84.app.action.ShowOrHideTrimodeAction;
import com.ti.eps.emu84.app.action.StepScriptAction;
import com.ti.eps.emu84.app.action.StopAction;
import com.ti.eps.emu84.app.action.TakeScreenCaptureAction;
import com.ti.eps.emu84.app.action.UnDoAction;
import com.ti.eps.emu84.app.action.View3OptionsAction;
import com.ti.eps.emu84.app.svg.EmuSVGCanvas;
import com.ti.eps.emu84.app.svg.FixFrame;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.eps.recentFiles.RecentFilesChangeEvent;
import com.ti.eps.recentFiles.RecentFilesList;
import com.ti.eps.recentFiles.RecentFilesListener;
import com.ti.util.Logger;
import com.ti.util.MnemonicInfo;
import com.ti.util.OpenFileListener;
import com.ti.util.OpenFileSocketListener;
import com.ti.util.TIFileFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Highlighter;
import javax.swing.text.StyledDocument;

/**
 * A JComponent that never adds itself to the frame; it installs its menu bar and content pane into
 * the FixFrame it is given, and serves as the listener for its own action sources, tab close
 * clicks, tab changes, recent-file changes and socket open requests.
 */
public class ApplicationMainForm extends JComponent 
implements ActionListener,
           CloseListener,
           ChangeListener,
           RecentFilesListener,
           OpenFileListener,
           IApplicationMain {
	
	private static final long serialVersionUID = 1L;

	protected      JScrollPane              scrollPane;
	/**
	 * Keypress history text panel, created in CreateTabbedPane; it is the target of
	 * clearKeypressHistory and of CopyAsFont when the history tab is selected.
	 */
	protected      KPHPanel                 kphPanel;
	/**
	 * Holds only the script window most recently made by createScriptWindow; code that needs every
	 * open script walks the tabs of tabbedPane instead.
	 */
	protected      ScriptEditorWnd                  script; 
	/**
	 * Stays null until the first TakeScreenCapture, which creates the window; exitApp reads its
	 * list size to decide whether to ask about saving screenshots.
	 */
	protected      ScreenShotWindow         singleScreen                          = null;
	/**
	 * One transfer handler shared by the history panel and every script window; the constructor
	 * attaches the system clipboard to it when permissions allow.
	 */
	protected      PictureTransferHandler   picHandler;
    protected      ContentPane              contentPane;

	/**
	 * Owns the recent-files list and the "fileOpenRecent_N" actions that refreshMenuOpenFileList
	 * binds to the numbered File menu entries.
	 */
	protected      ApplicationState         m_holder;
    
    /**
     * Assigned in createContentPane; the key dispatcher, stateChanged, exitApp and the window
     * listener all call into it, so they rely on construction having succeeded.
     */
    protected EmuPane m_Emupane = null;

    public static final String BLUE = "Blue";
    
    public static final String CONTRAST = "Contrast";
    
    public static final String OUTLINE = "Outline";
    
    public static final String DEFAULT_COLOR = BLUE;

    /**
     * The array order fixes the order of the color radio items in the View menu and of the entries
     * put into m_mapColorActions.
     */
    protected      static final String[]    m_faceColors = { BLUE, CONTRAST, OUTLINE };
    
    public static final String PROPERTY_FACECOLOR = "CalcFaceColor";
    
    /**
     * Starts as BLUE and is replaced in the constructor by the saved user property; createMenuBar
     * selects the color item whose key equals this value.
     */
    protected      String                   m_defaultFaceColor = BLUE;
    
    /**
     * Records the size key last applied by setEmuPane.
     */
    private String m_faceSize;
        
    /**
     * These three keys name the face sizes; they are passed to EmuPane_84SVG, used as keys of
     * m_mapSizeActions and stored under PROPERTY_FACESIZE.
     */
    protected static final String SMALL = "TI84PlusEmulator_800"; 
    protected static final String MEDIUM = "TI84PlusEmulator_1024"; 
    protected static final String LARGE = "TI84PlusEmulator_1280"; 
    /**
     * Face heights in pixels for the three sizes; setEmuPane multiplies each by the
     * width-to-height ratio to get the face width and adds the menu bar height to get the frame
     * height.
     */
    protected static final int SMALL_HEIGHT = 600;
    protected static final int MEDIUM_HEIGHT = 750;
    protected static final int LARGE_HEIGHT = 950;
    protected static final String DEFAULT_SIZE = SMALL;
    /**
     * Parallel to m_faceSizeActionNames: the size at index i gets its action built with the action
     * name at the same index.
     */
    protected static final String[] m_faceSizes = { SMALL, MEDIUM, LARGE };
    protected static final String[] m_faceSizeActionNames = { "ViewSmallEmu", "ViewMediumEmu", "ViewLargeEmu" };
    protected static final String PROPERTY_FACESIZE = "CalcFaceSize";
    protected String m_defaultFaceSize = DEFAULT_SIZE;
    /**
     * Filled in InitActions and read in createMenuBar, keyed by size key and color key
     * respectively.
     */
    protected HashMap m_mapSizeActions = new HashMap();
    protected HashMap m_mapColorActions = new HashMap();

    /**
     * User property keys: the tri-mode visibility flag, and the identity of each of the three
     * tri-mode views; createContentPane reads them and exitApp writes them back.
     */
    public final static String VIEWCUBED_SHOW = "viewcubed_show";
	public final static String VIEW_1 = "view_1";
	public final static String VIEW_2 = "view_2";
	public final static String VIEW_3 = "view_3";
	
	/**
	 * Tri-mode view over the emulator, built in createContentPane with a fixed size of
	 * TRI_MODE_PANE_WIDTH by TRI_MODE_PANE_HEIGHT.
	 */
	private MultiScreenView m_multiscreenPane;
	private CloseAndMaxTabbedPane tabbedPane;
	/**
	 * True while the tabbed pane is hidden by ShowOrHideKeypressHistory; ensureMinimumSize counts
	 * the history width only while this is false.
	 */
	private boolean f_hide_keypress_history;
	/**
	 * Static so the static isF_show_trimode can report it to ensureMinimumSize; toggled only
	 * through ShowOrHideTrimode.
	 */
	private static boolean f_show_trimode;
	/**
	 * Created and registered only when PlatformManagement reports a Mac.
	 */
	private OSXAppAdapter osxAppAdapter;
	
	/**
	 * The actions are static, so each run of InitActions replaces them for every holder of this
	 * class; menu items and toolbar buttons all wrap these shared instances.
	 */
	protected static OpenAction                       openAction                         = null;
	protected static NewScriptAction                  newscriptAction                    = null;
	protected static CloseAction                      closeAction                        = null;
	protected static SaveAsAction                     saveAsAction                       = null;
	protected static CreateReadOnlyCopyAction         createReadOnlyCopyAction           = null;
	protected static SaveAction                       saveAction                         = null;
	protected static ExportToMovieAction              exportToMovieAction                = null;
	protected static UnDoAction                       undoAction                         = null;
	protected static ReDoAction                       redoAction                         = null;
	protected static CutAction                        cutAction                          = null;
	protected static CopyAction                       copyAction                         = null;
	protected static PasteAction                      pasteAction                        = null;
	protected static SelectAllAction                  selectAllAction                    = null;
	protected static SaveEmulatorStateToFileAction    saveEmulatorStateToFileAction      = null;
	protected static SaveCalcFileAction               saveCalcFileAction                 = null;
	protected static LoadEmulatorStateFromFileAction  loadEmulatorStateFromFileAction    = null;
	protected static ClearkeypressHistoryAction       clearKeypressHistoryAction         = null;
	protected static ShowOrHideKeypressHistoryAction  showOrHideKeypressHistoryAction    = null;
	protected static ShowOrHideTrimodeAction          showOrHideTrimodeAction            = null;
	protected static View3OptionsAction               view3OptionsAction                 = null;
	/**
	 * Static guard so refreshMenuOpenFileList inserts the separator after the recent-files entries
	 * only the first time the list is non-empty.
	 */
	protected static boolean 				      	  separatorAdded              	     = false;
	protected static AlwaysOnTopAction            	  alwaysOnTopAction                  = null;
	protected static TakeScreenCaptureAction          takeScreenCaptureAction            = null;
	protected static ResetEmulatorAction              resetEmulatorAction                = null;
	protected static ConnectToStreamAction            connectToStreamAction              = null;
	protected static CopyAsFontAction         		  copyAsFontAction                   = null;
	protected static ExitAction               		  exitAction                         = null;
	/**
	 * Ten play-speed actions; InitActions gives them the levels 1 (Slow) up to 10 (Fast), with
	 * labels "1" to "8" for levels 2 to 9.
	 */
	protected static ACPlaySpeedAction                slowAction                         = null;
	protected static ACPlaySpeedAction                oneAction                          = null;
	protected static ACPlaySpeedAction                twoAction                          = null;
	protected static ACPlaySpeedAction                threeAction                        = null;
	protected static ACPlaySpeedAction                fourAction                         = null;
	protected static ACPlaySpeedAction                fiveAction                         = null;
	protected static ACPlaySpeedAction                sixAction                          = null;
	protected static ACPlaySpeedAction                sevenAction                        = null;
	protected static ACPlaySpeedAction                eightAction                        = null;
	protected static ACPlaySpeedAction                fastAction                         = null;
	protected static RecordAction                     recordScriptAction                 = null;
	protected static PlayPauseScriptAction            playPauseScriptAction              = null;
	protected static StopAction                       stopAction                         = null;
	protected static StepScriptAction                 stepScriptAction                   = null;
	protected static InsertTextPointAction            insertTextPointAction              = null;
	protected static InsertDelayPointAction           insertDelayPointAction             = null;
	protected static InsertPausePointAction           insertPausePointAction             = null;
	protected static InsertGoToHomeAction             insertGoToHomeAction               = null;
	protected static AboutAction 					  AboutAction                        = null;
	protected static HelpAction 					  HelpAction                         = null;
	protected static ActivationAction 				  ActivationAction                    = null;
	/**
	 * Set by the constructor before InitActions, because every action is built with this frame;
	 * static methods such as licenseStatus reach the window through it.
	 */
	public    static FixFrame                           m_mainFrame                        = null;
	
	/* The app listens for these events */
	public TIActionSource recordScriptSource = new TIActionSource(); 
	/**
	 * The constructor registers this form on each of these sources; actionPerformed then acts on
	 * the command string whenever the event source is a ScriptEditorWnd.
	 */
	public TIActionSource recordingStoppedSource = new TIActionSource(); 
	public TIActionSource playScriptSource = new TIActionSource(); 
	public TIActionSource playingStoppedSource = new TIActionSource(); 
	public TIActionSource tabTitleChangedSource = new TIActionSource();
	public TIActionSource playpausedSource = new TIActionSource();

	private static final Logger LOG = Logger.getInstance(ApplicationMainForm.class);

	/**
	 * Width and height the frame needs beyond the emulator's preferred size; ensureMinimumSize
	 * adds them when computing the smallest allowed frame.
	 */
	private static final int FULL_HEIGHT_SANS_EMU = 95;
	private static final int WIDTH_SANS_EMU = 7;
	/**
	 * Fixed size of the tri-mode pane; ensureMinimumSize adds the width to the minimum frame width
	 * while tri-mode is shown.
	 */
	public static final int TRI_MODE_PANE_WIDTH = 205; 
	public static final int TRI_MODE_PANE_HEIGHT = 500; 
	
    /**
     * Edit and File items kept as fields so stateChanged and actionPerformed can enable and
     * disable them as the selected tab and the playing state change.
     */
    ACMenuItem                        it_save;
    ACMenuItem                        it_saveas;
    ACMenuItem                        it_closescript;
    ACMenuItem                        it_cut;
    ACMenuItem                        it_paste;
    ACMenuItem                        it_redo;
    ACMenuItem                        it_undo;
    ACMenuItem                        it_copyasfont;
    ACMenuItem                        it_copy;
    ACMenuItem                        it_selectall;
    public ACMenuItem				  it_help;
    public ACMenuItem				  it_about;
    /**
     * Static so the static setMenuEnabled can reach it; isActivationEnabled keeps the requested
     * state for a call made before the item exists.
     */
    public static ACMenuItem          it_activation;
    private JButton                   new_script_btn;
    /**
     * Toolbar toggles that mirror f_hide_keypress_history and f_show_trimode; the show/hide
     * methods set their selection so they stay in step with menu actions.
     */
    private JToggleButton             kph_btn;
    private JToggleButton             trimode_btn;
    private Dimension   frame_dimension;
    
    private JMenu filemenu;
    private LargeScreenPanel largeScreenPanel = null;
    
	/**
	 * The Scripts menu, emptied and refilled by UpdateScriptMenu each time the selected tab
	 * changes.
	 */
	JMenu scriptmenu;
	/**
	 * Script items currently shown in the Scripts menu; UpdateScriptMenu points them at the
	 * selected editor's own items, or at the disabled placeholders below when no script tab is
	 * selected.
	 */
	JMenuItem it_playpause = null;
	JMenuItem it_record = null;
	JMenuItem it_stop = null;
	JMenuItem it_step = null;
	JMenuItem it_insertdelay = null;
	JMenuItem it_insertPause = null;
	JMenuItem it_insertText = null;
	JMenuItem it_insertGoToHome = null;
	
   
	/**
	 * Speed radio items currently shown in the Adjust Script Speed submenu, swapped the same way
	 * as the items above.
	 */
	ACRadioButtonMenuItem it_slow = null;
	ACRadioButtonMenuItem it_one = null;
	ACRadioButtonMenuItem it_two = null;
	ACRadioButtonMenuItem it_three = null;
	ACRadioButtonMenuItem it_four = null;
	ACRadioButtonMenuItem it_five = null;
	ACRadioButtonMenuItem it_six = null;
	ACRadioButtonMenuItem it_seven = null;
	ACRadioButtonMenuItem it_eight = null;
	ACRadioButtonMenuItem it_fast = null;
	
	/**
	 * Placeholder script items built disabled in createMenuBar and shown whenever the selected tab
	 * is not a script editor.
	 */
	JMenuItem it_playpause1 = null;
	JMenuItem it_record1 = null;
	JMenuItem it_stop1 = null;
	JMenuItem it_step1 = null;
	JMenuItem it_insertdelay1 = null;
	JMenuItem it_insertPause1 = null;
	JMenuItem it_insertText1 = null;
	JMenuItem it_insertGoToHome1 = null;
	
   
	/**
	 * Placeholder speed items wrapping the shared speed actions, shown with the submenu disabled
	 * when no script tab is selected.
	 */
	ACRadioButtonMenuItem it_slow1 = null;
	ACRadioButtonMenuItem it_one1 = null;
	ACRadioButtonMenuItem it_two1 = null;
	ACRadioButtonMenuItem it_three1 = null;
	ACRadioButtonMenuItem it_four1 = null;
	ACRadioButtonMenuItem it_five1 = null;
	ACRadioButtonMenuItem it_six1 = null;
	ACRadioButtonMenuItem it_seven1 = null;
	ACRadioButtonMenuItem it_eight1 = null;
	ACRadioButtonMenuItem it_fast1 = null;
	
	/**
	 * Key code of the last key pressed with both Meta and Control down, set and compared by
	 * isKeyHold in the key dispatcher.
	 */
	protected int lastKeyPressed;
	private static boolean active = false;
	private static boolean isActivationEnabled = true;
	public static  SplashScreen splashScreen;
	/**
	 * Length passed to Filename.truncate and truncatePathname for names shown in prompts in
	 * closeScript.
	 */
	public static int MAX_FILENAME_LENGTH = 50;
	private static final String Arial = "Arial";
	
    /**
     * Builds the whole window in a fixed order: frame setup, application state and preferences,
     * clipboard, listener registration, actions, menu bar, content pane, key dispatcher, startup
     * messages and sizing.
     */
    public ApplicationMainForm(FixFrame mainFrame) {
    	
    	System.out.println("javaversion: " + System.getProperty("java.version"));  
    	
    	// Must be set before InitActions, since every action is constructed with m_mainFrame.
    	m_mainFrame = mainFrame;
    	m_mainFrame.setResizable( true );
        // Closing the window calls exitApp through this listener, which may keep the window open
        // if the user cancels.
        m_mainFrame.addWindowListener(new windowListener());


        
		if (PlatformManagement.isMac()) {
			osxAppAdapter = new OSXAppAdapter(this);
			osxAppAdapter.registerMacOSXApplication();
		} 

        
        // The recent-files list lives in ApplicationState; registering here makes each change call
        // recentFilesChanged and rebuild the File menu entries.
        m_holder = new ApplicationState(this);
        m_holder.getOpenFileList().addRecentFilesListener(this);
        
        // A saved face size or color replaces the default only when a property is present.
        String prop = UserPropertyManagement.getUserProperty(PROPERTY_FACESIZE);
        if( prop != null && "" != prop ) {
        	m_defaultFaceSize = prop;
        }
        
        prop = UserPropertyManagement.getUserProperty(PROPERTY_FACECOLOR);
        if( null != prop  && "" != prop ) {
        	m_defaultFaceColor = prop;
        }
        
        // With no saved value the tri-mode view is shown; Boolean.valueOf yields true only for
        // "true" in any letter case, so any other stored text hides it.
        prop = UserPropertyManagement.getUserProperty(VIEWCUBED_SHOW);
        if (prop == null) {
        	prop = "true";
        }
        
        
        f_show_trimode = Boolean.valueOf(prop).booleanValue();
        f_hide_keypress_history = false;
        picHandler = new PictureTransferHandler();

        //Attempt to add input support.  If we don't have security permissions
        //then just ignore it.
        try {
            // A SecurityException from getSystemClipboard is ignored, leaving the handler without
            // a system clipboard.
            Clipboard clipboard = getToolkit().getSystemClipboard();
            if (clipboard != null) {
                picHandler.setSystemClipboard(clipboard);
            }
        } catch (SecurityException e) {
        	//ignored
        }
        
        // make all those action sources notify this
        //ApplicationMainForm as event listener
      
        recordScriptSource.addActionListener(this);
        // Together with the registration just above, every script action source reports back to
        // actionPerformed on this form.
        recordingStoppedSource.addActionListener(this);
        playScriptSource.addActionListener(this);
        playingStoppedSource.addActionListener(this);
        playpausedSource.addActionListener(this); 
        
        tabTitleChangedSource.addActionListener(this);
        
        // Must run before createMenuBar and createContentPane, since both wrap the static actions
        // it creates; the Help menu items below also need HelpAction, AboutAction and
        // ActivationAction.
        InitActions();
		it_help = new ACMenuItem(HelpAction,true);
		it_about = new ACMenuItem(AboutAction,true);
		it_activation = new ACMenuItem(ActivationAction,true);
        
        // The menu bar is built before the content pane so the it_ items and scriptmenu that
        // stateChanged and UpdateScriptMenu touch already exist when the tabs are created;
        // refreshMenuOpenFileList below also needs filemenu.
        mainFrame.setJMenuBar(createMenuBar());
        mainFrame.setContentPane(createContentPane());
        
        // Places the recent files saved in ApplicationState into the File menu at startup.
        refreshMenuOpenFileList();
        // Every key event in the application passes through this dispatcher before normal
        // delivery; returning true drops the event, false lets it continue.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher( new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {
                boolean eatIt = false;
                
                // Runs first for every event so the Meta+Control tracking sees presses and
                // releases from any component.
                isKeyHold(e);
                
                // The event is forwarded to the emulator only when it comes from the emulator pane
                // or a descendant, or from the history panel, large screen panel, SVG canvas or
                // View3 screen, and that component sits in the main frame; key events in other
                // windows are not forwarded.
                Component originatingComp = e.getComponent();
                if( (originatingComp != null)
                        &&
                        ( (getEmuPane() == originatingComp) || 
                                ((getEmuPane().isAncestorOf(originatingComp)))
                                || (originatingComp instanceof KPHPanel)
                                || (originatingComp instanceof LargeScreenPanel)
                                || (originatingComp instanceof EmuSVGCanvas)
                                || (originatingComp instanceof View3Screen)
                        )
                        && ( ((JComponent)originatingComp).getTopLevelAncestor() == m_mainFrame) ) {
                    // Forwarding does not consume the event, so the originating component still
                    // receives it afterwards.
                    EmuPane.keyPressMediatorSource.fireActionPerformed(new ActionEvent(e, e.getID(), ""));
                }
                
                // swallow F-keys pressed together with a modifier
                if( (e.isControlDown() || e.isShiftDown() || e.isAltDown() || e.isMetaDown())
                    && isFKey(e.getKeyCode())) {
                    System.out.println("eating special F-key!");
                    eatIt = true;
                }
                // False for every other event, so normal focus dispatch proceeds.
                return eatIt;
            }

            // Remembers the key code pressed while Meta and Control are both down, then marks the
            // matching release consumed if Meta is still down at release time.
            private void isKeyHold(KeyEvent e) {
				if (e.getID() == KeyEvent.KEY_PRESSED && e.isMetaDown()
						&& e.isControlDown()) {
					lastKeyPressed = e.getKeyCode();
				}
				if ((e.getID() == KeyEvent.KEY_RELEASED && e.isMetaDown()
						&& e.getKeyCode() == lastKeyPressed)) {
					e.consume();
					LOG.debug("The key " + e.getKeyCode() + " was consumed!!");
					
				}
            }
        });

        // When the system property "displayMessage.and.exit" names a resource key, its localized
        // text is shown as an error and the process exits with status 1 before the window is used.
        String displayMessageID = System.getProperty("displayMessage.and.exit");
        if( displayMessageID != null ) {
            String localizedMsg = ResourceManagement.getResources().getString(displayMessageID);
            JOptionPane.showMessageDialog(m_mainFrame, localizedMsg,
                    ResourceManagement.getResources().getString("ShortAppName"),
                    JOptionPane.ERROR_MESSAGE);
            
            // don't allow to run
            System.exit(1);
            
        }

        // An informational startup message: the property names a resource key, and an optional
        // "displayMessage.substr" fills placeholder {0}, so a text "File {0} missing" with substr
        // "a.txt" shows "File a.txt missing".
        displayMessageID = System.getProperty("displayMessage");
        if( displayMessageID != null ) {
            String localizedMsg = ResourceManagement.getResources().getString(displayMessageID);
            String substitutionString = System.getProperty("displayMessage.substr");
            if( substitutionString != null ) {
                String[] subStrArray = { substitutionString };
                localizedMsg = MessageFormat.format(localizedMsg, (Object[]) subStrArray);
            }
            JOptionPane.showMessageDialog(m_mainFrame, localizedMsg,
                    ResourceManagement.getResources().getString("ShortAppName"),
                    JOptionPane.INFORMATION_MESSAGE);
            
        }
        
        // Sizing order matters: the content pane sizes itself, resetSize fits the frame to it and
        // shows it, then setInitialSize replaces that with the saved width and height when both
        // are positive.
        contentPane.resetSize();
        contentPane.setVisible(true);
        
        resetSize();
        setInitialSize();
        
        // Starts with keyboard focus on the emulator so typed keys reach it through the
        // dispatcher.
        getEmuPane().requestFocus();
    } // end of outermost constructor

	/**
	 * This method will test if the keyCode provided is an F-Key (F4 excluded).
	 */
    public static boolean isFKey(int keyCode) {
    	
    	// F1 to F3 and F5 to F24 fall through to true; F4 and every other code reach default and
    	// give false.
    	switch (keyCode) {
	        case KeyEvent.VK_F1:
	        case KeyEvent.VK_F2:
	        case KeyEvent.VK_F3:
	        case KeyEvent.VK_F5:
	        case KeyEvent.VK_F6:
	        case KeyEvent.VK_F7:
	        case KeyEvent.VK_F8:
	        case KeyEvent.VK_F9:
	        case KeyEvent.VK_F10:
	        case KeyEvent.VK_F11:
	        case KeyEvent.VK_F12:
	        case KeyEvent.VK_F13:
	        case KeyEvent.VK_F14:
	        case KeyEvent.VK_F15:
	        case KeyEvent.VK_F16:
	        case KeyEvent.VK_F17:
	        case KeyEvent.VK_F18:
	        case KeyEvent.VK_F19:
	        case KeyEvent.VK_F20:
	        case KeyEvent.VK_F21:
	        case KeyEvent.VK_F22:
	        case KeyEvent.VK_F23:
	        case KeyEvent.VK_F24:
	        	return true;
	        default:
	        	return false;
    	}
    	
    }

	/**
	 * False until InitActions has created the connect action, and afterwards whatever that action
	 * reports.
	 */
	public boolean isConnected() {
		if ( connectToStreamAction!=null  )
		{
			return connectToStreamAction.isConnected();
		}
		return false;
	}
	
	public FixFrame getMainFixFrame() {
		return m_mainFrame;
	}
	
	public JFrame getMainFrame() {
		return m_mainFrame;
	}
	
	public OpenAction getOpenAction() {
		return openAction;
	}
	public LoadEmulatorStateFromFileAction getLoadAction() {
		return loadEmulatorStateFromFileAction;
	}
	
	/**
	 * Null only while the constructor has not yet created m_holder.
	 */
	public RecentFilesList getOpenFileList() {
        if( null == m_holder ) {
            return null;
        }
        return m_holder.getOpenFileList();
    }
	
	/**
	 * This method initilizes the actions that are associated with the UI elements.
	 */
    protected void InitActions() {
		//create action listeners for various buttons
		recordScriptAction = new RecordAction(m_mainFrame, this, null);
		// Script control actions, all bound to the main frame and this form; the script editor
		// windows and the placeholder menu items use these shared instances.
		playPauseScriptAction = new PlayPauseScriptAction(m_mainFrame, this, null);
		stopAction = new StopAction(m_mainFrame, this, null);
		stepScriptAction = new StepScriptAction(m_mainFrame, this, null);
		insertTextPointAction = new InsertTextPointAction(m_mainFrame, this, null);
		insertDelayPointAction = new InsertDelayPointAction(m_mainFrame, this, null);
		insertPausePointAction = new InsertPausePointAction(m_mainFrame, this, null);
		insertGoToHomeAction = new InsertGoToHomeAction(m_mainFrame, this, null);
		// Speed levels run from 1 for Slow to 10 for Fast; the label is the text shown, the number
		// is the level handed to the action.
		slowAction = new ACPlaySpeedAction("Slow", 1, null, m_mainFrame);
		oneAction = new ACPlaySpeedAction("1", 2, null, m_mainFrame);
		twoAction = new ACPlaySpeedAction("2", 3, null, m_mainFrame);
		threeAction = new ACPlaySpeedAction("3", 4, null, m_mainFrame);
		fourAction = new ACPlaySpeedAction("4", 5, null, m_mainFrame);
		fiveAction = new ACPlaySpeedAction("5", 6, null, m_mainFrame);
		sixAction = new ACPlaySpeedAction("6", 7, null, m_mainFrame);
		sevenAction = new ACPlaySpeedAction("7", 8, null, m_mainFrame);
		eightAction = new ACPlaySpeedAction("8", 9, null, m_mainFrame);
		fastAction = new ACPlaySpeedAction("Fast", 10, null, m_mainFrame);

		
		
		
		//create main app action listeners
		openAction   = new OpenAction(m_mainFrame, this, null); // open
		newscriptAction = new NewScriptAction(m_mainFrame, this, null);
		closeAction = new CloseAction(m_mainFrame, this, null);
		saveAction = new SaveAction(m_mainFrame, this, null);//save
		// Save As receives the Save action so it can work with it.
		saveAsAction = new SaveAsAction(m_mainFrame, this, null, saveAction);//save as
		createReadOnlyCopyAction = new CreateReadOnlyCopyAction(m_mainFrame, this, null);
		exportToMovieAction = new ExportToMovieAction(m_mainFrame, this, null);
		// Stored through the static setters because stateChanged and createMenuBar fetch them
		// through the static getters.
		ApplicationMainForm.setUndoAction(new UnDoAction(m_mainFrame, this, null));//undo
		ApplicationMainForm.setRedoAction(new ReDoAction(m_mainFrame, this, null));//redo
		cutAction = new CutAction(m_mainFrame, this, null);//cut
		copyAction = new CopyAction(m_mainFrame, this, null);//copy
		pasteAction = new PasteAction(m_mainFrame, this, null);//paste
		selectAllAction = new SelectAllAction(m_mainFrame, this, null); //select
		saveEmulatorStateToFileAction = new SaveEmulatorStateToFileAction(m_mainFrame, this, null);
		saveCalcFileAction = new SaveCalcFileAction(m_mainFrame, this);
		loadEmulatorStateFromFileAction = new LoadEmulatorStateFromFileAction(m_mainFrame, this, null);
		copyAsFontAction = new CopyAsFontAction(m_mainFrame, this, null);
		clearKeypressHistoryAction = new ClearkeypressHistoryAction(m_mainFrame,this,null); 
		showOrHideKeypressHistoryAction = new ShowOrHideKeypressHistoryAction(m_mainFrame,this,null);
		showOrHideTrimodeAction = new ShowOrHideTrimodeAction(m_mainFrame,this);
		view3OptionsAction = new View3OptionsAction(m_mainFrame,this);
		takeScreenCaptureAction = new TakeScreenCaptureAction(m_mainFrame,this); 
		resetEmulatorAction = new ResetEmulatorAction(m_mainFrame, this);
		connectToStreamAction = new ConnectToStreamAction(m_mainFrame, this);
		
        // One color action per entry of m_faceColors, stored under the color key so createMenuBar
        // can fetch them in array order.
        for( int idxColor = 0; idxColor < m_faceColors.length; ++idxColor ) {
        	ACColorAction action = new ACColorAction(m_faceColors[idxColor], this, m_mainFrame);
        	m_mapColorActions.put(m_faceColors[idxColor], action);
        }
        
        // Each size action gets its name from the parallel m_faceSizeActionNames entry and is
        // stored under its size key.
        for( int idxSize = 0; idxSize < m_faceSizes.length; ++idxSize ) {
        	ACSizeAction action = new ACSizeAction(m_faceSizeActionNames[idxSize], m_faceSizes[idxSize], this, m_mainFrame);
        	m_mapSizeActions.put(m_faceSizes[idxSize], action);
        }
        
        alwaysOnTopAction = new AlwaysOnTopAction(m_mainFrame);
        exitAction = new ExitAction(m_mainFrame,this); 
        HelpAction = new HelpAction(m_mainFrame);
        AboutAction = new AboutAction(m_mainFrame); 
        // The fully qualified name creates the action class, whose result is stored in the field
        // of the same simple name.
        ActivationAction = new com.ti.eps.emu84.app.action.ActivationAction(m_mainFrame);
        
        
	} // end of initActions method
    
    /**
     * Builds File, Edit, View, Tools, Scripts and Help menus in that order, plus a debug menu when
     * the "debug" user property exists; the actions must already exist.
     */
    public  JMenuBar createMenuBar() {
    	
        // Reused for each menu: the first character of the localized mnemonic string becomes the
        // menu's mnemonic, so an empty resource string would throw
        // StringIndexOutOfBoundsException.
        String mnemonicStr = ""; //$NON-NLS-1$
        Integer mnemonicInt = new Integer(0);
        
        //Script menu items
        it_playpause1 = new ACMenuItem(playPauseScriptAction,true); 
    	// Placeholders start disabled because no script tab exists when the menu is first built.
    	it_playpause1.setEnabled(false);
    	
		it_record1 = new ACMenuItem(recordScriptAction,true); 
		it_record1.setEnabled(false);
		
		it_stop1 = new ACMenuItem(stopAction,true);
		it_stop1.setEnabled(false);
		
		it_step1 = new ACMenuItem(stepScriptAction,true); 
		it_step1.setEnabled(false);
		
		
		it_insertdelay1 = new ACMenuItem(insertDelayPointAction,true);
		it_insertdelay1.setEnabled(false);

		it_insertPause1 = new ACMenuItem(insertPausePointAction,true);
		it_insertPause1.setEnabled(false);
		
		it_insertText1 = new ACMenuItem(insertTextPointAction,true);
		it_insertText1.setEnabled(false);
		
		it_insertGoToHome1 = new ACMenuItem(insertGoToHomeAction,true);
		it_insertGoToHome1.setEnabled(false);


		
		// Not grouped here; UpdateScriptMenu builds the ButtonGroup for the speed items.
		it_slow1 = new ACRadioButtonMenuItem(slowAction,true);
		it_one1 = new ACRadioButtonMenuItem(oneAction,true);
		it_two1 = new ACRadioButtonMenuItem(twoAction,true);
		it_three1 = new ACRadioButtonMenuItem(threeAction,true);
		it_four1 = new ACRadioButtonMenuItem(fourAction,true);
		it_five1 = new ACRadioButtonMenuItem(fiveAction,true);
		it_six1 = new ACRadioButtonMenuItem(sixAction,true);
		it_seven1 = new ACRadioButtonMenuItem(sevenAction,true);
		it_eight1 = new ACRadioButtonMenuItem(eightAction,true);
		it_fast1 = new ACRadioButtonMenuItem(fastAction,true);

		
		
		
        // Create the menu bar
        JMenuBar menuBar = new JMenuBar();

        // Build file menu
        filemenu = new JMenu(ResourceManagement.getResources().getString("MainMenuBar.File.Name"));

        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.File.MnemonicKey");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        filemenu.setMnemonic(mnemonicInt.intValue());
        filemenu.getAccessibleContext().setAccessibleDescription(
        		ResourceManagement.getResources().getString("MainMenuBar.File.Description"));
        menuBar.add(filemenu);
        filemenu.add(new ACMenuItem(newscriptAction,true));
        filemenu.add(new ACMenuItem(openAction,true));
        // Kept as fields so stateChanged can enable close and save only while a script tab is
        // selected.
        it_closescript = new ACMenuItem(closeAction,true);
        filemenu.add(it_closescript);
        
        filemenu.addSeparator();
       
        it_save= new ACMenuItem(saveAction,true);
        filemenu.add(it_save);
        it_saveas= new ACMenuItem(saveAsAction,true);
        filemenu.add(it_saveas);
        filemenu.add(new ACMenuItem(createReadOnlyCopyAction,true));
        filemenu.add(new ACMenuItem(saveEmulatorStateToFileAction,true));
        // refreshMenuOpenFileList finds this item by its text and inserts the recent-files entries
        // two positions below it, just after the separator that follows.
        filemenu.add(new ACMenuItem(saveCalcFileAction,true));
        
        filemenu.addSeparator();
        
        filemenu.add(new ACMenuItem(loadEmulatorStateFromFileAction,true));
        
        filemenu.addSeparator();

        filemenu.add(new ACMenuItem(exitAction,true));
        
        // Build Edit menu
        JMenu menu = new JMenu(ResourceManagement.getResources().getString("MainMenuBar.Edit.Name"));
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.Edit.MnemonicKey");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        menu.setMnemonic(mnemonicInt.intValue());
        menu.getAccessibleContext().setAccessibleDescription(
        		ResourceManagement.getResources().getString("MainMenuBar.Edit.Description"));
        menuBar.add(menu);

        // Undo and Redo wrap the static actions set in InitActions; stateChanged updates their
        // state from the selected editor's undo manager.
        it_undo= new ACMenuItem(ApplicationMainForm.getUndoAction(),true);
        menu.add(it_undo);
        
        it_redo= new ACMenuItem(ApplicationMainForm.getRedoAction(),true);
        menu.add(it_redo);
        
        menu.addSeparator();
        
        it_cut= new ACMenuItem(cutAction,true);
        menu.add(it_cut);
        
        it_copy= new ACMenuItem(copyAction,true);
        menu.add(it_copy);
        
        it_copyasfont= new ACMenuItem(copyAsFontAction,true);
        menu.add(it_copyasfont);
        
        it_paste= new ACMenuItem(pasteAction,true);
        menu.add(it_paste);
        
        menu.addSeparator();
        
        // Clear keypress history sits in Edit alongside the same action on the history tab's
        // button.
        menu.add(new ACMenuItem(clearKeypressHistoryAction,true));
        
        it_selectall= new ACMenuItem(selectAllAction,true);
        menu.add(it_selectall);

        // Build View menu
        menu = new JMenu(ResourceManagement.getResources().getString("MainMenuBar.View.Name"));
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.View.MnemonicKey");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        menu.setMnemonic(mnemonicInt.intValue());
        menu.getAccessibleContext().setAccessibleDescription(
        		ResourceManagement.getResources().getString("MainMenuBar.View.Description"));
        menuBar.add(menu);

        menu.add(new ACMenuItem(showOrHideKeypressHistoryAction, true));
        menu.add(new ACMenuItem(showOrHideTrimodeAction, true));
        
        menu.addSeparator();
        
        JMenu submenu = new JMenu(ResourceManagement.getResources().getString("MainMenuBar.View.Size.Name"));
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.View.Size.MnemonicKey");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        submenu.setMnemonic(mnemonicInt.intValue());
        submenu.setIcon(ACMenuItem.BLANK_ICON);
        
        menu.add(submenu);
        // Size items share a ButtonGroup, but unlike the color items none is marked selected here.
        ButtonGroup group = new ButtonGroup();
        for( int idxSize = 0; idxSize < m_faceSizes.length; ++idxSize ) {
          	ACAction action = (ACAction) m_mapSizeActions.get(m_faceSizes[idxSize]);

          	ACMenuItem it = new ACMenuItem(action, false);
          	submenu.add(it);
          	group.add(it);
        }
        
        submenu = new JMenu(ResourceManagement.getResources().getString("MainMenuBar.View.Color.Name"));
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.View.Color.MnemonicKey");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        submenu.setMnemonic(mnemonicInt.intValue());
        submenu.setIcon(ACMenuItem.BLANK_ICON);
        
        menu.add(submenu);
        group = new ButtonGroup();
        
        // One radio item per color in m_faceColors order, all in one group so choosing one clears
        // the others.
        for( int idxColor = 0; idxColor < m_faceColors.length; ++idxColor ) {
          	ACAction action = (ACAction) m_mapColorActions.get(m_faceColors[idxColor]);

          	ACRadioButtonMenuItem it = new ACRadioButtonMenuItem(action, true);
          	submenu.add(it);
          	group.add(it);

          	// select only m_defaultFaceColor
          	boolean bSelected = (m_defaultFaceColor.compareTo(m_faceColors[idxColor]) == 0);
          	it.setSelected(bSelected);
		}
        
        menu.addSeparator();
        
        // Opens the dialog that edits the three tri-mode views.
        menu.add(new ACMenuItem(ApplicationMainForm.view3OptionsAction, true));
        
        // Always-on-top is a radio item outside any group, so it toggles on its own.
        ACRadioButtonMenuItem alwaysOnTop = new ACRadioButtonMenuItem(alwaysOnTopAction, true);
        menu.addSeparator();
        menu.add(alwaysOnTop);

        // Build Tools menu
        menu = new JMenu(ResourceManagement.getResources().getString("MainMenuBar.Tools.Name"));
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.Tools.MnemonicKey");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        menu.setMnemonic(mnemonicInt.intValue());
        menu.getAccessibleContext().setAccessibleDescription(
        		ResourceManagement.getResources().getString("MainMenuBar.Tools.Description"));
        menuBar.add(menu);
        
        menu.add(new ACMenuItem(takeScreenCaptureAction, true));
        
        menu.add(new ACMenuItem(resetEmulatorAction, true));
        menu.add(new ACMenuItem(connectToStreamAction, true));
        
       
        
        //Build Scripts menu
        scriptmenu = new JMenu(ResourceManagement.getResources().getString("MainMenuBar.Scripts.Name"));
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.Scripts.MnemonicKey");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        scriptmenu.setMnemonic(mnemonicInt.intValue());
        scriptmenu.getAccessibleContext().setAccessibleDescription(
        		ResourceManagement.getResources().getString("MainMenuBar.Scripts.Description"));
        menuBar.add(scriptmenu);
        
        // this is not a ScriptEditorWnd, so UpdateScriptMenu fills the new Scripts menu with the
        // disabled placeholders; scriptmenu must be assigned before this call.
        UpdateScriptMenu(this);
				
        // Build Help menu
        menu = new JMenu(ResourceManagement.getResources().getString("MainMenuBar.Help.Name")+" ");
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.Help.MnemonicKey");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        menu.setMnemonic(mnemonicInt.intValue());
        menu.getAccessibleContext().setAccessibleDescription(
        		ResourceManagement.getResources().getString("MainMenuBar.Help.Description"));
        
        menu.add(it_help);
        // Applies any state set earlier through setMenuEnabled, since that call may come before
        // the item is added.
        it_activation.setEnabled(isActivationEnabled);
        menu.add(it_activation); 
        menu.add(it_about);
        
        menuBar.add(menu);
        
        // Any value of the "debug" user property, even an empty one, adds the debug menu.
        if( null != UserPropertyManagement.getUserProperty( "debug" ) ) {
            DebugTests.createDebugMenu(this, menuBar);
        }

        return menuBar;
    }
    
    /**
     * Records the state so createMenuBar can apply it later, and updates the item at once when it
     * already exists.
     */
    public static void setMenuEnabled( boolean enabled ){
    	isActivationEnabled = enabled;
    	if( it_activation != null ){
    		it_activation.setEnabled(enabled);
		}
    }

    public MultiScreenView getMultiScreenView() {
    	return m_multiscreenPane;
    }
    
	/**
	 * Builds the toolbar, emulator pane, tri-mode view, large-screen panel and tabbed pane, then
	 * assembles them in a ContentPane; returns null when an exception other than
	 * FileNotFoundException occurs before the pane exists.
	 */
	public Container createContentPane() {
		try {
			// Create the toolbar and button GUI.
			JPanel toolbarpane = new JPanel();
			// The toolbar is built first; CreateToolBar reads f_show_trimode to set the tri-mode
			// toggle and keeps references to both toggles for later syncing.
			CreateToolBar(toolbarpane);

			// Create the emulator pane and the tri-mode view on its emulator.
			m_Emupane = new EmuPane_84SVG(this, m_defaultFaceSize, m_defaultFaceColor, m_faceColors);
			// The cast requires the emulator to implement IMultiScreenEmulator; a
			// ClassCastException here lands in the generic catch below and is only logged.
			m_multiscreenPane = new MultiScreenView( (IMultiScreenEmulator) getEmuPane().getEmulator() );
			// Restores each of the three views from user properties saved by exitApp; the property
			// may be absent on first run.
			m_multiscreenPane.setViewIdentity(UserPropertyManagement.getUserProperty(VIEW_1), 0, false);
			m_multiscreenPane.setViewIdentity(UserPropertyManagement.getUserProperty(VIEW_2), 1, false);
			m_multiscreenPane.setViewIdentity(UserPropertyManagement.getUserProperty(VIEW_3), 2, false);
			m_multiscreenPane.setSize(new Dimension(TRI_MODE_PANE_WIDTH, TRI_MODE_PANE_HEIGHT));
			m_multiscreenPane.setPreferredSize(new Dimension(TRI_MODE_PANE_WIDTH, TRI_MODE_PANE_HEIGHT));
			m_multiscreenPane.setMinimumSize(new Dimension(TRI_MODE_PANE_WIDTH, TRI_MODE_PANE_HEIGHT));
			// Must exist before CreateTabbedPane, which places it in the history tab's split pane.
			largeScreenPanel = new LargeScreenPanel(m_Emupane.getBigCalcScreen(), this);
			tabbedPane = new CloseAndMaxTabbedPane(true);
			CreateTabbedPane(tabbedPane);
			largeScreenPanel.setContainer(tabbedPane);
			
			// The flag is inverted so that ShowOrHideTrimode, which toggles it, ends on the saved
			// value while still updating the toggle button, the listener registration and the
			// view's visibility; saved true becomes false here and true again inside. contentPane
			// is still null, so that call skips setView3Visibility.
			f_show_trimode = !f_show_trimode;
			ShowOrHideTrimode();
			contentPane = new ContentPane(m_mainFrame,
					m_Emupane,
					m_multiscreenPane,
					tabbedPane,
					largeScreenPanel);
			
			// The toolbar panel goes at the top of the content pane's BorderLayout.
			contentPane.add(toolbarpane, BorderLayout.PAGE_START);
			
		} catch (FileNotFoundException exp) {
			// A missing file while building the emulator pane is fatal: the user sees a localized
			// error and the process exits with status 1.
			JOptionPane.showMessageDialog(m_mainFrame,
		        	ResourceManagement.getResources().getString("Error.FileNotFound"),
		        	ResourceManagement.getResources().getString("ShortAppName"),
		        	JOptionPane.ERROR_MESSAGE);
		        	System.exit(1);
		}catch (Exception e) {
			LOG.error("Error when creating Content Pane.", e);
		}
		
		return contentPane;
	}

	/**
	 * Lays out two non-floating toolbars side by side: new script, open and screen capture, then
	 * the tri-mode and keypress-history toggles.
	 */
	protected void CreateToolBar(JPanel toolbarpane) {

		//Within the toolbar panel create a toolbar
		JToolBar toolBar = null;
		//The toolbar will be split into sections
		//The toolbar panel will use BoxLayout
		toolbarpane.setLayout(new BoxLayout(toolbarpane,
											BoxLayout.LINE_AXIS));
		
		//Create toolbar for top level actions
		toolBar = new JToolBar("Top-level toolbar");
		toolBar.setFloatable(false);
		//Add the ACButton that are associated with the ACAction to the specific toolbar
		new_script_btn = new ACButton(newscriptAction);
		toolBar.add(new_script_btn);
		toolBar.add(new ACButton(openAction));
		toolBar.add(new ACButton(takeScreenCaptureAction));
		toolBar.addSeparator();
		toolbarpane.add(toolBar);
		
		//Create toolbar for the view toggles
		toolBar = new JToolBar("screen capture");
		toolBar.setFloatable(false);
		// Selected from the current flag so the toggle matches the tri-mode view state.
		trimode_btn = new ACToggleButton(this.showOrHideTrimodeAction);
		trimode_btn.setSelected(f_show_trimode);
		toolBar.add(trimode_btn);
		kph_btn = new ACToggleButton(this.showOrHideKeypressHistoryAction);
		// Selected because the history tab starts visible; ShowOrHideKeypressHistory and
		// RestoreKeypressHistory keep it in step later.
		kph_btn.setSelected(true);
		toolBar.add(kph_btn);
		toolbarpane.add(toolBar);

	    toolbarpane.setBorder(BorderFactory.createEtchedBorder());
	}

	/**
	 * Creates the two fixed tabs at indices 0 and 1, history then large screen; closeScript and
	 * exitApp treat indices from 2 upward as script tabs.
	 */
	protected void CreateTabbedPane(CloseAndMaxTabbedPane tabbedPane) {
		tabbedPane.addCloseListener(this);  //register our listener to capture the close event.
		tabbedPane.addChangeListener(this);


		kphPanel = new KPHPanel(this);
		scrollPane = new JScrollPane(kphPanel);
		// Create the caret
		Caret lineHighlightPainterCaret = new DefaultCaret() {
		    private Highlighter.HighlightPainter lhp =
		        new LineHighlightPainter();
		    
		    protected Highlighter.HighlightPainter getSelectionPainter() {
		        return lhp;
		    }
		};

		// Set the transfer handler and the caret
		kphPanel.setTransferHandler(picHandler);
		kphPanel.setCaret(lineHighlightPainterCaret);
		// The panel handles its own key events as its key listener.
		kphPanel.addKeyListener(kphPanel);
		kphPanel.setDragEnabled(true);
		// The static emulatorKeyPressDoneSource reaches the history panel for each completed
		// emulator key press.
		EmuPane.emulatorKeyPressDoneSource.addActionListener(kphPanel);
		
		
		//pane for the keypress history tab
		JPanel KPH_pane = new JPanel(new BorderLayout());
		JPanel kph_toolbarpane = new JPanel();
		JButton clear_kph_btn = new ACButton(clearKeypressHistoryAction);
		clear_kph_btn.setFocusable(false);
		clear_kph_btn.setText(ResourceManagement.getResources().getString("MainTabbedPane.Button.ClearKeyPressHistory.Name"));
		// This form also hears the button's events, but actionPerformed ignores them because their
		// source is not a ScriptEditorWnd.
		clear_kph_btn.addActionListener(this);
		kph_toolbarpane.add(clear_kph_btn);
		
		KPH_pane.add(scrollPane,BorderLayout.CENTER);
		KPH_pane.add(kph_toolbarpane, BorderLayout.PAGE_END);
		
		KPHSplitPane TabKPH       = null;
		KPHSplitPane TabLarge     = null;
		try {
			// The history tab's split pane holds the large-screen panel on top, hidden, and the
			// history pane below, visible, with no divider.
			TabKPH = new KPHSplitPane(largeScreenPanel, KPH_pane, m_mainFrame, true);
			TabKPH.setTopVisible(false);
			TabKPH.setBottomVisible(true);
			TabKPH.setDividerSize(0);
			
			// The large-screen tab starts empty; stateChanged moves the shared components into
			// whichever of the two split panes is selected when that pane has none.
			TabLarge = new KPHSplitPane(null, null, m_mainFrame, true);
			TabLarge.setTopVisible(true);
			TabLarge.setBottomVisible(false);
			TabLarge.setDividerSize(5);

			
		} catch (Exception e) {
			// On failure the tabs are still added, holding null components.
			LOG.error("Error loading KPHSplitPane" + e.getMessage(), e);
		}
		tabbedPane.addTab(ResourceManagement.getResources().getString("MainTabbedPane.Tab.KeyPressHistory.Name"),
						  TabKPH );
		tabbedPane.addTab(ResourceManagement.getResources().getString("MainTabbedPane.Tab.LargeScreen.Name"),
						  TabLarge);

	}
	public EmuPane getEmuPane() {
		return m_Emupane;
	}
	/**
	 * Resizes the frame for a face size key; does nothing until the content pane, emulator pane
	 * and frame exist.
	 */
	public void setEmuPane(String faceSize) {
	    if ( contentPane == null || m_Emupane == null || m_mainFrame == null) return;
		double newHeight = 0.0;
		double newWidth = 0.0;
		double diffWidth  = 0.0;
		// width-to-height ratio of the calculator face
		double svgFactor = 0.44256756756756754;
		
		
		// Face width is height times the ratio: SMALL gives 600 times 0.4426, about 265.5 pixels,
		// MEDIUM about 331.9 and LARGE about 420.4; a key outside the three leaves both width and
		// height at 0.
		if( faceSize.equals(SMALL) ) {
			newWidth = (SMALL_HEIGHT * svgFactor);
		} else if( faceSize.equals(MEDIUM) ) {
			newWidth = (MEDIUM_HEIGHT * svgFactor);
		}  else if( faceSize.equals(LARGE) ) {
			newWidth = (LARGE_HEIGHT * svgFactor);
		}

		m_faceSize = faceSize;
		// Adds the width the content pane needs for its other parts to the face width.
		double newFrameWidth = newWidth + contentPane.getExtraSize().getWidth();
		// The menu bar's preferred height is added so the face keeps its full height below it.
		int addFrameHeight = (int) m_mainFrame.getJMenuBar().getPreferredSize().getHeight();

		if( faceSize.equals(SMALL) ) {
			newHeight = SMALL_HEIGHT + addFrameHeight;
		} else if( faceSize.equals(MEDIUM) ) {
			newHeight = MEDIUM_HEIGHT + addFrameHeight;
		}  else if( faceSize.equals(LARGE) ) {
			newHeight = LARGE_HEIGHT + addFrameHeight;
		}
		// Casting truncates, so a SMALL frame is 265 pixels plus the extra width.
		m_mainFrame.setSize((int)(newFrameWidth), (int)(newHeight));
		
		m_mainFrame.validate();
		m_mainFrame.repaint();
	}
	
	/**
	 * Grows the frame to its minimum if needed, flags the large screen as resizing, and sizes it
	 * on a later event so it uses the large-screen panel's size after layout.
	 */
	public void EmuOrBigDisplayResized(final EmuPane newEmuPane) {
		ensureMinimumSize(); // Will ensure that the emuPane is at least it minimum size.
		newEmuPane.bigCalcScreenResizing(true); // Flags the screen as resizing.


		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				newEmuPane.sizeBigCalcScreen(largeScreenPanel.getSize()); // Sizes the big screen to the LargeScreen panel.

				newEmuPane.bigCalcScreenResizing(false); // Clears the resizing flag.
			}
		});
	}
	
	/**
	 * Prevents the shrinking of the main emuPane beyond it level of readibility
	 */
	protected void ensureMinimumSize() {
		
		// Do not make mainframe smaller than emuPane's preferred size.
		Dimension emulatorSize = getEmuPane().getPreferredSize();
		
		// The history column adds the emulator screen width at zoom factor 2 plus 10 pixels, only
		// while the history is shown.
		int KPH_MinWidth = 0 ; 
		if(!f_hide_keypress_history) {
			KPH_MinWidth =  getEmuPane().screenSizeAtZoomFactor(2).width +10;
		}
		int MFWidth = m_mainFrame.getSize().width;
		int MFHeight = m_mainFrame.getSize().height;
		
		int smallestWidth;
		
		// Example: an emulator 300 wide with tri-mode and a 200-pixel history column needs 300 +
		// 205 + 7 + 200 = 712 pixels.
		if(ApplicationMainForm.isF_show_trimode()) {
			smallestWidth =  emulatorSize.width + TRI_MODE_PANE_WIDTH + WIDTH_SANS_EMU + KPH_MinWidth;
		}
		else {
			smallestWidth =  emulatorSize.width + WIDTH_SANS_EMU + KPH_MinWidth;
		}
		
		
		// Height is the emulator height plus 95; when that exceeds the screen, it becomes screen
		// height minus 30, so on a 768-pixel screen a value of 795 is reduced to 738.
		int smallestHeight = FULL_HEIGHT_SANS_EMU + emulatorSize.height; 
        
        if ( smallestHeight > Toolkit.getDefaultToolkit().getScreenSize().height   )
        {
        	smallestHeight = ( Toolkit.getDefaultToolkit().getScreenSize().height-30);
        }
		
		// Each dimension keeps the larger of the minimum and the current size, so the frame only
		// grows here.
		m_mainFrame.setSize(
				Math.max( smallestWidth, MFWidth ),
				Math.max( smallestHeight, MFHeight ));
	}
	
	/**
	 * A panel holding one centered label that fills it through a one-by-one grid.
	 */
	protected JComponent makeTextPanel(String text) {
	    JPanel panel = new JPanel(false);
	    JLabel filler = new JLabel(text);
	    filler.setHorizontalAlignment(JLabel.CENTER);
	    panel.setLayout(new GridLayout(1, 1));
	    panel.add(filler);
	    return panel;
	}

	/**
	 * Deletes the whole history document; for an empty document it removes zero characters.
	 */
	public void clearKeypressHistory() {
		//clear the keypress history document
		StyledDocument doc = kphPanel.getStyledDocument(); 
	    try {
			doc.remove(0, doc.getLength());
		} catch (BadLocationException e1) {
			LOG.error("Document.getLength is inconsistent with actual length",e1);
		}
	}
	
	/**
	 * Toggles the tabbed pane: hiding sets the flag, clears the toggle button, hides the tabs,
	 * refits the frame and focuses the emulator; showing delegates to RestoreKeypressHistory and
	 * focuses the history panel.
	 */
	public void ShowOrHideKeypressHistory() {
		
		if(!f_hide_keypress_history) {
			f_hide_keypress_history = true;
			kph_btn.setSelected(false);
			tabbedPane.setVisible(false);
			contentPane.setTabbedPaneVisibility(false);
			resetSize();
			getEmuPane().requestFocus();
		}
		else {
			RestoreKeypressHistory();
			kphPanel.requestFocus();
		}
		// Re-syncs the content pane with the tabbed pane's visibility after either branch.
		if ( contentPane != null ) {
			contentPane.setTabbedPaneVisibility( tabbedPane.isVisible() );
		}
	}
	
	/**
	 * Opens a dialog that edits the views of the tri-mode pane.
	 */
	public void showView3OptionDialog(){
		View3OptionsDialog optDlg = new View3OptionsDialog( m_mainFrame, m_multiscreenPane );
		optDlg.show();
	}
	
	/**
	 * Acts only while the history is hidden, so a second call does nothing.
	 */
	public void RestoreKeypressHistory() {
		
		if(f_hide_keypress_history) {
			tabbedPane.setVisible(true);
			f_hide_keypress_history = false;
			kph_btn.setSelected(true);
			if ( contentPane != null ) {
				contentPane.setTabbedPaneVisibility(tabbedPane.isVisible());
			}
			resetSize();
		}
	}
	
	/**
	 * Copies in font form from the selected script editor, or from the history panel when the
	 * history tab title is selected; on the large-screen tab it does nothing.
	 */
	public void CopyAsFont() {
		
		Object tempObj = getTabbedPane().getSelectedComponent();
		ScriptEditorPanel editor_panel;
		if(tempObj instanceof ScriptEditorWnd) {
			ScriptEditorWnd editor = (ScriptEditorWnd)tempObj;
			 editor_panel = editor.getScriptEditor();
		}
		else if(tabbedPane.getTitleAt(tabbedPane.getSelectedIndex())==ResourceManagement.getResources().getString("MainTabbedPane.Tab.KeyPressHistory.Name")) {
			 editor_panel = kphPanel;
		} else {
			return;
		}
		editor_panel.CopyAsFont();
	}
	
	/**
	 * Flips tri-mode visibility; the view is on the static updateTriModeViewSource only while
	 * shown, so a hidden view receives no updates.
	 */
	public void ShowOrHideTrimode() {
		if(f_show_trimode) {
			f_show_trimode = false;
			trimode_btn.setSelected(false);
			EmuPane.updateTriModeViewSource.removeActionListener(m_multiscreenPane);
		}
		else {
			f_show_trimode = true;
			trimode_btn.setSelected(true);
			EmuPane.updateTriModeViewSource.addActionListener(m_multiscreenPane);
			
		}
		m_multiscreenPane.setVisible(f_show_trimode);
		if ( contentPane != null ) {
			contentPane.setView3Visibility(f_show_trimode);
		}

		// The update runs on a new thread started from the event queue, so it begins after pending
		// UI events and off the event thread; exceptions are only logged.
		final EmuPane currentEmuPane = getEmuPane();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							currentEmuPane.updateTriMode();
						}catch (Exception e) {
							LOG.warning("Issue when trying to update View3.", e);
						}
					}
				}.start();
			}
		});

	}
	
	/**
	 * Adds a capture of the emulator screen to the screenshot window, creating that window on the
	 * first call.
	 */
	public void TakeScreenCapture() {
		
		ScreenShot screen;
		
		// First capture: the window and the screenshot are built together, and only when the list
		// model is a TIScreenShotListModel is the window shown, set to index 1 and put in single
		// view.
		if(singleScreen==null) {
			singleScreen = new ScreenShotWindow(getEmuPane().GetScreen());
			screen = new ScreenShot(getEmuPane().GetScreen());
			screen.addListeners();
			ListModel tempMod = singleScreen.getscreenShotsList().getModel();
			singleScreen.setScreenshot(screen);
			if(tempMod instanceof TIScreenShotListModel) {
				TIScreenShotListModel ti_list_model = (TIScreenShotListModel)tempMod;
				ti_list_model.addElement(screen);
			
			singleScreen.createAndShowSingleScreenCaptureWindow();
			singleScreen.setindexToScreenShotHistory(1);
			singleScreen.setnumberOfScreenShotsInHistory(singleScreen.getnumberOfScreenShotsInHistory()+1);
			singleScreen.updateIndexLabel();
			singleScreen.setSingleViewMode(true);
			screen.setSingleScreenCapture(singleScreen);
			screen.selected();
			}
		}
		else {
			// Later captures reuse the zoom factor of the selected screenshot and append the new
			// one, moving the index to the last entry; for example with three stored, the new one
			// becomes count 4 and index 4.
			screen = new ScreenShot(getEmuPane().GetScreen());
			screen.addListeners();
			double zoomfactor = singleScreen.getSelectedScreenShot().getZoomfactor();
			ListModel tempMod = singleScreen.getscreenShotsList().getModel();
			if(tempMod instanceof TIScreenShotListModel) {
				TIScreenShotListModel ti_list_model = (TIScreenShotListModel)tempMod;
				ti_list_model.addElement(screen);
				singleScreen.setnumberOfScreenShotsInHistory(singleScreen.getnumberOfScreenShotsInHistory()+1);
				singleScreen.setindexToScreenShotHistory(singleScreen.getnumberOfScreenShotsInHistory());
				singleScreen.updateIndexLabel();
			}
			// Single view replaces the pane's contents with the new capture; history view shows
			// all captures at the same zoom.
			if(singleScreen.IsSingleView()) {
				screen.setZoomfactor(zoomfactor);
				singleScreen.getscreenShotPane().removeAll();
				singleScreen.getscreenShotPane().add(screen);
				singleScreen.repaint();
				singleScreen.setVisible(true);
				singleScreen.setSingleViewMode(true);
				screen.setSingleScreenCapture(singleScreen);
				screen.selected();
			} else {
				singleScreen.setVisible(true);
				screen.setSingleScreenCapture(singleScreen);
				screen.selected();
				singleScreen.ShowScreenCaptureHistory(zoomfactor);
			}
		}
		// Each capture starts with the localized default name as its given name, file path and
		// label text.
		screen.setDefaultName(ResourceManagement.getResources().getString("DefaultScreenShot.Name"));
		screen.setGivenName(screen.getDefaultName());
		screen.setFilePath(screen.getDefaultName());
		screen.setText(screen.getGivenName());
		// An iconified screenshot window is restored so the new capture is visible.
		if(singleScreen.getExtendedState()==Frame.ICONIFIED) {//checks if the window is iconified
			singleScreen.setExtendedState(Frame.NORMAL);//restores it
		}
	}
	
	/**
	 * Every script tab resets its play position; other tabs are skipped.
	 */
	protected void resetOpenScriptsPlayIndex() {
		
		for( int i = 0 ; i < tabbedPane.getTabCount() ; i++ ) {
			Object tempObj = tabbedPane.getComponentAt(i);
			if(tempObj instanceof ScriptEditorWnd) {
				ScriptEditorWnd script_wnd = (ScriptEditorWnd)tempObj ;
				script_wnd.resetPlayStep();
			}
		}
		
	}
	
	/**
	 * Pauses playing scripts, asks for confirmation, and on Yes reloads the emulator state with
	 * null after stopping the script and clearing history; any other answer resumes the paused
	 * script.
	 */
	public void ResetEmulator() {
		boolean f_scriptrunning = false;
		ScriptEditorWnd the_runningscript_wnd = null;
		for( int i = 0 ; i < tabbedPane.getTabCount() ; i++ ) {
			Object tempObj = tabbedPane.getComponentAt(i);
			if(tempObj instanceof ScriptEditorWnd) {
				ScriptEditorWnd script_wnd = (ScriptEditorWnd)tempObj ;
				if( script_wnd.isSomeScriptPlaying() )
				{
					f_scriptrunning = true;
					the_runningscript_wnd = script_wnd;
					// playPauseScript toggles, so this pauses; the last playing script found is
					// the one remembered for stopping or resuming.
					the_runningscript_wnd.playPauseScript();
				}
			}
		}

		Object[] options = { ResourceManagement.getResources().getString("Prompt.Yes"),
				ResourceManagement.getResources().getString("Prompt.No")
				};

		// Options are Yes then No with No as default, so choosing Yes returns index 0, which
		// equals YES_OPTION; closing the dialog returns -1 and counts as No.
		int n = JOptionPane.showOptionDialog(m_mainFrame,
				ResourceManagement.getResources().getString("Prompt.ResetState"),
				ResourceManagement.getResources().getString("ShortAppName"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[1]);

		if (n == JOptionPane.YES_OPTION) {
			if( f_scriptrunning == true && the_runningscript_wnd != null)
			{
				the_runningscript_wnd.stop();
				f_scriptrunning = false;
			}
			resetOpenScriptsPlayIndex();
			clearKeypressHistory();
			EmuPane currentEmuPane = getEmuPane();
			
			try {
				// A failed reload shows the exception's message in an error dialog.
				currentEmuPane.LoadEmulatorState(null);
			} catch (Exception exp) {
				JOptionPane.showMessageDialog(m_mainFrame,
	    		     exp.getMessage(),
	    		     ResourceManagement.getResources().getString("ShortAppName"),
	    		     JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		if( f_scriptrunning == true && the_runningscript_wnd != null)
		{
			// Toggling again resumes the script paused above.
			the_runningscript_wnd.playPauseScript();
		}
		
	}

	/**
	 * Handles commands from script editor windows only, updating that window's state and the Edit
	 * menu; events from any other source, such as the clear-history button, are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		Object tempObj = e.getSource();
		ScriptEditorWnd scriptWnd = null;
		if(tempObj instanceof ScriptEditorWnd) {
			scriptWnd = (ScriptEditorWnd)tempObj;
			//To determine from which instance of the Script Editor Window the action was called.
			if( "Recording".equals(cmd)) {
				scriptWnd.setCurrent_state(Utils.RECORDING_STATE);
			}else if( "Recording Stopped".equals(cmd)){
				scriptWnd.setCurrent_state(Utils.READY_STATE);
			}else if( "Playing".equals(cmd) ) {
				// Cut, copy, paste and copy-as-font stay disabled while a script plays and are
				// turned back on when it stops or pauses.
				scriptWnd.setCurrent_state(Utils.PLAYING_STATE);
				it_cut.setEnabled(false);
				it_copy.setEnabled(false);
				it_paste.setEnabled(false);
				it_copyasfont.setEnabled(false);
			}else if( "Playing Stopped".equals(cmd) ) {
				scriptWnd.setCurrent_state(Utils.READY_STATE);
				it_cut.setEnabled(true);
				it_copy.setEnabled(true);
				it_paste.setEnabled(true);
				it_copyasfont.setEnabled(true);
			}else if( "Play Paused".equals(cmd) ) {
				// On "Play Paused" the window's playPauseScript is called and the Edit items are
				// re-enabled.
				scriptWnd.playPauseScript();
				it_cut.setEnabled(true);
				it_copy.setEnabled(true);
				it_paste.setEnabled(true);
				it_copyasfont.setEnabled(true);
			} else if("Script Title Changed".equals(cmd)) {
				// The tab title drops the extension only when the dot is neither first nor last,
				// so "demo.73script" becomes "demo" but ".hidden" stays whole; titles over 40
				// characters keep 37 and gain "...", giving 40.
				String title = scriptWnd.getGivenName();
				String title_no_ext = null;
				int i = title.lastIndexOf('.');
				if( i>0 && i<title.length()-1 ) {
					title_no_ext = title.substring(0,i);
				} else {
					title_no_ext = title;
				}
				if( title_no_ext.length() > 40 ) {
					title_no_ext = title_no_ext.substring(0,37);
					title_no_ext += "...";
				}
				int index = tabbedPane.indexOfComponent(scriptWnd);
				// The tooltip keeps the full given name, extension included.
				tabbedPane.setToolTipTextAt(index, scriptWnd.getGivenName());
				tabbedPane.setTitleAt(index, title_no_ext);
			}
			
			
		}
		
	}

	/**
	 * Fits the frame to the content pane's preferred size and shows it; a zero dimension is logged
	 * but still applied.
	 */
	public void resetSize() {
	    Dimension newSize = contentPane.getPreferredSize();
	    if ( 0.0 == newSize.getWidth() || 0.0 == newSize.getHeight() ) {
	        LOG.warning("MainFrame size is 0,0. It may exist a problem.");
	    }
		m_mainFrame.setSize(newSize);
		m_mainFrame.setVisible(true);
		m_mainFrame.repaint();
	}
	/**
	 * The transfer handler is set before createScriptPane builds the editor; the new tab is
	 * selected, its editor gets focus with the caret at 0, and its toolbar is sized to the tab
	 * width minus 10.
	 */
	public ScriptEditorWnd createScriptWindow() {
	    script = new ScriptEditorWnd(this);
	    script.picHandler = picHandler;
		script.createScriptPane();
		tabbedPane.addTab(script.getDefaultName(), script);
		tabbedPane.setSelectedComponent(script);
		script.getScriptEditor().requestFocus();
		script.getScriptEditor().setCaretPosition(0);
		int width = tabbedPane.getWidth();
		script.adjustToolbarpaneSize(width-10);
		tabbedPane.revalidate();
		return script;
	}

	/**
	 * Returns the text after the last dot of the class name, or the whole name when it has no dot.
	 */
	protected String getClassName(Object o) {
		String classString = o.getClass().getName();
		int dotIndex = classString.lastIndexOf(".");
		return classString.substring(dotIndex + 1);
	}
	
	/**
	 * Asks about unsaved screenshots and scripts, saves preferences and the emulator state, then
	 * exits; a Cancel or a failed save at any prompt returns and leaves the app running.
	 */
	public void exitApp() {
		int size = 0;
		boolean closeScreenShotIsSaved = true;
		if ( singleScreen != null &&
		         singleScreen.getscreenShotsList() != null &&
		         singleScreen.getscreenShotsList().getModel() != null ) {
		    size = singleScreen.getscreenShotsList().getModel().getSize();
		    
		}
		// Yes exports every screenshot and stops the exit if export fails; Cancel stops the exit;
		// No continues without saving.
		if (size > 0) {
			int n = JOptionPane.showConfirmDialog(
			m_mainFrame,
			ResourceManagement.getResources().getString("Prompt.SaveScreenShots"),
		    ResourceManagement.getResources().getString("ShortAppName"),
		    JOptionPane.YES_NO_CANCEL_OPTION);
		    if (n == JOptionPane.YES_OPTION) {
		    	closeScreenShotIsSaved = false;
		    	if ( ! singleScreen.exportAllScreens(false) ) {
		    	    return;
		    	}
		    } else {
		    	if (n == JOptionPane.CANCEL_OPTION) {
		    	    return;
		    	} else {
		    	    if (n == JOptionPane.NO_OPTION) {
		    	        closeScreenShotIsSaved = true;
		    	    }
		    	}
		    }
		}
		boolean closeScriptIsSaved = true;
		int i = tabbedPane.getTabCount();
		// With more than the two fixed tabs, tabs are closed from the last one back; closeScript
		// removes non-script tabs without asking, so the loop runs until no tab is left, and stops
		// the exit when a script save is cancelled or fails.
		if (i > 2) { //there is at least one script tab
			while (i > 0) {  //close the last tab until none is left; closeScript asks to save an edited script and returns false if aborted.
				closeScriptIsSaved = closeScript(i-1);
				if (! closeScriptIsSaved) {
					return;
				}
				else {
					i = tabbedPane.getTabCount();
				}
			}
		}
    	// DEFAULT_SIZE is stored as the face size, so the constructor reads SMALL back on the next
    	// start.
    	UserPropertyManagement.setUserProperty(PROPERTY_FACESIZE, DEFAULT_SIZE);
    	UserPropertyManagement.setUserProperty(PROPERTY_FACECOLOR, getEmuPane().getFaceColor());
    	UserPropertyManagement.setUserProperty(VIEWCUBED_SHOW, Boolean.toString(f_show_trimode));
    	UserPropertyManagement.setUserProperty(VIEW_1, m_multiscreenPane.getViewIdentity(0));
    	UserPropertyManagement.setUserProperty(VIEW_2, m_multiscreenPane.getViewIdentity(1));
    	UserPropertyManagement.setUserProperty(VIEW_3, m_multiscreenPane.getViewIdentity(2));
    	// The frame's current width and height are saved for setInitialSize to restore next time.
    	UserPropertyManagement.setUserProperty(FixFrame.FRAME_WIDTH, Integer.toString(m_mainFrame.getWidth()));
    	UserPropertyManagement.setUserProperty(FixFrame.FRAME_HEIGHT, Integer.toString(m_mainFrame.getHeight()));

    	try {
            File currStateFile = null;
            // The emulator state is written to "current.73state" in the user data folder; a
            // failure is printed and the exit continues.
            currStateFile = new File(UserPropertyManagement.getUserDataPath(), "current.73state");

    	    getEmuPane().getEmulator().SaveCalculatorState(currStateFile);
    	} catch (Exception exp) {
    		exp.printStackTrace();
        }

    	if ( !closeScreenShotIsSaved && !closeScriptIsSaved ) {
    	    return;
    	}

		System.exit(0);
	}

	/**
	 * Create the GUI and show it.  For thread safety,
	 * this method should be invoked from the
	 * event dispatch thread.
	 */
    private static void createAndShowGUI(String[] args) {
        //Create and set up the window.
        
        FixFrame mainFrame = new FixFrame("");
        // The icon is set only when the image resource is found.
        ImageIcon image = Utils.createImageIcon("SmartView-32.png");
        if( image != null ) {
            mainFrame.setIconImage( image.getImage() );
        }
        
        // Reapply the current look and feel with adjusted fonts and dialog strings.
        try {
            // Reapplying the current look and feel after changing fonts and dialog strings, then
            // refreshing the frame's tree, makes the new defaults take effect; any exception here
            // leaves the defaults unchanged.
            LookAndFeel laf = UIManager.getLookAndFeel();
            UIManager.setLookAndFeel(laf);
            initPLAFFonts();
            initCommonDialogStrings();
            SwingUtilities.updateComponentTreeUI(mainFrame);
        } catch (Exception e) {
            //ignored
        }

        //cursor
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        //Create and set up the content pane.
        
        ApplicationMainForm mainform = new ApplicationMainForm(mainFrame);

        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        mainFrame.setTitle(ResourceManagement.getResources().getString("AppName"));
        // Initial focus goes to the keypress history panel.
        InitialFocusSetter.setInitialFocus(mainFrame, mainform.getKeyPressHistoryPanel());

        //Display the window.
        mainFrame.setVisible(true);
        // The frame itself does nothing on close, so windowClosing's call to exitApp decides
        // whether the app ends.
        mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        // Files named on the command line are opened without save-state alerts.
        openFiles(args, false);
        
        // The listener reports open requests to this form through openRequested.
        OpenFileSocketListener ofsl = new OpenFileSocketListener(6152);
        ofsl.addListener(mainform);
        ofsl.start();
    }
    
    /**
     * Replaces the font family with Arial for five component types, keeping each font's style and
     * size.
     */
    private static void initPLAFFonts() {
        changeFontFamilyForUIProperty("TextField", Arial);
        changeFontFamilyForUIProperty("Label", Arial);
        changeFontFamilyForUIProperty("List", Arial);
        changeFontFamilyForUIProperty("TabbedPane", Arial);
        changeFontFamilyForUIProperty("TextPane", Arial);
    }
    
    private static void changeFontFamilyForUIProperty(String UIPropertyName, String familyName) {
        String fontPropertyName =  UIPropertyName + ".font";
        // A missing font default gives null here and a NullPointerException, which the catch in
        // createAndShowGUI swallows.
        FontUIResource origFont = (FontUIResource) UIManager.get(fontPropertyName);
        UIManager.put(fontPropertyName, new FontUIResource(familyName, origFont.getStyle(), origFont.getSize()));
    }
   
    /**
     * Copies localized Swing resources into UIManager: FileChooser keys containing "Mnemonic" get
     * the uppercased first character as an int, FileChooser keys containing ".file" get the
     * string, OptionPane "Mnemonic" keys get the uppercased string; other keys are ignored.
     */
    private static void initCommonDialogStrings() {
        try {
            UIManager.getDefaults().addResourceBundle("resources/SwingResources");
            if( null != ResourceManagement.getSwingResources() ) {
                Enumeration e = ResourceManagement.getSwingResources().getKeys();
                while( e.hasMoreElements() ) {
                    Object obj = e.nextElement();
                    String propName = obj.toString();
                    if( propName.indexOf("FileChooser.") == 0 ) {
                        if( propName.indexOf("Mnemonic") > 0 ) {
                            // For example a value "s" stores the code of 'S', which is 83.
                            UIManager.put(propName,
                                    (int) ResourceManagement.getSwingResources().getString(propName).toUpperCase().charAt(0));
                        } else if( propName.indexOf(".file") > 0 ){
                            UIManager.put(propName,
                                    ResourceManagement.getSwingResources().getString(propName));
                        }
                    } else if( propName.indexOf("OptionPane.") == 0 ) {
                        if( propName.indexOf("Mnemonic") > 0 ) {
                            UIManager.put(propName,
                                    ResourceManagement.getSwingResources().getString(propName).toUpperCase());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOG.warning("Exception Loading Swing Resources : ", e);
        }
    }
     
    /**
     * Returns the file name string decoded from a hex encoded filename string,
     * four hex digits per character.
     * 
     * NOTE: this does not deal with file-not-found conditions, etc.
     */
    public static String decodeHexFilenameString(String fname) {
        // Null input gives null; each group of four hex digits yields one character as high byte
        // times 256 plus low byte, so "0041" gives code 65 and "0100" gives code 256.
        StringBuffer sbuf = new StringBuffer();
        if( fname == null ) {
            return null;
        }
        // A length that is not a multiple of four makes substring throw
        // StringIndexOutOfBoundsException, and non-hex digits make parseInt throw
        // NumberFormatException; openFiles catches both.
        for( int i = 0; i < fname.length(); i += 4 ) {
            String hex = fname.substring(i, i + 2);
            int highByte = Integer.parseInt(hex, 16);
            hex = fname.substring(i + 2, i + 4);
            int lowByte = Integer.parseInt(hex, 16);
            sbuf.append((char) (highByte * 256 + lowByte));
        }
        return sbuf.toString();
    }
    /**
     * Acts only when the system property "encodedFilenames" is "true"; otherwise every argument is
     * ignored.
     */
    public static void openFiles( String[] args, boolean alertForSaveState) {
        String encode = System.getProperty("encodedFilenames");
        File file = null;
        if( encode != null && encode.equals("true") ) {
            String[] cmdLineArgs = args;
            for( int i = 0; i < cmdLineArgs.length; ++i ) {
                try {
                    try {
                        LOG.debug("JVMargs: " + cmdLineArgs[i]);
                        // The decoded name is written back into the caller's array; when decoding
                        // throws, the raw argument is used as the path.
                        cmdLineArgs[i] = decodeHexFilenameString(cmdLineArgs[i]);
                        file = new File( cmdLineArgs[i] );
                    } catch( Exception e ) {
                        file = new File( cmdLineArgs[i] );
                    }
                    
                    // Extension picks the action: "73script" opens a script, "73state" loads an
                    // emulator state with the given alert flag, anything else is only traced.
                    String ext = TIFileFilter.getExtension(file);
                    if( ext != null && ext.equals("73script")) {
                        openAction.action(file);
                    } else if( ext != null && ext.equals("73state")) {
                    	loadEmulatorStateFromFileAction.action(file, alertForSaveState);
                    } else {
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("Filename '" + file.getName() + "' does not end with '."
                                    + "73script" + "' so is not be offered.");
                        }
                    }
                } catch( RuntimeException e ) {
                    // A runtime failure on one file is printed and the loop moves on to the next.
                    System.out.println("Exception during open filename: \n" + e.getMessage());
                }
            }
        }
    }
    
    /**
     * Sleeps the calling thread; an interruption is printed and the wait ends early.
     */
    private static void delaySplash(long time) {
		
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * This will close the script tab the mouse is over.
     */
	public void closeOperation(MouseEvent e){
		// The index comes from the tab under the mouse, and the result of the close is discarded.
		int index = tabbedPane.getOverTabIndex();
		closeSelectedScript(index);
	}
	
	public void closeSelectedScript(int index) {
		closeScript(index);
	}
	/**
	 * Closes the tab at index, prompting to save when it holds a dirty script; returns true when
	 * the tab was removed and false when the user cancelled or saving failed.
	 */
	public boolean closeScript(int index) {
		Object tempObj = tabbedPane.getComponentAt(index);
		ScriptEditorWnd script_wnd = null;
		File file = null;
		String filename = null;
		String filepath = "";
		boolean isScriptValidToSave = true;
		if( tempObj instanceof ScriptEditorWnd ) {
			script_wnd = (ScriptEditorWnd)tempObj;
			// Selecting the tab first lets the user see which script the prompt refers to.
			tabbedPane.setSelectedComponent(script_wnd);
			ScriptEditorPanel editor = script_wnd.getScriptEditor();
			String truncateFileName = Filename.truncate(script_wnd.getGivenName(), MAX_FILENAME_LENGTH);
			Object[] msgArgs = { truncateFileName };
			String msg = MessageFormat.format(ResourceManagement.getResources().getString("Prompt.SaveChanges"), msgArgs);
			if( editor.isDirty() ){
					int n = JOptionPane.showConfirmDialog(
					m_mainFrame,
					msg,
					ResourceManagement.getResources().getString("ShortAppName"),
					JOptionPane.YES_NO_CANCEL_OPTION);
					if ( n == JOptionPane.YES_OPTION ) {
						String defaultname = script_wnd.getDefaultName();
						String current_path = script_wnd.getFilePath();
						// A file path still equal to the default name means the script was never
						// saved, so a Save As chooser with the "73script" filter is shown.
						if (defaultname.equals(current_path)) {
							String chooserTitle = ResourceManagement.getResources().getString("Action.Save_Script_As.Chooser.title");
							TIFileChooser chooser = null;
							chooser = new TIFileChooser(SaveAsAction.getLastBrowseDir(), TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), m_mainFrame);
							chooser.setAcceptAllFileFilterUsed(true);
							chooser.setDialogTitle(chooserTitle);
							chooser.setCustomFilter(false, "73script", TIFileFilter.TI73_SCRIPT_DESC, true);
						
							if(chooser.showDialog(m_mainFrame) == TIFileChooser.APPROVE_OPTION) {
								file = chooser.fixFileExtension(chooser.getSelectedFile(), "73script");
								filepath = file.getPath();
								String truncateFilePath = Filename.truncatePathname(file.getPath(), MAX_FILENAME_LENGTH);
								// A chosen file the chooser rejects shows an error and blocks the
								// save.
								if( !chooser.acceptFile(file) ) {
									truncateFileName = Filename.truncate(file.getName(), MAX_FILENAME_LENGTH);
									Object[] msg2Args = { truncateFileName };
									String msg2 = MessageFormat.format(ResourceManagement.getResources().getString("Error.CantSaveScriptAsType"), msg2Args);
									JOptionPane.showConfirmDialog(
											m_mainFrame,
											msg2,
											ResourceManagement.getResources().getString("ShortAppName"),
											JOptionPane.DEFAULT_OPTION,
											JOptionPane.ERROR_MESSAGE);
									isScriptValidToSave = false;
								}
						    //opened file checking
								int size = getTabbedPane().getTabCount();
								ScriptEditorWnd scriptwnd;
								boolean f_fileopened = false;
								int i = 0;
								// When the chosen path differs, ignoring case, from this script's
								// path, tabs from index 2 on are checked for a script already open
								// at that path; such a match blocks the save.
								if( !file.getPath().toLowerCase().equals(script_wnd.getFilePath().toLowerCase()) ) {
									if (size > 2) { 
										for( i = 2; i < size; i++ ) {
											scriptwnd = (ScriptEditorWnd) getTabbedPane().getComponentAt(i);
											if (file.getPath().toLowerCase().equals(scriptwnd.getFilePath().toLowerCase())) {
												f_fileopened = true;
												break;
											}
										}
									}
									if( f_fileopened ) {
										Object[] msg3Args = { truncateFilePath };
										String msg3 = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyOpen"), msg3Args);
										n = JOptionPane.showConfirmDialog(
												m_mainFrame,
												msg3,
												ResourceManagement.getResources().getString("ShortAppName"),
												JOptionPane.DEFAULT_OPTION,
												JOptionPane.ERROR_MESSAGE);
										isScriptValidToSave = false;
									}
								}
					    //overwrite checking 
								if ( file.exists() && !file.getPath().toLowerCase().equals(script_wnd.getFilePath().toLowerCase()) )  {
									truncateFileName = Filename.truncate(file.getName(), MAX_FILENAME_LENGTH);
									Object[] msg4Args = { truncateFileName };
									String msg4 = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyExists"), msg4Args);
									n = JOptionPane.showConfirmDialog(
											m_mainFrame,
											msg4,
											ResourceManagement.getResources().getString("ShortAppName"),
											JOptionPane.YES_NO_OPTION);
									if (n == JOptionPane.YES_OPTION) {
									    // do nothing
									} else {
									    isScriptValidToSave = false;
									}
								}
								
							}
							else {
								// Cancelling the chooser blocks the save, so the tab stays open.
								isScriptValidToSave = false;
							}
						}
						else {
							// A previously saved script is written back to its current path
							// without a chooser.
							filepath = current_path;
						}
						file = new File(filepath);
						filename = file.getPath();
					    
					    // Export runs only when no check above blocked it; a failed export also
					    // keeps the tab open.
					    if ( isScriptValidToSave && !script_wnd.getScriptEditor().exportToXML(filename,false) ) {
					        isScriptValidToSave = false;
					    }
					}
					else if  (n == JOptionPane.NO_OPTION) {
					    //don't save changes, just close the script
					    isScriptValidToSave = true;
					}
					else { //n==CANCEL.
					    //abort saving and close
						isScriptValidToSave=false;
					}
			}
	        // A playing or recording script is stopped even when the close is then cancelled.
	        if( script_wnd.isSomeScriptPlaying() )
	        {
				script_wnd.stop();
				
	        }
	        else if( script_wnd.isSomeScriptRecording() )
	        {
	        	script_wnd.stop();
	        }
		}
		
		if (isScriptValidToSave) {
			
			try {
				// file is set only on the Yes path; then the name, path, both last-browse folders
				// and the recent-files list are updated, the last one rebuilding the File menu
				// through recentFilesChanged.
				if ( script_wnd != null && file != null) { // otherwise, maybe we cancelled the save. In that case, don't bother performing the unnecessary actions of setting the filename.
					script_wnd.setGivenName(file.getName());
					script_wnd.setFilePath(filename);
					SaveAsAction.setLastBrowseDir(file.getAbsolutePath());             // this is the default-location in any of the save actions.
					SaveAction.setLastBrowseDir(file.getAbsolutePath());
					getOpenFileList().addItem(file);
				}
				// Non-script tabs reach here with isScriptValidToSave still true and are removed
				// without a prompt.
				tabbedPane.removeTabAt(index);
				if (script_wnd != null) { // a closed script no longer listens to the keys
					// Removing both listeners stops the closed script from reacting to emulator
					// key presses.
					EmuPane.emulatorKeyPressDoneSource.removeActionListener(script_wnd.keyDoneListener);
					EmuPane.emulatorKeyPressDoneSource.removeActionListener(script_wnd.getScriptEditor());
				}
			}
			catch (IndexOutOfBoundsException e) {

				LOG.error("Tab index out of the bound when close script.", e);
			}
		}
		return isScriptValidToSave;
	}
	
	public void stateChanged(ChangeEvent e) {
		stateChanged();
	}
	
	/**
	 * Rebuilds the Scripts menu for the selected tab, then sets undo, redo and Edit and File items
	 * for either a script tab or one of the two fixed tabs.
	 */
	public void stateChanged() {
	    Object tempObj = getTabbedPane().getSelectedComponent();
	    UpdateScriptMenu(tempObj);
	    if( tempObj instanceof ScriptEditorWnd ) {
	    ScriptEditorWnd editor = ((ScriptEditorWnd)tempObj);
	    // Undo and redo reflect the selected editor's own undo manager.
	    getUndoAction().updateUndoState(editor.getScriptEditor().getUndoManager());
	    getRedoAction().updateRedoState(editor.getScriptEditor().getUndoManager());
	    editor.getScriptEditor().requestFocus();
	    it_save.setEnabled(true);
	    it_saveas.setEnabled(true);
	    it_closescript.setEnabled(true);
	    it_cut.setEnabled(true);
	    it_paste.setEnabled(true);
	    it_copy.setEnabled(true);
	    it_copyasfont.setEnabled(true);
	    it_selectall.setEnabled(true);
	    }
	    else { 
	    	// A fresh editor panel's undo manager gives undo and redo a state with nothing to undo
	    	// or redo.
	    	ScriptEditorPanel dummy = new ScriptEditorPanel(this, null);
		    getUndoAction().updateUndoState(dummy.getUndoManager());
		    getRedoAction().updateRedoState(dummy.getUndoManager());
		    int selIndex = tabbedPane.getSelectedIndex();
		    
		    // The two fixed tabs share one set of components: whichever split pane is selected and
		    // empty takes them from the other, so the history tab shows only its bottom part and
		    // the large tab shows its top plus its own bottom setting.
		    if( getTabbedPane().getTabCount() >= 2) {
				KPHSplitPane cTabKPH       = null;
				KPHSplitPane cTabLarge     = null;
				cTabKPH = (KPHSplitPane)getTabbedPane().getComponentAt(0);
				cTabLarge = (KPHSplitPane)getTabbedPane().getComponentAt(1);
				
				if( 0 == selIndex
				    &&
				    null != cTabKPH
				    &&
				    cTabKPH.arenull() ) {
					
					cTabKPH.attach_ComFrom(cTabLarge);
					cTabKPH.setTopVisible(false);
					cTabKPH.setBottomVisible(true);
				}
				if( 1 == selIndex
					&&
					null != cTabLarge
					&&
					cTabLarge.arenull() ) {
					
					cTabLarge.attach_ComFrom(cTabKPH);
					cTabLarge.setTopVisible(true);
					cTabLarge.setBottomVisible(cTabLarge.isVisibleBottom());
				}
		    }

		    
		    // Copy and select-all are on for the history tab and off for the large-screen tab,
		    // which also takes focus there.
		    if( selIndex >= 0 && 
		    		tabbedPane.getTitleAt(selIndex)==ResourceManagement.getResources().getString("MainTabbedPane.Tab.KeyPressHistory.Name"))
		    {
		    	it_copy.setEnabled(true);
		    	it_copyasfont.setEnabled(true);
		    	it_selectall.setEnabled(true);
		    	kphPanel.requestFocus();
		    }
		    else
		    {
		    	it_copy.setEnabled(false);
		    	it_copyasfont.setEnabled(false);
		    	it_selectall.setEnabled(false);		    	
		    	largeScreenPanel.requestFocus();
		    }
		    
		    // Save, close, cut and paste apply only to scripts, so every non-script tab turns them
		    // off.
		    it_save.setEnabled(false);
		    it_saveas.setEnabled(false);
		    it_closescript.setEnabled(false);
		    it_cut.setEnabled(false);
		    it_paste.setEnabled(false);
		    // Guarded because this can run while the content pane is still being built.
		    if( null != contentPane ) {
		        contentPane.resetSize();
		        contentPane.setFrameMin();
		    }
		    
		    if( null != m_Emupane ) {
		        ((EmuPane_84SVG)m_Emupane).refreshSVG();
		    }
	
	    }
	}
	
	/**
	 * Empties the Scripts menu and refills it with the same layout each time: record, play/pause,
	 * step, stop, speed submenu, then the four insert items; a script tab supplies its own items,
	 * any other selection the disabled placeholders.
	 */
	public void UpdateScriptMenu(Object tempObj) {
	    JMenu submenu = new JMenu(ResourceManagement.getResources().getString("MainMenuBar.Scripts.AdjustScriptSpeed.Name"));
        submenu.setIcon(ACMenuItem.BLANK_ICON);

	    // The submenu mnemonic is set only when the localized resource provides one.
	    String locMnemonic = ResourceManagement.getResources().getString("MainMenuBar.Scripts.AdjustScriptSpeed.MenuItem.MnemonicKey", "");
	    MnemonicInfo menuMnemonic = new MnemonicInfo(locMnemonic, null);
	    if( menuMnemonic.isSetMnemonic() ) {
	        submenu.setMnemonic(menuMnemonic.getMnemonic().intValue());
	    }
	    // The group takes whichever speed items the fields hold at entry, before the swap below;
	    // ButtonGroup.add skips null, so the first call groups nothing.
	    ButtonGroup group = new ButtonGroup();
        group.add(it_slow);
        group.add(it_one);
        group.add(it_two);
        group.add(it_three);
        group.add(it_four);
        group.add(it_five);
        group.add(it_six);
        group.add(it_seven);
        group.add(it_eight);
        group.add(it_fast);
	    
	    // Build Scripts menu

	    scriptmenu.removeAll();
        if(tempObj instanceof ScriptEditorWnd) {
        	ScriptEditorWnd editor = (ScriptEditorWnd)tempObj;
        	it_playpause = editor.it_playpause;
        	it_record = editor.it_record;
        	it_stop = editor.it_stop;
        	it_step = editor.it_step;
        	it_insertdelay = editor.it_insertdelay;
        	it_insertPause = editor.it_insertPause;
        	it_insertText = editor.it_insertText;
        	it_insertGoToHome = editor.it_insertGoToHome;
        	
        	scriptmenu.add(it_record);
        	scriptmenu.add(it_playpause);
        	scriptmenu.add(it_step);
        	scriptmenu.add(it_stop);
        	
    		  it_slow   = editor.it_slow;
    		  it_one    = editor.it_one;
    		  it_two    = editor.it_two;
    		  it_three  = editor.it_three;
    		  it_four   = editor.it_four;
    		  it_five   = editor.it_five;
    		  it_six    = editor.it_six;
    		  it_seven  = editor.it_seven;
    		  it_eight  = editor.it_eight;
    		  it_fast   = editor.it_fast;
    		
    		scriptmenu.addSeparator();
    		submenu.setEnabled(true);
	        scriptmenu.add(submenu);
	        submenu.add(it_slow);
	        submenu.add(it_one);
	        submenu.add(it_two);
	        submenu.add(it_three);
	        submenu.add(it_four);
	        submenu.add(it_five);
	        submenu.add(it_six);
	        submenu.add(it_seven);
	        submenu.add(it_eight);
	        submenu.add(it_fast);
	       
	        scriptmenu.addSeparator();
	        scriptmenu.add(it_insertText);
	        scriptmenu.add(it_insertdelay);
	        scriptmenu.add(it_insertPause);
	        scriptmenu.add(it_insertGoToHome);
		    } else {  
		    	
		    	it_playpause = this.it_playpause1;
				it_record = this.it_record1;
				it_stop = this.it_stop1;
				it_step = this.it_step1;
				it_insertdelay = this.it_insertdelay1;
				it_insertPause = this.it_insertPause1;
				it_insertText = this.it_insertText1;
				it_insertGoToHome = this.it_insertGoToHome1;

				
				it_slow = this.it_slow1;
				it_one = this.it_one1;
				it_two = this.it_two1;
				it_three = this.it_three1;
				it_four = this.it_four1;
				it_five = this.it_five1;
				it_six = this.it_six1;
				it_seven = this.it_seven1;
				it_eight = this.it_eight1;
				it_fast = this.it_fast1;
		    	
//				disabled script menu items
				scriptmenu.add(it_record);
		    	scriptmenu.add(it_playpause);
		    	scriptmenu.add(it_step);
		    	scriptmenu.add(it_stop);
		    	
		    	scriptmenu.addSeparator();
		    	// With no script selected, the speed submenu is shown disabled.
		    	submenu.setEnabled(false);
		        scriptmenu.add(submenu);
		        submenu.add(it_slow);
		        submenu.add(it_one);
		        submenu.add(it_two);
		        submenu.add(it_three);
		        submenu.add(it_four);
		        submenu.add(it_five);
		        submenu.add(it_six);
		        submenu.add(it_seven);
		        submenu.add(it_eight);
		        submenu.add(it_fast);
		        scriptmenu.addSeparator();
		        scriptmenu.add(it_insertText);
		        scriptmenu.add(it_insertdelay);
		        scriptmenu.add(it_insertPause);
		        scriptmenu.add(it_insertGoToHome);
        }
        

	}
	
	public CloseAndMaxTabbedPane getTabbedPane() {
	    return tabbedPane;
	}

	public ScriptEditorPanel getKeyPressHistoryPanel() {
		return kphPanel;
	}

    public PictureTransferHandler getCurrentTransferHandler() {
        return picHandler;
    }
	
   /**
    * Static so actions and stateChanged share one Undo and one Redo action.
    */
   static public void setUndoAction(UnDoAction undoAction) {
		ApplicationMainForm.undoAction = undoAction;
	}

	static public UnDoAction getUndoAction() {
		return undoAction;
	}

	static public void setRedoAction(ReDoAction redoAction) {
		ApplicationMainForm.redoAction = redoAction;
	}

	static public ReDoAction getRedoAction() {
		return redoAction;
	}

	
    /**
     * Called by the recent-files list on each change, including the addItem in closeScript.
     */
    public void recentFilesChanged(RecentFilesChangeEvent e) {
        refreshMenuOpenFileList();
    }
    
    /**
     * Rebuilds the numbered recent-file entries in the File menu; the anchor is the item whose
     * text equals the localized save-calc-file action name.
     */
    public void refreshMenuOpenFileList() {
        // put the recent files menu items and a separator after the separator following the "Save Calculation File" menu item.
        // NOTE: hard-coded
        int itemCnt = filemenu.getItemCount();
        String keyString = ResourceManagement.getResources().getString("Action.SaveCalcFile.Name");
        Component mc = null;
        for( int i = 0; i < itemCnt; ++i ) {
            mc = filemenu.getMenuComponent(i);
            if( mc instanceof JMenuItem ) {
                String text = ((JMenuItem) mc).getText();
                if( text.equals(keyString) ) {
                
                    // Two below the anchor skips its following separator, so entries are inserted
                    // just before the load-state item.
                    int listStart = i + 2;
                    int idx = listStart;
                    boolean prevListFound = false;

                    // Remove the previously added recent file menu items, if there are any
                    // (search for the begin mark which is '1 "'
                    mc = filemenu.getMenuComponent(idx);
                    // Earlier entries are recognized by a first label starting "1 "; consecutive
                    // menu items are then removed until the separator after them is reached.
                    if( mc instanceof JMenuItem && ((JMenuItem) mc).getText().startsWith("1 ") ) {
                        prevListFound = true;
                        

                        while( mc instanceof JMenuItem ) {
                            filemenu.remove((JMenuItem) mc);
                            mc = filemenu.getMenuComponent(idx);
                        }
                    }
                    
                    // Build the new separator and recent files menu items
                    RecentFilesList recentFiles = m_holder.getOpenFileList();
                    int cnt = 1;
                    if( ! recentFiles.isEmpty() ) {
                        for (Iterator iter = recentFiles.iterator(); iter.hasNext(); ) {
                            RecentFilesList.RecentFile r = (RecentFilesList.RecentFile) iter.next();

                            // Entries are labelled "1 name", "2 name" and so on, with the full
                            // name as tooltip; for two recent files they land at listStart and
                            // listStart + 1.
                            insertMenuItem(
                                    filemenu,
                                    cnt + " " + r.getTruncName(),
                                    r.getLongName(),
                                    "" + cnt,
                                    m_holder.getAction("fileOpenRecent_" + cnt),
                                    listStart++);
                            ++cnt;
                        }
                    }
                    // The separator after the entries is inserted once and then kept for later
                    // rebuilds.
                    if( ! separatorAdded  &&  ! recentFiles.isEmpty() ) {
                        separatorAdded = true;
                        filemenu.insertSeparator(listStart);
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * The item is created from the action at index idx, then given the label, a mnemonic from the
     * first character only, so entry 10 also gets '1', and the description as tooltip and
     * accessible description.
     */
    protected JMenuItem insertMenuItem(JMenu menu, String label, String description, String mnemonic, Action action, int idx) {
        JMenuItem mi = menu.insert(action, idx);
        mi.setText(label);
        mi.setMnemonic(mnemonic.charAt(0));
        mi.setToolTipText(description);
        mi.getAccessibleContext().setAccessibleDescription(description);
        return mi;
    }
    
    public static void main(final String[] args) {
    	
    	// The locale override runs before any resource lookup in this method, so the splash texts
    	// already use the chosen default locale.
    	overrideLocale();
    	
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        
        ImageIcon image = Utils.createImageIcon(ResourceManagement.getResources().getString("app.splashScreen"));
        splashScreen = new SplashScreen(image);
        // The fixed progress steps 15, 35, 65 and 95 with sleeps of 1, 1, 1 and 0.5 seconds hold
        // the main thread for about 3.5 seconds.
        splashScreen.setMinVisibleTime(3000);
        splashScreen.setProgressBarValue(15, ResourceManagement.getResources().getString("app.splashScreen.progressTxt1"));
        splashScreen.setVisible(true);
        splashScreen.setAlwaysOnTop(true);
        
        delaySplash(1000);
        splashScreen.setProgressBarValue(35, ResourceManagement.getResources().getString("app.splashScreen.progressTxt2"));
        delaySplash(1000);
        splashScreen.setProgressBarValue(65, ResourceManagement.getResources().getString("app.splashScreen.progressTxt3"));
        delaySplash(1000);
   		splashScreen.setAlwaysOnTop(false);
        splashScreen.setProgressBarValue(95, ResourceManagement.getResources().getString("app.splashScreen.progressTxt4"));
        delaySplash(500);
        
        // Activation is launched with no parent frame before the GUI is built.
        Activation.launch(null, false);

        splashScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
        
    	// The GUI is created on the event dispatch thread, and the splash is disposed right after
    	// scheduling, without waiting for it.
    	SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI(args);
            }
        });
        
        splashScreen.dispose(true);
        
    }

    /**
     * Reads "preferences.properties" from the user data path, joined by plain string
     * concatenation, and sets the default locale from its "locale" value; a missing or unreadable
     * file leaves the locale unchanged.
     */
    protected static void overrideLocale() {
    	
    	Properties props = new Properties();
    	
    	try (FileInputStream in = new FileInputStream(UserPropertyManagement.getUserDataPath()+"preferences.properties")) {
			props.load(in);
		
			String localeStr = props.getProperty("locale");
			if( null != localeStr ) {
		    	// The whole value becomes the language of the locale, so "fr" gives French.
		    	Locale locale = new Locale(localeStr);
		    	Locale.setDefault(locale);
			}
			
		} catch (IOException e) {
		    //ignored
		}
	    
    }
    
    /**
     * Called by the socket listener; the path goes through openFiles with save-state alerts on, so
     * it is also hex-decoded when encodedFilenames is "true", falling back to the raw path if
     * decoding fails.
     */
    public void openRequested( String filePath ) {
        System.out.println("openRequested(" + filePath + ")");
        
        // Use openFiles() with alert dialogs enabled
        String[] array = new String[1];
        array[0] = filePath;
        openFiles(array, true);
    }
    
    /**
     * Launches activation with the main frame only when the license is invalid.
     */
    public static void licenseStatus( boolean licenseValid) {
    	    	
    	boolean isLicenseValid = licenseValid;
    	
    	if(!isLicenseValid) {
    		Activation.launch(m_mainFrame, true);
    	}
		  
    	
    }
    
    /**
     * Asks the emulator for its license status and passes it to licenseStatus.
     */
    public void getLicenseStatus() {
    	
    	boolean isLicenseValid =  getEmuPane().getEmulator().getLicenseStatus();
    	    
    	licenseStatus(isLicenseValid);
    	
    }

	public static boolean isF_show_trimode() {
		return f_show_trimode;
	}

	public boolean isF_hide_keypress_history() {
		return f_hide_keypress_history;
	}
    
	/**
	 * Reads the saved frame size; a missing or empty value counts as 0, and a parse failure is
	 * logged, keeping whatever was read before it.
	 */
	public Dimension getUserSize(){
		double width  = 0.0;
		double height = 0.0;
		
		try {
			String prop = UserPropertyManagement
					.getUserProperty(FixFrame.FRAME_WIDTH);
			if (prop != null  &&  !"".equals(prop)) {
				width = Integer.parseInt(prop);
			}
			prop = UserPropertyManagement
					.getUserProperty(FixFrame.FRAME_HEIGHT);
			if (prop != null  &&  !"".equals(prop)) {
				height = Integer.parseInt(prop);
			}
			
		} catch (Exception e) {
			LOG.warning("There was an issue while obtaining window pref size.", e);
		}

		return new Dimension((int)width, (int)height);
	}
	
	public void setInitialSize() {
		
		Dimension prefSize = getUserSize(); 

		// The saved size is applied only when both dimensions are positive, so a first run keeps
		// the size from resetSize.
		if( 0.0 < prefSize.getWidth() && 0.0 < prefSize.getHeight() ) {
			m_mainFrame.setSize( prefSize );
			
			m_mainFrame.validate();
			m_mainFrame.repaint();
		}
		
	}
	
	public void refreshEmupane(){
		getEmuPane().refreshEmupane();
	}
	
	/**
	 * Routes window events: activation refreshes the look and feel and the emulator face, and both
	 * closing and closed run exitApp.
	 */
	class windowListener implements WindowListener{

		public void windowActivated(WindowEvent event) {
			try {
				FixFrame component =  (FixFrame) event.getComponent();
				// The component tree is refreshed on every activation; a failure is logged and the
				// emulator refresh below still runs.
				SwingUtilities.updateComponentTreeUI(component);
			} catch (Exception e) {
				LOG.error("Could not refresh main window",e);
			}
			refreshEmupane();
			((EmuPane_84SVG)m_Emupane).refreshSVG();
		}

		public void windowClosed(WindowEvent event) {
			exitApp();
			LOG.trace("windowClosed");
		}

		/**
		 * Since the frame does nothing on close, this is where closing is decided; if exitApp
		 * returns without exiting, the window stays open.
		 */
		public void windowClosing(WindowEvent event) {
			exitApp();
			LOG.trace("windowClosing");			
		}

		public void windowDeactivated(WindowEvent event) {
			LOG.trace("windowDeactivated");			
		}

		public void windowDeiconified(WindowEvent event) {
			// Restoring from the taskbar repaints the emulator pane.
			refreshEmupane();
			LOG.trace("windowDeiconified");
		}

		public void windowIconified(WindowEvent event) {
			LOG.trace("windowIconified");			
		}

		public void windowOpened(WindowEvent event) {
			LOG.trace("windowOpened");			
		}
		
	}
	
}
