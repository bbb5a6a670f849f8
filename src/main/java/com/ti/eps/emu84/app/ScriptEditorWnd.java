/*
 * Hosts one script tab of the emulator: a ScriptEditorPanel holding script icons, two wrapping
 * toolbars, and a change-log pane that stays hidden until the first play or step. An integer state
 * (0 idle, 1 recording, 2 playing, 3 paused, 4 script controls off) drives enableActionsPerState,
 * which each state change and each document edit calls to switch actions on and off. Playback runs
 * on a java.util.Timer. Each PlayScriptTask step moves onto the Swing event thread, fetches the
 * next icon from the editor and plays it against the emulator pane, then either schedules the next
 * step or records the key it is waiting on. createScriptPane reads the actions, main form and
 * dialog set up by the mf constructor. stateChanged keeps the speed slider, the speed radio items
 * and playKeyInterval in step.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACButton;
import com.ti.eps.actioncomponent.ACMenuItem;
import com.ti.eps.actioncomponent.ACRadioButtonMenuItem;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.action.ACPlaySpeedAction;
import com.ti.eps.emu84.app.action.CopyAction;
import com.ti.eps.emu84.app.action.CutAction;
import com.ti.eps.emu84.app.action.InsertDelayPointAction;
import com.ti.eps.emu84.app.action.InsertGoToHomeAction;
import com.ti.eps.emu84.app.action.InsertPausePointAction;
import com.ti.eps.emu84.app.action.InsertTextPointAction;
import com.ti.eps.emu84.app.action.PasteAction;
import com.ti.eps.emu84.app.action.PlayPauseScriptAction;
import com.ti.eps.emu84.app.action.RecordAction;
import com.ti.eps.emu84.app.action.SaveAction;
import com.ti.eps.emu84.app.action.StepScriptAction;
import com.ti.eps.emu84.app.action.StopAction;
import com.ti.util.Logger;
import com.ti.util.TIAppResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Highlighter;

import org.xml.sax.SAXException;

/**
 * Registered as the ChangeListener of both of its own sliders; stateChanged tells them apart by
 * their minimum value.
 */
public class ScriptEditorWnd extends JPanel implements ChangeListener {
	private static final long serialVersionUID = 1;

	/**
	 * enableActionsPerState also handles a value 4, with record, play, step and stop all off;
	 * createScriptPane picks it when the state is not 0 at build time.
	 */
	private int current_state = 0; // 0-idle, 1-recording, 2-playing, 3-play paused

    /**
     * Name of the key the current play step is pressing; PlayScriptTask sets it for key elements
     * and clears it to null for any other element it schedules past.
     */
    TIEmulatorKey m_keyPlayTimerIsWaitingOn = null;
    JScrollPane scrollPane;
    JTextArea changeLog = null;
    private String DefaultName;
    private String GivenName;
    private String FilePath;
    private ScriptEditorPanel scriptEditor;
    JScrollPane scrollPaneForLog = null;
    JSplitPane splitPane = null;
    TextPointDialog textpointDialog;
    PictureTransferHandler picHandler;
 	ApplicationMainForm mainform;
    /**
     * Localized names and labels, looked up for the default locale.
     */
    protected TIAppResources resources = new TIAppResources(ResourceManagement.getAPP_NAME(), Locale.getDefault());
    public static final int SCRIPT_MIN_WIDTH = 200;
    public static final int SCRIPT_MIN_HEIGHT = 200;
    JFileChooser fc = new JFileChooser();

	String newline = "\n";
	JPanel toolbarpane = null;
	JPanel toolbarpane1 = null;
	/**
	 * Play speed slider, from 1 (slow) to 10 (fast); stateChanged turns its value into
	 * playKeyInterval.
	 */
	JSlider playKeySecond;
	/**
	 * Change-log font size slider, from 12 to 36 points.
	 */
	JSlider fontSize;
	public  JButton record_script_btn, stop_btn, playpause_btn,
					insertTextPoint_btn, insertGoToHome_btn,
					insertPause_btn, insertDelay_btn,
					step_btn,cut_btn,copy_btn,paste_btn;	
	public JMenuItem 
					it_playpause,
					it_record,
					it_stop,
					it_step,
					it_insertdelay,
					it_insertPause,
					it_insertText,
					it_insertGoToHome;
					
	/**
	 * One radio item per speed value 1 to 10; the constructor puts them in a single ButtonGroup,
	 * and stateChanged selects the one matching the slider.
	 */
	public ACRadioButtonMenuItem
					it_slow,it_one, it_two,it_three,
					it_four,it_five, it_six,it_seven,
					it_eight,it_fast;
	JToolBar script_toolBar = null;
	JToolBar edit_toolBar = null;
	JToolBar file_toolBar = null;
    JToolBar slider_toolBar;
    JToolBar slider2_toolBar;


    // Define actions
	protected  SaveAction        saveAction      = null;
	protected  CutAction         cutAction       = null;
	protected  CopyAction        copyAction      = null;
	protected  PasteAction       pasteAction     = null;
	protected RecordAction              recordScriptAction = null;
	protected PlayPauseScriptAction     playPauseScriptAction = null;
	protected StopAction                stopAction = null;
	protected StepScriptAction          stepScriptAction = null;
	protected InsertTextPointAction     insertTextPointAction = null;
	protected InsertDelayPointAction    insertDelayPointAction  = null;
	protected InsertPausePointAction    insertPausePointAction  = null;
	protected InsertGoToHomeAction      insertGoToHomeAction  = null;
	
	// Playback speed actions
	protected ACPlaySpeedAction slowAction = null;
	protected ACPlaySpeedAction oneAction = null;
	protected ACPlaySpeedAction twoAction = null;
	protected ACPlaySpeedAction threeAction = null;
	protected ACPlaySpeedAction fourAction = null;
	protected ACPlaySpeedAction fiveAction = null;
	protected ACPlaySpeedAction sixAction = null;
	protected ACPlaySpeedAction sevenAction = null;
	protected ACPlaySpeedAction eightAction = null;
	protected ACPlaySpeedAction fastAction = null;
	
	/**
	 * Playback timer, set while a play is running. killTimer cancels it and nulls it, and each
	 * PlayScriptTask compares the timer it captured with this field, so steps left over from an
	 * ended play do nothing.
	 */
	Timer m_timer;
	ScriptKeyDoneListener keyDoneListener;
	/**
	 * Sent as the event id of every ActionEvent this window fires, so listeners can tell which tab
	 * sent it.
	 */
	private int tabindex;

	/**
	 * Gap between non-key play steps, in half-second units: FPS_MAX + FPS_MIN - slider value.
	 * Slider 9 gives 2 (1000 ms), and slider 1 gives 10 (5000 ms).
	 */
	int playKeyInterval;
	/**
	 * createLowerToolBar sets this to 21 before createScriptPane builds the change-log font from
	 * it.
	 */
	private int font_size;
	private int slider_tick;
	private int font_slider_tick;
    /* Frame rate adjusting slider bound(max, min and init) lengths.*/
    static final int FPS_MIN = 1;
    static final int FPS_MAX = 10;
    static final int FPS_INIT = 9;
    /* Font adjusting slider bound(max, min and init) lengths. */
    static final int FontSlider_MIN = 12;
    static final int FontSlider_MAX = 36;
    static final int FontSlider_INIT = 21;
    /**
     * Shared by all windows. Each mf-constructed window takes the current value for its default
     * name and tab index and then advances it, so the first window is named prefix 1 and the next
     * prefix 2.
     */
    static int index = 1;
    static final Logger LOG = Logger.getInstance(ScriptEditorWnd.class);

    // Menu or Status 
    public static final String SCRIPT_TITLE_CHANGED = "Script Title Changed";
    public static final String STOP_RECORD = "Stop Record";
    public static final String RECORDING = "Recording";
    public static final String STEP_SCRIPT = "Step";
    public static final String PLAY_PAUSED = "Play Paused";
    public static final String PLAY_SCRIPT = "Play Script";
    public static final String PAUSE_PLAY = "Pause play";
    public static final String STOP_PLAY = "Stop Play";
    public static final String PLAYING = "Playing";
    public static final String PLAYING_STOPPED = "Playing Stopped";
    public static final String RECORDING_STOPPED = "Recording Stopped";
    public static final String TEXT_POINT = "Text Point..";
    public static final String PAUSE_POINT = "Pause Point";
    public static final String DELAY_POINT = "Delay Point";
    public static final String GO_TO_HOME = "Go To Home";

	/**
	 * Creates a script editor window for the given main form
	 */
	ScriptEditorWnd(ApplicationMainForm mf)
	{
		setDefaultName(resources.getString("ScriptWindow.DefaultScriptPrefix.Name") + " " +  index);
		// A new script has no file yet, so its title and path both start as the default name.
		GivenName = DefaultName;
		FilePath = DefaultName;
		tabindex = index;
		index++;
		mainform = mf;
		// The dialog is owned by the main frame and is packed once here; insertTextPoint only
		// places it and shows it.
		textpointDialog = new TextPointDialog(mainform.m_mainFrame,this);
		textpointDialog.pack();

		// Each action is given the frame, the main form and this window. The toolbar builders and
		// createScriptPane later wrap these actions in buttons and menu items.
		saveAction = new SaveAction(mainform.m_mainFrame,mainform,this);
		cutAction= new CutAction(mainform.m_mainFrame,mainform,this);
		copyAction= new CopyAction(mainform.m_mainFrame,mainform, this);
		pasteAction= new PasteAction(mainform.m_mainFrame,mainform,this);
		recordScriptAction = new RecordAction(mainform.m_mainFrame,mainform,this);
		playPauseScriptAction = new PlayPauseScriptAction(mainform.m_mainFrame,mainform,this);
		stopAction = new StopAction(mainform.m_mainFrame,mainform,this);
		stepScriptAction = new StepScriptAction(mainform.m_mainFrame,mainform,this);
		insertTextPointAction = new InsertTextPointAction(mainform.m_mainFrame,mainform,this);
		insertDelayPointAction = new InsertDelayPointAction(mainform.m_mainFrame,mainform,this);
		insertPausePointAction = new InsertPausePointAction(mainform.m_mainFrame,mainform,this);
		insertGoToHomeAction = new InsertGoToHomeAction(mainform.m_mainFrame,mainform,this);
		
		// Playback speed actions
		slowAction = new ACPlaySpeedAction("Slow", 1, this, mainform.m_mainFrame);
		oneAction = new ACPlaySpeedAction("1", 2, this, mainform.m_mainFrame);
		twoAction = new ACPlaySpeedAction("2", 3, this, mainform.m_mainFrame);
		threeAction = new ACPlaySpeedAction("3", 4, this, mainform.m_mainFrame);
		fourAction = new ACPlaySpeedAction("4", 5, this, mainform.m_mainFrame);
		fiveAction = new ACPlaySpeedAction("5", 6, this, mainform.m_mainFrame);
		sixAction = new ACPlaySpeedAction("6", 7, this, mainform.m_mainFrame);
		sevenAction = new ACPlaySpeedAction("7", 8, this, mainform.m_mainFrame);
		eightAction = new ACPlaySpeedAction("8", 9, this, mainform.m_mainFrame);
		fastAction = new ACPlaySpeedAction("Fast", 10, this, mainform.m_mainFrame);
		
		it_slow = new ACRadioButtonMenuItem(slowAction,true);
		it_one = new ACRadioButtonMenuItem(oneAction,true);
		it_two = new ACRadioButtonMenuItem(twoAction,true);
		it_three = new ACRadioButtonMenuItem(threeAction,true);
		it_four = new ACRadioButtonMenuItem(fourAction,true);
		it_five = new ACRadioButtonMenuItem(fiveAction,true);
		it_six = new ACRadioButtonMenuItem(sixAction,true);
		it_seven = new ACRadioButtonMenuItem(sevenAction,true);
		it_eight = new ACRadioButtonMenuItem(eightAction,true);
		it_fast = new ACRadioButtonMenuItem(fastAction,true);
			
		// Preselects the value-9 entry to agree with FPS_INIT; the ButtonGroup below then keeps
		// exactly one speed selected.
		it_eight.setSelected(true);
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

		fc.setFileFilter(new Script84FileFilter(this));
		addComponentListener(new ScriptToolbarResizeListener(this));
		// Registers for the emulator's key-press-done events; the listener object is kept in
		// keyDoneListener.
		EmuPane.emulatorKeyPressDoneSource.addActionListener(keyDoneListener = new ScriptKeyDoneListener(this));

	}

	/**
	 * Builds only the pane, without the setup of actions, main form, dialog or listeners that the
	 * mf constructor does.
	 */
	ScriptEditorWnd()
	{
		createScriptPane();
	}

	/**
	 * Sets each toolbar panel's preferred height for the given width. FlowLayout wraps buttons
	 * onto extra rows but reports a single-row preferred size, so the height is computed here. The
	 * width of 100 only fills the Dimension: the BorderLayout stretches these panels across the
	 * window and uses only their height.
	 */
	public synchronized void adjustToolbarpaneSize(int width){
		int group1_length, group2_length, group3_length, slider_width, slider_height;
		int width_of_btn, height_of_btn;
		
		// Nothing is sized until createUpperToolBar has built the panel and its toolbars.
		if(toolbarpane!=null){
  			width_of_btn = copy_btn.getPreferredSize().width;
  			height_of_btn = copy_btn.getPreferredSize().height;
 			group1_length = script_toolBar.getPreferredSize().width;
  			group2_length = file_toolBar.getPreferredSize().width;
			group3_length = edit_toolBar.getPreferredSize().width;
			slider_width = slider_toolBar.getPreferredSize().width;
			slider_height = slider_toolBar.getPreferredSize().height;
			
   			// Example with the script toolbar 120 wide, file 40, edit 90, slider 150, buttons 30
   			// high and slider 40 high: width 150 gives 2*30+40=100, width 300 gives 30+40=70, and
   			// width 500 fits one row and gives 40.
   			if(width <= (group1_length+group2_length)){ //without Slider bar
   				toolbarpane.setPreferredSize(new Dimension (100, 2*height_of_btn+slider_height));
   			}
   			else if (width <=(group1_length+group2_length+group3_length+slider_width)){  //with slider bar
   				toolbarpane.setPreferredSize(new Dimension (100, height_of_btn+slider_height));
   			}
   			else{
   				toolbarpane.setPreferredSize(new Dimension (100, slider_height));
   			}
 		}
  		if(toolbarpane1 != null){
  			int insert_button_height, insert_button_width, spacer_width, insertLabel_width, wideSpacer_width, slider2_width, slider2_height;
  			insert_button_height = insertDelay_btn.getPreferredSize().height;
  			insert_button_width = insertDelay_btn.getPreferredSize().width;
  			// The spacer and label widths are measured on new labels with the same text as those
  			// createLowerToolBar adds, because the added labels are not kept in fields.
  			JLabel lb = new JLabel(" ");
  			spacer_width = lb.getPreferredSize().width;
  			lb = new JLabel(resources.getString("ScriptWindow.InsertLabel.Name"));
  			insertLabel_width = lb.getPreferredSize().width;
  			lb = new JLabel("   ");
  			wideSpacer_width = lb.getPreferredSize().width;
  			slider2_width = slider2_toolBar.getPreferredSize().width;
  			slider2_height = slider2_toolBar.getPreferredSize().height;
  			// These sums follow createLowerToolBar's order: the label, the buttons with one-space
  			// labels between them, then a three-space label and the slider toolbar.
  			if(width <= (insertLabel_width+3*insert_button_width+2*spacer_width)){ //without Slider bar
   				toolbarpane1.setPreferredSize(new Dimension (100, insert_button_height*2+slider2_height));
   			}
   			else if (width <=(insertLabel_width+4*insert_button_width+3*spacer_width+wideSpacer_width+slider2_width)){  //with slider bar
   				toolbarpane1.setPreferredSize(new Dimension (100, insert_button_height+slider2_height));
   			}
   			else{
   				toolbarpane1.setPreferredSize(new Dimension (100, slider2_height));
   			}
 
  		}
 
	}
	/**
	 * Builds the component tree and returns this panel. The toolbars must exist before
	 * updateGUIState, because enableEditToolButtons touches their buttons. The editor must exist
	 * too, because enableActionsPerState measures its document.
	 */
	public Container createScriptPane()
	{
		JPanel keypane = new JPanel(new BorderLayout());

		setLayout(new BorderLayout());
		setOpaque(true); // content panes must be opaque
		setBackground(Color.white);

		// Create Menus
		
		it_playpause = new ACMenuItem(playPauseScriptAction,true);
		it_record = new ACMenuItem(recordScriptAction,true);
		it_stop = new ACMenuItem(stopAction,true);
		it_step = new ACMenuItem(stepScriptAction,true);
		it_insertdelay = new ACMenuItem(insertDelayPointAction,true);
		it_insertPause = new ACMenuItem(insertPausePointAction,true);
		it_insertText = new ACMenuItem(insertTextPointAction,true);
		it_insertGoToHome = new ACMenuItem(insertGoToHomeAction,true);
		
		// Create toobar
		createUpperToolBar();
		createLowerToolBar();
		
		scriptEditor = new ScriptEditorPanel(mainform, this);
		scriptEditor.addUndoRedoStateListener();       
        int state = getCurrent_state();
		if (state == 0) { // Idle
			this.updateGUIState(state);
		} else {
			this.updateGUIState(4);

		}
		keypane.add(toolbarpane, BorderLayout.PAGE_START);	   
		keypane.add(toolbarpane1, BorderLayout.PAGE_END);	   
		scrollPane = new JScrollPane(getScriptEditor());
		scrollPane.setPreferredSize(new Dimension(200, 500));

        // The selection of this caret is painted by LineHighlightPainter, so the one-position
        // selection that selectElement makes during play or step is drawn with that painter rather
        // than the default selection color.
        Caret lineHighlightPainterCaret = new DefaultCaret() {
        	 
        	private LineHighlightPainter lhp = new LineHighlightPainter();
        	 
        	@Override
        	public Highlighter.HighlightPainter getSelectionPainter() {

        	    return lhp;

        	}

        	};

		// The editor panel is also its own key listener.
		scriptEditor.addKeyListener(getScriptEditor());
		scriptEditor.setTransferHandler(picHandler);
        scriptEditor.setCaret(lineHighlightPainterCaret);
		scriptEditor.setDragEnabled(true);
		keypane.add(scrollPane, BorderLayout.CENTER);
		//Create a text area for change log information
		changeLog = new JTextArea(5,30);
		// Uses font_size, which createLowerToolBar has already set to 21, so the log starts at the
		// font slider's value.
		Font font = new Font("System", Font.BOLD, font_size);
		changeLog.setFont(font);
		changeLog.setLineWrap(true);
		changeLog.setWrapStyleWord(true);
		changeLog.setEditable(false);
		scrollPaneForLog = new JScrollPane(changeLog);

		keypane.setMinimumSize(new Dimension(200, 200));
		keypane.setPreferredSize(new Dimension(200, 200));
	 
		//Create a split pane with changelog and scripteditor
	 	splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
	                                keypane,scrollPaneForLog);
	 	splitPane.setOneTouchExpandable(false);
		scrollPaneForLog.setVisible(false);
		splitPane.setDividerLocation(1);
		splitPane.setDividerSize(7);
		splitPane.setResizeWeight(0.0);
		splitPane.setDividerLocation(0.5);
		add(splitPane,BorderLayout.CENTER);

		// Besides keyDoneListener, the editor panel itself also receives the emulator's
		// key-press-done events.
		EmuPane.emulatorKeyPressDoneSource.addActionListener(getScriptEditor());

		// Any text change re-runs the enable rules. In states 0 and 3, play and step therefore
		// turn on as soon as the document has content and turn off again when it is empty.
		scriptEditor.getDocument().addDocumentListener(new DocumentListener(){

			public void changedUpdate(DocumentEvent e)
			{
				enableActionsPerState();
			}
			public void insertUpdate(DocumentEvent e)
			{
				enableActionsPerState();
			}
			public void removeUpdate(DocumentEvent e)
			{
				enableActionsPerState();
			}
		});

		return this;
	}
	// Refresh the button's enable statuses based on the new application state
	public void updateGUIState(int state) 
	{
		setCurrent_state(state);
		
		enableActionsPerState();
	}

	
	/**
	 * Switches the actions for the current state. Play and step also need a non-empty document in
	 * states 0 and 3. The insert actions stay on in every handled state, and the edit buttons and
	 * editing are off only in state 2.
	 */
	public void enableActionsPerState ()
	{
		boolean enableState = getScriptEditor().getDocument().getLength()>0;
		// A state outside 0 to 4 leaves every action as it was.
		switch (getCurrent_state())	{
			case 0: // Inactive
				enableEditToolButtons(true);// Edit/Emulator ToolBtns			
				recordScriptAction.setEnabled(true);
				playPauseScriptAction.setEnabled(enableState);
				stepScriptAction.setEnabled(enableState);
				stopAction.setEnabled(false);
				enableInsertActions(true);
				break;

			case 1: // Recording
				enableEditToolButtons(true);// Edit/Emulator ToolBtns			
				recordScriptAction.setEnabled(false);
				playPauseScriptAction.setEnabled(false);
				stepScriptAction.setEnabled(false);
				stopAction.setEnabled(true);
				enableInsertActions(true);
				break;

			case 2: // Playing
				enableEditToolButtons(false);// Edit/Emulator ToolBtns			
				recordScriptAction.setEnabled(false);
				playPauseScriptAction.setEnabled(true);
				stepScriptAction.setEnabled(false);
				stopAction.setEnabled(true);
				enableInsertActions(true);
				break;

			case 3: // Play Paused
				enableEditToolButtons(true);// Edit/Emulator ToolBtns			
				recordScriptAction.setEnabled(false);
				playPauseScriptAction.setEnabled(enableState);
				stepScriptAction.setEnabled(enableState);
				stopAction.setEnabled(true);
				enableInsertActions(true);
				break;
			// State 4: editing and inserting stay on, and record, play, step and stop are all off.
			case 4:
				enableEditToolButtons(true);// Edit/Emulator ToolBtns			
				recordScriptAction.setEnabled(false);
				playPauseScriptAction.setEnabled(false);
				stepScriptAction.setEnabled(false);
				stopAction.setEnabled(false);
				enableInsertActions(true);
				break;

		}
	}

	/**
	 * Fills toolbarpane with the script, file, edit and speed toolbars in that order;
	 * adjustToolbarpaneSize later reads their preferred widths. It also sets the starting
	 * slider_tick and playKeyInterval.
	 */
	public void createUpperToolBar()
	{
		toolbarpane = new JPanel();
        toolbarpane.setLayout( new FlowLayout(FlowLayout.LEFT, 1,1 ));
        
        //group the script buttons - Record, Play/Pause, Step, Stop
 		script_toolBar = new JToolBar("Script toolbar");
		// Don't want the toolbar floatable because we don't want
		// it to leave the window and we don't need to handle docking/undocking
		// because the Script window is never floated / docked
		script_toolBar.setFloatable(false);
		
		    //Create buttons using supplied Actions so that the icons, date, enable status/listening,
        	// etc is all taken care of in one place
			record_script_btn = new ACButton(recordScriptAction);
			script_toolBar.add(record_script_btn);
			
			playpause_btn = new ACButton(playPauseScriptAction);
			script_toolBar.add(playpause_btn);
			
			step_btn = new ACButton(stepScriptAction);
			script_toolBar.add(step_btn);
			
			stop_btn = new ACButton(stopAction);
			script_toolBar.add(stop_btn);

			script_toolBar.addSeparator();			//add separator line between groups		           

  
        
		toolbarpane.add(script_toolBar);
        file_toolBar = new JToolBar("File toolbar");
		// Don't want the toolbar floatable because we don't want
		// it to leave the window and we don't need to handle docking/undocking
		// because the Script window is never floated / docked
		file_toolBar.setFloatable(false);
		file_toolBar.add(new ACButton(saveAction));
		file_toolBar.addSeparator();
		toolbarpane.add(file_toolBar);

		//Group the second three - cut copy paste
        edit_toolBar = new JToolBar("Edit toolbar");
		// Don't want the toolbar floatable because we don't want
		// it to leave the window and we don't need to handle docking/undocking
		// because the Script window is never floated / docked
		edit_toolBar.setFloatable(false);
		
			//Create buttons using supplied Actions so that the icons, date, enable status/listening,
        	// etc is all taken care of in one place
        	cut_btn = new ACButton(cutAction);
			copy_btn = new ACButton(copyAction);
			paste_btn = new ACButton(pasteAction);
			edit_toolBar.add(cut_btn);
        	edit_toolBar.add(copy_btn);
        	edit_toolBar.add(paste_btn);
        	
			edit_toolBar.addSeparator();
 		toolbarpane.add(edit_toolBar);
 		
 		//create emu speed slider
        slider_toolBar = new JToolBar("Slider");
		// Don't want the toolbar floatable because we don't want
		// it to leave the window and we don't need to handle docking/undocking
		// because the Script window is never floated / docked
		slider_toolBar.setFloatable(false);

		//Create the slider.
        playKeySecond = new JSlider(JSlider.HORIZONTAL,
        		FPS_MIN, FPS_MAX, FPS_INIT);
        playKeySecond.addChangeListener(this);

        //Turn on labels at major tick marks.
        Hashtable labels = new Hashtable();
        JLabel slowLabel = new JLabel(resources.getString("ScriptWindow.AdjustScriptSpeed.Slow.Name"));
        JLabel fastLabel = new JLabel(resources.getString("ScriptWindow.AdjustScriptSpeed.Fast.Name"));
        labels.put(new Integer(FPS_MIN), slowLabel);
        labels.put(new Integer(FPS_MAX), fastLabel);
        playKeySecond.setLabelTable(labels);
        playKeySecond.setMajorTickSpacing(2);
        playKeySecond.setMinorTickSpacing(1);
        playKeySecond.setPaintTicks(true);
        playKeySecond.setPaintLabels(true);
        playKeySecond.validate();			//validate components

        //set minimum size of slider
        playKeySecond.setMinimumSize(new Dimension(slowLabel.getSize().width + 20 + fastLabel.getSize().width, playKeySecond.getMinimumSize().height));

        //set preferred size of toolbar containing the slider
		slider_toolBar.setPreferredSize(new Dimension(slowLabel.getSize().width+30+fastLabel.getSize().width, 40));

        //set and store slider tick
        playKeySecond.setBorder(
                BorderFactory.createEmptyBorder(0,0,10,0));
        
        // Starts at interval 10 + 1 - 9 = 2, a 1000 ms gap between non-key steps, matching the
        // slider's start value.
        slider_tick = FPS_INIT;
		playKeyInterval = FPS_MAX + FPS_MIN - slider_tick;
        
	    //Add items to toolbar
		slider_toolBar.add(playKeySecond);
	    
	    //Add toolbar to toolbarpane
		toolbarpane.add(slider_toolBar);
 	}
	
	/**
	 * Fills toolbarpane1 with an insert label, the four insert buttons separated by one-space
	 * labels, a three-space label and the font size slider.
	 */
	public void createLowerToolBar()
	{
		toolbarpane1 = new JPanel();
		toolbarpane1.setLayout( new FlowLayout(FlowLayout.LEFT, 1, 1 ));
        
		slider2_toolBar = new JToolBar("Misc toolbar");
		// Don't want the toolbar floatable because we don't want
		// it to leave the window and we don't need to handle docking/undocking
		// because the Script window is never floated / docked
		slider2_toolBar.setFloatable(false);

      //add insert text point, delay point, pause point and go to home buttons
		JLabel lb = new JLabel(resources.getString("ScriptWindow.InsertLabel.Name"));
		toolbarpane1.add(lb);

		insertTextPoint_btn = new ACButton(insertTextPointAction);
		toolbarpane1.add(insertTextPoint_btn);
		
		lb = new JLabel(" ");
		toolbarpane1.add(lb);
		
		insertDelay_btn = new ACButton(insertDelayPointAction);
		toolbarpane1.add(insertDelay_btn);
		lb = new JLabel(" ");
		toolbarpane1.add(lb);
		
		insertPause_btn = new ACButton(insertPausePointAction);
		toolbarpane1.add(insertPause_btn);
		
		lb = new JLabel(" ");
		toolbarpane1.add(lb);
		insertGoToHome_btn = new ACButton(insertGoToHomeAction);
		toolbarpane1.add(insertGoToHome_btn);
		
		
		// Add font size slider
		lb = new JLabel("   ");
		toolbarpane1.add(lb);

		//Create the font size slider.
        fontSize = new JSlider(JSlider.HORIZONTAL,
        		FontSlider_MIN, FontSlider_MAX, FontSlider_INIT);
        //store the initial font size
        font_size = FontSlider_INIT;
        
        //listen to slider
        fontSize.addChangeListener(this);

        //Turn on labels at min and max tick marks.
        Hashtable labels = new Hashtable();
        Font font = new Font("System", Font.PLAIN, 10);
        // Both end labels show the letter a, at 10 and 14 points, to mark the small and large ends
        // without words.
        JLabel smallLabel = new JLabel("a");
        smallLabel.setFont(font);
        labels.put(new Integer(FontSlider_MIN), smallLabel);
        
        JLabel largeLabel = new JLabel("a");
        font = new Font("System", Font.PLAIN, 14);
        largeLabel.setFont(font);
        labels.put(new Integer(FontSlider_MAX), largeLabel);
        fontSize.setLabelTable(labels);
        fontSize.setMajorTickSpacing(2);
        fontSize.setMinorTickSpacing(1);
        fontSize.setPaintLabels(true);
        fontSize.setBorder(
                BorderFactory.createEmptyBorder(0,0,10,0));
        
        //set up second slider toolbar
		slider2_toolBar = new JToolBar("Slider");
		// Don't want the toolbar floatable because we don't want
		// it to leave the window and we don't need to handle docking/undocking
		// because the Script window is never floated / docked
		slider2_toolBar.setFloatable(false);
		
		//set slider 2 toolbar size
		slider2_toolBar.setPreferredSize(new Dimension(100, 40));

		//Add items to toolbar
		slider2_toolBar.add(fontSize);

		toolbarpane1.add(slider2_toolBar);
	}
    
    public SaveAction getsaveAction(){
    	return saveAction;
    }

	/**
	 * JSlider fires a change event when its value changes, so stateChanged then updates
	 * playKeyInterval and the radio item. The slider model clamps any value outside 1 to 10.
	 */
	public void setPlaySpeedSliderValue(int value)
	{
		playKeySecond.setValue(value);
	}
	
	/**
	 * Besides the three buttons, this also switches editing and dragging of the script text.
	 */
	public void enableEditToolButtons(boolean enableState)
	{
		cut_btn.setEnabled(enableState);
		copy_btn.setEnabled(enableState);
		paste_btn.setEnabled(enableState);
		scriptEditor.setEditable(enableState);
		scriptEditor.setDragEnabled(enableState);
	}

	/**
	 * Tells the main form that recording has started, using this tab's index, and then moves to
	 * state 1.
	 */
	public void Record()
	{
		mainform.recordScriptSource.fireActionPerformed(new ActionEvent(this, tabindex, RECORDING));
		updateGUIState(1);
		getScriptEditor().requestFocus();
	}

	// If a script is playing, stop it.
	// Otherwise stop recording
	public void stop( )
	{
		// Read before the state is reset to 0. A play or paused play rewinds and kills the timer;
		// any other state, including idle, is reported as a recording stop.
		boolean wasPlaying = (getCurrent_state() == 2 || getCurrent_state() == 3);
		updateGUIState(0);
		updatePlayPauseGUI("Play");
		if( wasPlaying )
		{
			mainform.playingStoppedSource.fireActionPerformed(new ActionEvent(this, tabindex, PLAYING_STOPPED));
			getScriptEditor().setNextKeyIndex(0);		//when we stop the key, reset to beginning.
			getScriptEditor().getCaret().setDot(getScriptEditor().getNextKeyIndex());
			killTimer();
		}
		else
			mainform.recordingStoppedSource.fireActionPerformed(new ActionEvent(this, tabindex, RECORDING_STOPPED));
		getScriptEditor().requestFocus();
	}

	/**
	 * Rewinds to the first element without changing the state or the timer.
	 */
	public void resetPlayStep( )
	{
		getScriptEditor().setNextKeyIndex(0);		//reset to beginning.
		getScriptEditor().getCaret().setDot(0);
		getScriptEditor().repaint();
	}

	// Play or Pause depending on whether we are already playing.
	public void playPauseScript( )
	{
		// States 1, 2 and 4 all take the pause path; only 0 and 3 start or resume a play.
		if( (getCurrent_state() != 3) && (getCurrent_state() != 0))		// pause playing
		{
			updatePlayPauseGUI("Play");
			updateGUIState(3);
			// Highlights the element at the resume point, then cancels the timer so no further
			// step runs.
			int pos = getScriptEditor().getNextKeyIndex();
			selectElement(pos);
			killTimer();
		}
		else															// start play
		{
			if(!scrollPaneForLog.isVisible() )
			{
				scrollPaneForLog.setVisible(true);
				splitPane.setDividerLocation(0.5);
			}
			
			// The log is cleared only on a fresh start from index 0, so a resumed play keeps its
			// earlier entries.
			if (getScriptEditor().getNextKeyIndex() == 0)
				changeLog.setText("");
	
			updatePlayPauseGUI("Pause");
			updateGUIState(2);
			mainform.playScriptSource.fireActionPerformed(new ActionEvent(this, tabindex, PLAYING));
			// Schedules the first step only if no timer is set.
			StartPlayingScriptTimer();
		}
		getScriptEditor().requestFocus();
	}
	

	// Update the play pause GUI buttion with
	// the proper name, description and icons for the state of the action
	public void updatePlayPauseGUI( String str)
    {
		String name = playPauseScriptAction.getActionResourceString(str + "Name", playPauseScriptAction.getActionId());
		String shortDescription = playPauseScriptAction.getActionResourceString(str + "ShortDescription", null);
		Icon smallIcon = playPauseScriptAction.getResourceIcon(str + "SmallIcon");
		Icon mediumIcon = playPauseScriptAction.getResourceIcon(str + "MediumIcon");

		it_playpause.setIcon(smallIcon);
		it_playpause.setText(name);
		playpause_btn.setIcon(mediumIcon);
		playpause_btn.setText("");
		playpause_btn.setToolTipText(shortDescription);
    }
	  
	/**
	 * A second call finds m_timer null and does nothing. Nulling the field is what makes the
	 * still-pending PlayScriptTasks of this timer return without playing.
	 */
	public void killTimer() {
		if( m_timer != null )
		{
			m_timer.cancel();
			m_timer = null;
		}
	}

	/**
	 * Shows the dialog and reads its validated text once setVisible returns; a null result inserts
	 * nothing, but focus still returns to the editor.
	 */
	public void insertTextPoint()
	{
		textpointDialog.setLocationRelativeTo(mainform.m_mainFrame);
		textpointDialog.setVisible(true);
		String s = textpointDialog.getValidatedText();
		if (s != null) {
			EmulatorTextPoint emuTextPoint = new EmulatorTextPoint();
			emuTextPoint.setText(s);
			// Each insert method wraps a new element in an icon through EmuFactory and inserts it
			// into the editor in the same way.
			TIScriptIcon icon = EmuFactory.createTIScriptIcon(emuTextPoint);
			getScriptEditor().insertIcon(icon, true);
		}
		getScriptEditor().requestFocus();

	}

	public void insertDelayPoint()
	{
		EmulatorDelay emuDelay = new EmulatorDelay();
		TIScriptIcon icon = EmuFactory.createTIScriptIcon(emuDelay);
		getScriptEditor().insertIcon(icon, true);
		getScriptEditor().requestFocus();

	}

	public void insertPausePoint()
	{
		EmulatorPause emuPause = new EmulatorPause();
		TIScriptIcon icon = EmuFactory.createTIScriptIcon(emuPause);
		getScriptEditor().insertIcon(icon, true);
		getScriptEditor().requestFocus();
	}

	public void insertGoToHome()
	{
		EmulatorGoToHome emuGoToHome = new EmulatorGoToHome();
		TIScriptIcon icon = EmuFactory.createTIScriptIcon(emuGoToHome);
		getScriptEditor().insertIcon(icon, true);
		getScriptEditor().requestFocus();
	}
 		
	/**
	 * Selects the single position before pos, from pos-1 to pos, which the caret's
	 * LineHighlightPainter then draws. For example, pos 5 selects 4 to 5. For pos 0 the dot and
	 * the mark both stay at 0, so nothing is selected.
	 */
	private void selectElement(int pos)
	{
        if( pos == 0 ) // position 0 element is already selected.
        	getScriptEditor().getCaret().setDot(0);// when pos = 0, element of position 0 is firstly played, before that, only position of dot = 0
        else
        	getScriptEditor().getCaret().setDot(pos-1);
		getScriptEditor().getCaret().moveDot(pos);
		getScriptEditor().repaint();
		getScriptEditor().validate();
	}

	// Step script so that the line of script at the nextKeyIndex is played and nextKeyIndex is moved
	// to the next line or to 0 if at the end
	public void stepScript()
	{
		System.out.println ("begin of stepScript");		
		if (getScriptEditor().getNextKeyIndex() == 0)
			changeLog.setText("");
		
        if(!scrollPaneForLog.isVisible() )
		{
			scrollPaneForLog.setVisible(true);
			splitPane.setDividerLocation(0.5);
		}

		if( m_timer != null )	// If playing, stop it
		{
			killTimer();
			mainform.playingStoppedSource.fireActionPerformed(new ActionEvent(this, tabindex, PLAYING_STOPPED));
		}
		
		TIScriptIcon icon = getScriptEditor().GetNextKeyToPlay();
		// pos is read after GetNextKeyToPlay, so the highlight uses the index as it stands after
		// the fetch.
		int pos = getScriptEditor().getNextKeyIndex();
		if( icon != null )
		{
			IEmuScriptElement element = icon.getScriptElement();
			if( element != null )
			{
				if( element instanceof EmuScriptElementKey ) // dont want to repeat a key 
				{
					// Play and step stay off until enableActionsPerState runs again, for example
					// on the next document change.
					playPauseScriptAction.setEnabled(false);
					stepScriptAction.setEnabled(false);
				}

				playScriptElement(element);
			}
		}
		else
			getScriptEditor().setNextKeyIndex(0);
		getScriptEditor().requestFocus();
		selectElement(pos);
		System.out.println ("end of stepScript");
	}

	public void enableInsertActions(boolean enableState)
	{	
		insertDelayPointAction.setEnabled(enableState);
		insertGoToHomeAction.setEnabled(enableState);
		insertPausePointAction.setEnabled(enableState);
		insertTextPointAction.setEnabled(enableState);
	}


	/**
	 * Returns the name after the last dot: a.b.Outer$Inner gives Outer$Inner, and a class with no
	 * package keeps its whole name because lastIndexOf returns -1.
	 */
	protected String getClassName(Object o) {
		String classString = o.getClass().getName();
		int dotIndex = classString.lastIndexOf(".");
		return classString.substring(dotIndex+1);
	}


	/**
	 * Sets the path and a tab title of the file's own name, such as demo.xml, and fires the title
	 * change before loading, so both change even if the import then throws. Exceptions from the
	 * import reach the caller after the finally block has run.
	 */
	public void openFile(File newFile) throws FileNotFoundException, SAXException, IOException
	{

		String filename = newFile.getPath();
		FilePath = filename;
		GivenName = newFile.getName();

		mainform.tabTitleChangedSource.fireActionPerformed(new ActionEvent(this, tabindex, SCRIPT_TITLE_CHANGED));

		// The editor's own document listener and undo listener are detached so that the imported
		// content does not pass through them as edits.
		scriptEditor.getDocument().removeDocumentListener(scriptEditor);
		ScriptEditorPanel.MyUndoableEditListener listener = scriptEditor.getMyUndoListener();
		
		if (listener != null)
			scriptEditor.getDocument().removeUndoableEditListener(listener); //remove undo redo listener if exist
        
		boolean wasntEditable= false;
		// Editing is forced on just for the load, because the editor is read-only in state 2, and
		// the old setting is restored afterwards.
		if (!scriptEditor.isEditable()) {
			wasntEditable = true;
			scriptEditor.setEditable(true);
		}
		try {
			scriptEditor.importFromXML(filename);
		} finally {
			if (wasntEditable)
				scriptEditor.setEditable(false);         
			
			// Runs whether the import succeeds or fails, so the listeners are always reattached.
			scriptEditor.addUndoRedoStateListener();
			scriptEditor.getDocument().addDocumentListener(scriptEditor);		
		}
	}

	
	public void setDefaultName (String defaultName)
	{
		DefaultName = defaultName;
	}

	public String getDefaultName()
	{
		return DefaultName;
	}

	public void setCurrent_state(int current_state)
	{
		this.current_state = current_state;
	}
	public int getCurrent_state()
	{
		return 	current_state;
	}

	/**
	 * Tells the two sliders apart by their minimum: 1 for speed, 12 for font size. Values are
	 * ignored while a drag is still in progress, so only the final value is applied. Focus returns
	 * to the editor after any change event.
	 */
	public void stateChanged(ChangeEvent e) {
		Object tempObj = e.getSource();
		//the source is a slider, which could be play speed slider or font size slider
		if (tempObj instanceof JSlider)	{
		 	JSlider source = (JSlider)e.getSource();

		 	//this is the play speed slider
        	if(source.getMinimum() == FPS_MIN)
        	{	//stop the slider 
        		if (!source.getValueIsAdjusting()) 
        		{ 
        			slider_tick = source.getValue();
        			// Speed value n gives interval 11 - n and selects the radio item whose action
        			// carries value n. For example, 3 gives interval 8 (4000 ms) and selects
        			// it_two.
        			playKeyInterval = FPS_MAX + FPS_MIN - slider_tick;
        			switch(slider_tick){
        				case 1:
        					it_slow.setSelected(true);
        					break;
        				case 2:
        					it_one.setSelected(true);
        					break;
        				case 3:
        					it_two.setSelected(true);
        					break;
        				case 4:
        					it_three.setSelected(true);
        					break;
        				case 5:
        					it_four.setSelected(true);
        					break;
        				case 6:
        					it_five.setSelected(true);
        					break;
        				case 7:
        					it_six.setSelected(true);
        					break;
        				case 8:
        					it_seven.setSelected(true);
        					break;
        				case 9:
        					it_eight.setSelected(true);
        					break;
        				case 10:
        					it_fast.setSelected(true);
        					break;
        			}
        		}
        	}
        	//this is font size slider
        	else if(source.getMinimum() == FontSlider_MIN)
        	{
                if (!source.getValueIsAdjusting())
                { 
                    font_size = source.getValue(); 
                    // Only the change log follows this slider; the script text keeps its own font.
                    Font font = new Font("System", Font.BOLD, font_size);
                    changeLog.setFont(font);
                }
        	}
		}
		getScriptEditor().requestFocus();
	}


	public void setGivenName(String givenName)
	{
		GivenName = givenName;
	}
	public String getGivenName()
	{
		return GivenName;
	}

	public String getFilePath() 
	{
		return FilePath;
	}

	public void setFilePath(String filepath) 
	{
		FilePath = filepath;
	}


	public void setTabindex(int tabindex)
	{
		this.tabindex = tabindex;
	}
	public int getTabindex()
	{
		return this.tabindex;
	}


	public boolean isSomeScriptPlaying()
	{
		// A paused play (state 3) does not count as playing.
		return getCurrent_state() == 2;
	}

	public boolean isSomeScriptRecording()
	{
		return getCurrent_state() == 1;
	}

	public void setScriptEditor(ScriptEditorPanel scriptEditor)
	{
		this.scriptEditor = scriptEditor;
	}

	public ScriptEditorPanel getScriptEditor()
	{
		return this.scriptEditor;
	}

	protected void addEntryToChangeLog(String s)
	{
    	// Each entry is followed by a blank line.
    	changeLog.append( s );
   	 	changeLog.append(newline);
    	changeLog.append(newline);
		  
        //Make sure the new text is visible, even if there
        //was a selection in the text area.
        changeLog.setCaretPosition(changeLog.getDocument().getLength());
	}

	/**
	 * One playback step. The task captures m_timer when it is created, so a task from a killed or
	 * replaced timer finds a mismatch and returns without playing.
	 */
	class PlayScriptTask extends TimerTask {
		final Timer timer = m_timer; // the play this step belongs to
		public void run() {
			if (!SwingUtilities.isEventDispatchThread()) { // a step runs on the event thread, as Pause and Stop do
				SwingUtilities.invokeLater(this);
				return;
			}
			if (timer != m_timer) // paused, stopped or played again meanwhile
				return;
			TIScriptIcon icon = getScriptEditor().GetNextKeyToPlay();
		 	getScriptEditor().requestFocus();
			int pos = getScriptEditor().getNextKeyIndex();
			if(icon == null) {		// if reaches end, stop playing
				// stop sees state 2 or 3 here, so it rewinds to the start, reports PLAYING_STOPPED
				// and kills the timer.
				stop();
			}
			else {
					IEmuScriptElement element = icon.getScriptElement();
					// A pause element schedules nothing, so the timed chain halts after it;
					// playScriptElement reports the pause if the state is 2.
					if( !(element instanceof EmulatorPause))
					{
						if (element instanceof EmuScriptElementKey )
						{
							// Nothing is scheduled for a key in this task; the name of the key
							// being pressed is stored instead.
							m_keyPlayTimerIsWaitingOn = ((EmuScriptElementKey)element).getKeyName();
							LOG.debug("PlayScriptTask has set the m_keyPlayTimerIsWaitingOn to "+m_keyPlayTimerIsWaitingOn);
						}
						else
						{
							// Created while m_timer still equals this task's timer, so the new
							// step belongs to the same play. The delay is playKeyInterval
							// half-seconds, for example 2 gives 1000 ms.
							m_timer.schedule(new PlayScriptTask(),playKeyInterval*500);
							m_keyPlayTimerIsWaitingOn =  null;
							LOG.debug("PlayScriptTask has set the m_keyPlayTimerIsWaitingOn to NULL");
							
						}
					}
					playScriptElement(element); // after the key is set as awaited: it may finish at once
					// The element is highlighted after it has been played.
					selectElement(pos);
			}
		}
	}

	/**
	 * The first step runs 500 ms after the start. A repeated call while a timer exists adds no
	 * second first step.
	 */
	void StartPlayingScriptTimer() {
		if( m_timer == null)
		{
			m_timer = new Timer();
			m_timer.schedule(new PlayScriptTask(),500);
		}
	}

	/**
	 * Acts on one element by its type. A key is pressed in the emulator pane for its stored
	 * duration, and go-to-home calls GoHome. A pause reports PLAY_PAUSED only in state 2, and a
	 * text point is appended to the change log. A delay does nothing here, because its wait is the
	 * step interval in PlayScriptTask. Any exception is logged and swallowed, so the caller
	 * carries on with its step.
	 */
	void playScriptElement(IEmuScriptElement element) {
		try {
			// Nothing to play for a missing element
			if (element != null) {
				if( element instanceof EmuScriptElementKey )
				{
					EmuScriptElementKey key = (EmuScriptElementKey)element;
					LOG.debug("ScriptEditorWnd: Before call to pressKeyForDuration " + key.getKeyName());
					// Press key in the emulator pane
					mainform.getEmuPane().pressKeyForDuration(key.getKeyName(), key.getDuration());
					LOG.debug("ScriptEditorWnd: After call to pressKeyForDuration " + key.getKeyName());
				}
				else if( element instanceof EmulatorDelay )
				{
				}
				else if( element instanceof EmulatorGoToHome )
				{
					mainform.getEmuPane().getEmulator().GoHome();
				}
				else if( element instanceof EmulatorPause )
				{
					if( getCurrent_state() == 2)
						mainform.playpausedSource.fireActionPerformed(new ActionEvent(this, tabindex, PLAY_PAUSED));
				}
				else if( element instanceof EmulatorTextPoint )
				{
					EmulatorTextPoint textpt = (EmulatorTextPoint)element;
					String s = textpt.getText();
					if(changeLog !=null)
					addEntryToChangeLog(s);
				}
			}
		} catch (Exception error) {
			LOG.error("Playing error ", error);
		}
	}
}
