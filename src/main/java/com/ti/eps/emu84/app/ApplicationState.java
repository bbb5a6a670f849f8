package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.action.OpenRecentAction;
import com.ti.eps.recentFiles.RecentFilesChangeEvent;
import com.ti.eps.recentFiles.RecentFilesList;
import com.ti.eps.recentFiles.RecentFilesListener;
import com.ti.util.MnemonicInfo;

import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.Action;

/**
 * ApplicationState - Keeps track of all the application state
 * Has two internal data structures
 * m_actions - list of all the action objects
 * m_openFiles - list of files
 */
public class ApplicationState {

    private final static int RECENT_OPEN_FILES_LENGTH = 30;
    /**
     * The same constant bounds both the recent list and the number of fileOpenRecent_ actions, so
     * the two stay in step.
     */
    private final static int RECENT_OPEN_FILES_MAX = 6;
    private ApplicationMainForm m_appMain = null;


    /** The Hashtable of Actions */
    Hashtable m_actions = new Hashtable();
    /** The list of open files to save */
    RecentFilesList m_openFiles = new RecentFilesList(RECENT_OPEN_FILES_MAX
                                ,RECENT_OPEN_FILES_LENGTH);

    /** The application logger*/
    private static Logger m_logger = Logger.getLogger(ApplicationState.class.getName());

    /** Constructor -
     */
    public ApplicationState(ApplicationMainForm main) {
        m_appMain = main;
        // Actions come first. The listener is added only after the stored list is loaded, so
        // loading never writes the property back.
        createActions();
        m_openFiles.fromStringRepresentation(UserPropertyManagement.getUserProperty("openFileList"));
        addRecentFileListeners();
    }

    /**
     * RecentFileSerializationListener
     * This class is used to keep the RecentFiles list serialized
     */
    private class RecentFileSerializationListener implements RecentFilesListener
    {
        public void recentFilesChanged(RecentFilesChangeEvent e)
        {
            // Every change rewrites the whole openFileList property.
            UserPropertyManagement.setUserProperty("openFileList",getOpenFileList().toStringRepresentation());
        }
    }
    RecentFileSerializationListener m_recentFileSerializationListener = new RecentFileSerializationListener();

    /**
     * Register the listener that persists the recent files list
     */
    private void addRecentFileListeners() {
        getOpenFileList().addRecentFilesListener(m_recentFileSerializationListener);
    }

    /**
     * Get the list of open files
     */
    public RecentFilesList getOpenFileList()
    {
        return m_openFiles;
    }

    /**
     * Get the Action for the specified name
     * @param actionName - The name of the filtered action to get
     * @return Action - Return null if not found
     */
    public Action getAction(String actionName)
    {
        // Returns null for an unknown name.
        return (Action)m_actions.get(actionName);
    }

    /**
     * createActions - These are all the actions that the application
     * supports
     */
    protected void createActions() {
        OpenRecentAction orAction = null;
        String description = null;

      // Action keys are one-based, while the mnemonic and index passed are zero-based. For
      // example, i = 0 gives "fileOpenRecent_1" with mnemonic "0" and index 0.
      for(int i=0;i < RECENT_OPEN_FILES_MAX;i++){
            description = "This is a long description for File "+(i+1);
            orAction = new OpenRecentAction(this,"",null,null,description,null,new MnemonicInfo(""+i,""),m_appMain,i);
            m_actions.put("fileOpenRecent_"+(i+1),orAction);
        }
    }
}
