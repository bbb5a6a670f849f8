/*
 * Shows three emulator screenshots stacked vertically, each above a title, and ties each slot to
 * an action ID that maps to a key sequence and the emulator handle obtained for it. A refresh
 * first prepares the emulator with PrepForNonPersistentActions. Then, for each slot, it runs the
 * action by its handle and copies the returned screen image into that slot's View3Screen. A
 * single-slot refresh runs on its own thread, while a full refresh runs on the caller's thread and
 * restarts if another request arrives mid-pass. The per-instance syncObj guards the doing and
 * start-over flags, and the static s_CloneView3SyncObj serializes emulator prep and action calls
 * across all instances; where both are held, syncObj is taken first.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu.IMultiScreenEmulator;
import com.ti.eps.emu.TIEmulator73Key;
import com.ti.eps.emu.TIEmulatorScreenType;
import com.ti.util.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiScreenView extends JPanel implements
        ActionListener {
    private static final long serialVersionUID = 1L;

    //
    // class to associate a full screen action with a name
    //
    public class ActionInfo {
        /**
         * Emulator handle for this action's key sequence and result screen; it is passed to
         * DoNonPersistentAction and GetNonPersistentActionScreen.
         */
        public long     m_hAction = 0;

        public String[] m_keys;
        public String   m_id;
        public String   m_displayname;
        public boolean  m_bObeysGraphDirty = false;
        public boolean  m_bTurnCursorOff = false;

        //
        // associate a handle from a full screen action
        // with a screen shot
        //
        public ActionInfo(String[] keys, TIEmulatorScreenType resultScreen,
                String id, boolean bObeysGraphDirty, boolean bTurnCursorOff) {
            m_keys = keys;
            m_id = id;
            // The title shown under a slot is looked up in the application resources using the
            // action ID as key.
            m_displayname = ResourceManagement.getResources().getString(m_id);
            m_bObeysGraphDirty = bObeysGraphDirty;
            m_bTurnCursorOff = bTurnCursorOff;

            // This reads the enclosing view's m_emu, so every ActionInfo must be built after the
            // constructor has set m_emu.
            m_hAction = m_emu.GetActionHandle(m_keys, resultScreen);
        }
    }

    //
    // key sequences for the actions that can be shown in the tri-mode view
    //
    protected static final String[] EQUED_KEYS_73     = {
            TIEmulator73Key.MODE.toString(),
            TIEmulator73Key.YEQUALS.toString(),
            TIEmulator73Key.UPARROW.toString() };
    protected static final String[] GRPHTBL_KEYS_73   = {
            TIEmulator73Key.SECOND.toString(),
            TIEmulator73Key.GRAPH.toString() };
    protected static final String[] GRAPH_KEYS_73     = {
            TIEmulator73Key.GRAPH.toString() };
    protected static final String[] STATPLOT_KEYS_73  = {
            TIEmulator73Key.SECOND.toString(),
            TIEmulator73Key.YEQUALS.toString() };
    protected static final String[] LISTED_KEYS_73    = {
            TIEmulator73Key.STAT.toString() };
    protected static final String[] WINDOWSET_KEYS_73 = {
            TIEmulator73Key.WINDOW.toString() };

    protected static final String EQUED_ID     = "View3.Equation";
    protected static final String GRPHTBL_ID   = "View3.Table";
    protected static final String GRAPH_ID     = "View3.Graph";
    protected static final String STATPLOT_ID  = "View3.StatPlot";
    protected static final String LISTED_ID    = "View3.List";
    protected static final String WINDOWSET_ID = "View3.Window";

    /**
     * These are the three IDs shown at start; the array's length of 3 sizes lb and m_screenshots
     * and so fixes the number of slots.
     */
    protected static final String[] DEFAULT_ACTIONS = { EQUED_ID, GRPHTBL_ID,
            GRAPH_ID                               };

    protected static final TIEmulatorScreenType EQUED_SCREEN =
                                                         TIEmulatorScreenType.TICalcScreenType_EquationEditor;
    protected static final TIEmulatorScreenType GRPHTBL_SCREEN =
                                                         TIEmulatorScreenType.TICalcScreenType_TableEditor;
    protected static final TIEmulatorScreenType GRAPH_SCREEN =
                                                         TIEmulatorScreenType.TICalcScreenType_Graph;
    protected static final TIEmulatorScreenType STATPLOT_SCREEN =
                                                         TIEmulatorScreenType.TICalcScreenType_Unknown;
    protected static final TIEmulatorScreenType LISTED_SCREEN =
                                                         TIEmulatorScreenType.TICalcScreenType_Unknown;
    protected static final TIEmulatorScreenType WINDOWSET_SCREEN =
                                                         TIEmulatorScreenType.TICalcScreenType_GraphRangeEditor;

    /**
     * Holds every supported action, built in the constructor; m_actions indexes the same objects
     * by ID.
     */
    protected ActionInfo[]                      m_actionslist = null;
    protected IMultiScreenEmulator              m_emu;

    /**
     * Slot titles, one per slot; createPane replaces this array with a fresh one.
     */
    protected JLabel[]                          lb            = new JLabel[DEFAULT_ACTIONS.length];
    /**
     * Maps action ID to ActionInfo; looking up an ID that was never registered returns null.
     */
    protected Map                               m_actions     = new HashMap();
    /**
     * One screenshot panel per slot, in display order from top to bottom.
     */
    protected View3Screen[]                     m_screenshots =
                                                                      new View3Screen[DEFAULT_ACTIONS.length];

    private static final Logger                 LOG           =
                                                                      Logger.getInstance(MultiScreenView.class);

    /**
     * Static, so one lock object is shared by every instance; new String makes it a distinct
     * object rather than the pooled literal.
     */
    private static String                       s_CloneView3SyncObj =
                                                                     new String(
                                                                             "CloneView3SyncObj");

    /**
     * Last image fetched from the emulator; it is written only while holding s_CloneView3SyncObj.
     */
    private BufferedImage                       actionScreen;
    private Object                              syncObj       = new String(
                                                                      "syncObj");

    /**
     * True while RefreshMultiScreens is walking the slots; it is read and written only under
     * syncObj.
     */
    boolean                                     m_bDoingActions = false;
    /**
     * Set when a refresh is requested during a pass, telling the running pass to stop, prepare the
     * emulator again and start over.
     */
    boolean                                     m_bStartOver = false;
    Timer                                       m_timerActions = new Timer(true);
    Timer                                       m_timerRefresh = new Timer(true);

    public
    MultiScreenView(IMultiScreenEmulator emu) {
        // Must come before the ActionInfo array, whose constructors ask m_emu for handles.
        m_emu = emu;

        m_actionslist = new ActionInfo[] {
                new ActionInfo(EQUED_KEYS_73, EQUED_SCREEN, EQUED_ID, true,
                        false),
                new ActionInfo(GRPHTBL_KEYS_73, GRPHTBL_SCREEN, GRPHTBL_ID,
                        true, false),
                new ActionInfo(GRAPH_KEYS_73, GRAPH_SCREEN, GRAPH_ID, true,
                        false),
                new ActionInfo(STATPLOT_KEYS_73, STATPLOT_SCREEN,
                        STATPLOT_ID, false, false),
                new ActionInfo(LISTED_KEYS_73, LISTED_SCREEN, LISTED_ID, false,
                        false),
                new ActionInfo(WINDOWSET_KEYS_73, WINDOWSET_SCREEN,
                        WINDOWSET_ID, false, true) };

        // A later entry with the same ID would replace an earlier one; the six IDs here are
        // distinct.
        for (int idx = 0; idx < m_actionslist.length; idx++) {
            m_actions.put(m_actionslist[idx].m_id, m_actionslist[idx]);
        }

        //
        // create default empty images for tri-mode view
        //
        Dimension sizeScreen = m_emu.getScreenDimension();
        // One white image of the emulator's screen size, shared by all three default slots until
        // their first refresh.
        BufferedImage scrBlank = new BufferedImage(sizeScreen.width,
                sizeScreen.height,
                BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D grph = scrBlank.createGraphics();
        grph.setColor(Color.white);
        grph.fill(new Rectangle2D.Double(0, 0, scrBlank.getWidth(), scrBlank
                .getHeight()));

        // Slot idx starts on DEFAULT_ACTIONS[idx], so the slots show the equation, table and graph
        // actions in that order.
        for (int idx = 0; idx < DEFAULT_ACTIONS.length; idx++) {
            m_screenshots[idx] = new View3Screen(DEFAULT_ACTIONS[idx],
                    scrBlank,
                    this,
                    ApplicationMainForm.m_mainFrame);
        }

        // createPane needs m_screenshots filled, because it reads each slot's ID to build its
        // title.
        createPane();
        setVisible(true);
        grph.dispose();
    }

    public
    void
    setViewName(String name, int index) {

        try {
            // An index outside 0..2 is logged rather than thrown.
            this.lb[index].setText(name);
        } catch (ArrayIndexOutOfBoundsException e) {
            LOG.error("Array Index Out of Bounds", e);
        }
    }

    public
    String
    getViewIdentity(int index) {

        try {
            // Returns null after logging when the index is out of range.
            return m_screenshots[index].getScreenID();
        } catch (ArrayIndexOutOfBoundsException e) {
            LOG.error("Array Index Out of Bounds", e);
        }

        return null;
    }

    public
    void
    setViewIdentity(String actionID, int index, boolean bRefresh) {
        try {
            ActionInfo action = (ActionInfo) this.m_actions.get(actionID);

            // An unknown ID leaves the slot's ID and title unchanged, but a requested refresh
            // still runs using the slot's current ID.
            if (null != action) {
                this.m_screenshots[index].setScreenID(actionID);
                this.setViewName(action.m_displayname, index);
            }

            //
            // update the screen
            //
            if (bRefresh) {
                refreshSingleScreen(this.m_screenshots[index]);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            LOG.error("Array Index Out of Bounds", e);
        }
    }

    public
    void
    selectScreen(View3Screen scr) {

        // The slot keeps its current action; this call only re-titles and refreshes it.
        String actionID = scr.getScreenID();
        ActionInfo action = (ActionInfo) this.m_actions.get(actionID);

        //
        // update title of clicked screen
        //
        try {
            //
            // should only do this for the actual screen clicked, ie address
            // comparison
            //
            for (int idx = 0; idx < DEFAULT_ACTIONS.length; idx++) {
                // Compares references, so only the exact panel passed in is matched; a panel not
                // in m_screenshots changes nothing.
                if (m_screenshots[idx] == scr) {
                    setViewName(action.m_displayname, idx);

                    //
                    // always refresh the single screen
                    //
                    refreshSingleScreen(scr);
                }
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            LOG.error("Array Index Out of Bounds", e);
        }
    }

    protected
    void
    refreshSingleScreen(final View3Screen scr) {

        // Starts a new thread on each call, so the caller returns at once and two calls can
        // overlap; the emulator work inside is serialized by s_CloneView3SyncObj.
        Thread setThread = new Thread() {
            public
            void run() {
                super.run();

                // Exceptions are logged with getId(), which here is the thread's own ID, because
                // the anonymous Thread inherits that method.
                try {

                    //
                    // clear the previous screen shot before the new one
                    // is rendered
                    //
                    clearScreenShot(scr);

                    //
                    // prep for non persistent actions
                    //
                    if (!prepForView3()) {
                        // When prep fails, the slot keeps the blank image set by the clear above.
                        return;
                    }

                    doActionUpdateScreen(scr);

                } catch (Exception e) {
                    LOG.error(" Error when Refreshing  - " + getId(), e);
                }
            }
        };
        setThread.start();
    }

    public
    boolean
    prepForView3() {

        synchronized (syncObj) {
            // While a full pass runs, prep is skipped and true is returned; the caller's
            // RefreshMultiScreens then only flags a start-over, and the running pass prepares the
            // emulator itself.
            if (m_bDoingActions) return true;

            boolean rc;
            // Taken inside syncObj, in the same order as in RefreshMultiScreens, so the two locks
            // are always acquired in one order.
            synchronized (s_CloneView3SyncObj) {
                LOG.trace("PrepForNonPersistentActions()");

                rc = m_emu.PrepForNonPersistentActions();
                LOG.trace("-> PrepForNonPersistentActions returned [" + rc + "]");
            }

            return rc;
        }
    }

    protected
    void
    doActionUpdateScreen(View3Screen scr) {

        // Holding the static lock across the run, fetch and store keeps another view's action from
        // running between this action and the capture of its screen.
        synchronized (s_CloneView3SyncObj) {

            String actionID = scr.getScreenID();
            ActionInfo action = (ActionInfo) this.m_actions.get(actionID);

            // The cursor is turned off only for actions built with that flag; of the six, that is
            // only the window action.
            m_emu.DoNonPersistentAction(action.m_hAction,
                    action.m_bTurnCursorOff);
            actionScreen = m_emu.GetNonPersistentActionScreen(action.m_hAction);

            scr.setScreenShot(actionScreen);
        }
    }

    protected
    void
    RefreshMultiScreens() {

        // Only one pass runs at a time; a second caller marks start-over and returns, leaving the
        // running pass to pick up its request.
        synchronized (syncObj) {
            if (m_bDoingActions) {
                m_bStartOver = true;
                return;
            }
            m_bDoingActions = true;
        }

        LOG.debug("RefreshMultiScreens");

        boolean again = true;
        while (again) {
            int idx = 0;
            // Start-over is checked before each slot. For example, if a request arrives while slot
            // 0 updates, slot 1 is never started, the emulator is prepared again and the pass
            // restarts at slot 0.
            for (; idx < m_screenshots.length; idx++) {
                synchronized (syncObj) {
                    if (m_bStartOver) break;
                }

                // A failing slot is logged, and the remaining slots still update.
                try {
                    doActionUpdateScreen(m_screenshots[idx]);
                } catch (Exception e) {
                    LOG.error(" Error when Refreshing  - " + m_screenshots[idx].getScreenID(), e);
                }
            }

            // if start over = another thread's request to update,
            // then reset that flag and start it over, else
            // finish up
            synchronized (syncObj) {
                // Both flags are checked and reset under syncObj, so a request arriving after this
                // block sees m_bDoingActions false and starts its own pass.
                if (m_bStartOver) {
                    m_bStartOver = false;
                    synchronized (s_CloneView3SyncObj) {
                        System.out.println("   REDO PrepForNonPersistenActions");
                        // now prep for View3
                        boolean rc = m_emu.PrepForNonPersistentActions();
                        System.out.println("   -> REDO PrepForNonPersistenActions returned ["
                                + rc + "]");
                    }

                }
                else {
                    again = false;
                    m_bDoingActions = false;
                }
            }
        }

        LOG.trace("-> RefreshMultiScreens returned");
    }

    protected
    void
    createPane() {
        // A Y-axis BoxLayout stacks the panel's children top to bottom in the order they are
        // added.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Make this component opaque
        setOpaque(true);
        setBackground(Color.white);

        // Create Label and a spacer
        lb = new JLabel[DEFAULT_ACTIONS.length];
        // Each slot adds its screenshot, then its title, then a blank spacer label, so every title
        // sits under its own image.
        for (int idxAction = 0; idxAction < m_screenshots.length; idxAction++) {
            try {
                String actionID = this.m_screenshots[idxAction].getScreenID();
                ActionInfo actioninfo = (ActionInfo) this.m_actions.get(actionID);
                lb[idxAction] = new JLabel(actioninfo.m_displayname);
                JLabel lbSpacer = new JLabel(" ");

                // Add Screen Shot
                View3Screen scrnshot = m_screenshots[idxAction];

                // align the controls so they look good
                lb[idxAction].setAlignmentX(Component.CENTER_ALIGNMENT);
                lbSpacer.setAlignmentX(Component.CENTER_ALIGNMENT);
                scrnshot.setAlignmentX(Component.CENTER_ALIGNMENT);

                // now add the items in the right order
                add(scrnshot);
                add(lb[idxAction]);
                add(lbSpacer);

            } catch (ArrayIndexOutOfBoundsException e) {
                LOG.error("Array Index Out of Bounds", e);
            }
        }
    }

    protected
    void
    clearScreenShot(View3Screen scr) {
        // Builds a new white image on each call instead of reusing the constructor's blank one.
        Dimension sizeScreen = m_emu.getScreenDimension();
        BufferedImage scrBlank = new BufferedImage(sizeScreen.width,
                sizeScreen.height,
                BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D grph = scrBlank.createGraphics();
        grph.setColor(Color.white);
        grph.fill(new Rectangle2D.Double(0, 0, scrBlank.getWidth(), scrBlank
                .getHeight()));

        scr.setScreenShot(scrBlank);
    }

    public
    void
    actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        // Only this command string triggers a refresh, and other commands are ignored; the full
        // pass runs after prep succeeds, or at once if a pass is already running, in which case it
        // only flags a start-over.
        if ("Update Tri-mode View".equals(cmd)) {

            // now prep for View3
            if (prepForView3()) {
                this.RefreshMultiScreens();
            }
        }
    }
}
