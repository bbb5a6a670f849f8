/*
 * Saves the script editor in the selected tab of the main form's tabbed pane. The no-argument
 * action() decides where to save. A script still carrying its default name goes through a save
 * dialog with extension, open-tab and overwrite checks. A script that already has a path is saved
 * straight to it. Both routes end in action(File), which records the target in the static browse
 * directories and posts the XML export to the Swing event queue; after a successful write, that
 * task updates the tab title, path, dirty flag and recent-file list.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.Utils;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * One instance can serve several tabs: the editor field is overwritten by action() and
 * setScriptEditorWnd, and the posted save task reads it when it runs.
 */
public class SaveAction extends ACAction {

    private static final long     serialVersionUID         = 1L;
    /** Private LOG variable */
    protected static final Logger LOG                      = Logger.getInstance(SaveAction.class);
    
    /**
     * Command string of the ActionEvent fired through main.tabTitleChangedSource after a
     * successful save, with the editor as source and its tab index as id.
     */
    protected static final String SCRIPT_TITLE_CHANGED     = "Script Title Changed";
    
    /** Text represeting the unique identity of the action within the application. */
    protected static final String ACTIONID                 = "Save";
    
    /** Current browsing directory */
    protected static String lastBrowsedDir  = null;

    /** ScriptEditorWnd passed down to this action when it is instantiated by the ScriptEditorWnd */
    protected ScriptEditorWnd     editor                   = null;
    
	/** The application's main form */
	protected ApplicationMainForm main                     = null;

	/**
     * Constructor for this save action for a ScriptEditorWnd or ApplicationMainForm
     * @param parentFrame ApplicationMainForm or ScriptEditorWnd if not null to position modal dialog correctly.
     * @param main  The application's main form
     * @param editor ScriptEditorWnd if not null 
     */
    public SaveAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor) {
        super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.editor = editor;
        this.main   = main;
    }

    /**
     * Action performed when the action is triggered.
     * @param anEvent event this Action has received
     */
    @Override
    public void action(ActionEvent anEvent) {
        // The event is ignored; action() works from whichever tab is selected at this moment.
        action();
    }

    public void action() {
        int tabindex;
        try {
            // Resolves the target from the tab selected now, replacing any editor given to the
            // constructor or set through setScriptEditorWnd; a tab holding anything other than a
            // ScriptEditorWnd makes this a no-op.
            Object tempObj = main.getTabbedPane().getSelectedComponent();
            getAppResources();
            if(false == (tempObj instanceof ScriptEditorWnd)) {
                return;
            }
            editor = (ScriptEditorWnd)tempObj;
            tabindex = editor.getTabindex();
            // Tab index 0 is never saved from here; the method returns without any message.
            if (tabindex == 0) return;
        
            String defaultname = editor.getDefaultName();
            String filePath = editor.getFilePath();
        
            // A file path still equal to the default name means the script has never been saved
            // under a chosen name, so the user must pick a file; otherwise the else branch
            // rewrites the existing path without a dialog.
            if(defaultname.equals(filePath)){
                String chooserTitle = getActionResourceString("Chooser.title", ResourceManagement.getResources().getString("SaveAs.Title"));

                // The dialog opens in lastBrowsedDir, which is null until a first save or setter
                // call, shows only 73script files and preselects the default name.
                TIFileChooser fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), parentFrame);
                fc.setAcceptAllFileFilterUsed(false);
                fc.setDialogTitle(chooserTitle);
                fc.setCustomFilter(false, "73script", TIFileFilter.TI73_SCRIPT_DESC, true);

                // Note, constructing a default File does not actuallt create or have something to do so with the file system!
                File file = new File(defaultname);
                fc.setSelectedFile(file);
                int chooserResult = fc.showDialog(parentFrame);
                if (chooserResult == JFileChooser.APPROVE_OPTION) {
                    // The chosen name is normalised before any check, so the open-tab and
                    // overwrite tests below compare the exact path that will be written.
                    file = fc.fixFileExtension(fc.getSelectedFile(), "73script");
                    file = fc.fixFileNameSymbols(file);
                    String filename = file.getPath();
                    
                    // Names the chooser's own filter rejects are refused with an error dialog,
                    // showing the name cut to MAX_FILENAME_LENGTH.
                    if (fc.acceptFile(file) == false) {
                        String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);  
                        Object[] msgArgs = { truncateFileName };                        
                        String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.CantSaveScriptAsType"), msgArgs);
                        JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, getAppResources().getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    
                    int resolveCode = JOptionPane.NO_OPTION;
                    int size = main.getTabbedPane().getTabCount();
                    boolean f_fileopened = false;
                    int i=0;
                    
                    // Ok, have to check that the same file isn't already open here...
                    if (filename.toLowerCase().equals(editor.getFilePath().toLowerCase()) == false) {                    
                        // Reached only when the chosen path differs from this editor's own path,
                        // so saving onto itself is not a conflict. It compares case-insensitively
                        // with every tab from index 2 to the last; the first two tabs are not
                        // compared. With five tabs, indices 2, 3 and 4 are checked, and a chosen
                        // 'A.73script' matches an open 'a.73SCRIPT'.
                        if (size>2) for (i=2;i<size;i++) {
                            ScriptEditorWnd scriptwnd = (ScriptEditorWnd)main.getTabbedPane().getComponentAt(i);
                            if (filename.toLowerCase().equals(scriptwnd.getFilePath().toLowerCase())) {
                                f_fileopened = true;
                                break;
                            }
                        }
                    
                        if (f_fileopened) {
                                String truncateFileName = Filename.truncatePathname(filename, ApplicationMainForm.MAX_FILENAME_LENGTH);  
                                Object[] msgArgs = { truncateFileName };                                
                                String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyOpen"), msgArgs);
                                JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, getAppResources().getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                                return;
                        }                        
                    }
                    
                    // Overwrite confirmation is asked only for an existing file other than this
                    // editor's current file; any answer but Yes returns without saving.
                    if(file.exists() && editor != null && false == filename.toLowerCase().equals(editor.getFilePath().toLowerCase())){
                        String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
                        Object[] msgArgs = { truncateFileName };
                        String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyExists"), msgArgs);
                    
                        resolveCode = JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, getAppResources().getString("ShortAppName"), JOptionPane.YES_NO_OPTION);
                        if( resolveCode != JOptionPane.OK_OPTION ) {
                            return;
                        }
                    }
                    action(file);
                }
            }
            else {
                // Already-named script: written to its current path with no dialog and no
                // overwrite prompt.
                action(filePath);
            }
        } catch (Exception e) {
            // Only exceptions thrown before the save is posted land here, and they are logged with
            // a fixed text while the user sees nothing; failures of the write itself happen later,
            // inside the posted task.
            LOG.error("Issue when trying to save document.");
        }
    }

    /**
     * The string is used as a path as given, without the extension or name fixes the dialog path
     * applies.
     */
    public void action(String fileName) {
        File file = new File(fileName);
        action(file);
    }
    
    public void action(File file) {
       
        // set a default dir
        SaveAsAction.lastBrowsedDir = file.getAbsolutePath();
        // Both this class's and SaveAsAction's start directory are set to the saved file's
        // absolute path, so the next dialog of either action opens from there.
        lastBrowsedDir = file.getAbsolutePath();

        // The wait cursor is set on the calling thread and cleared only by the finally block of
        // the posted task, which also runs on early returns and failed exports.
        parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Runs later on the event dispatch thread and reads the editor field at that time, so a
        // setScriptEditorWnd call before it runs changes which editor is saved.
        Runnable save = new Runnable() {
            public void run() {
                try {
                    // Only when no editor is set does the task fall back to the selected tab, with
                    // the same non-script and tab 0 exits as action().
                    if (null == editor) {
                        // Work out which editor to save
                        Object tempObj = main.getTabbedPane().getSelectedComponent();
                        getAppResources();
                        if (false == (tempObj instanceof ScriptEditorWnd)) {
                            return;
                        }
                        editor = (ScriptEditorWnd) tempObj;
                        int tabindex = editor.getTabindex();
                        if (tabindex == 0) {
                            return;
                        }
                    }
                    
                    // A false result from exportToXML stops here, leaving the title, path, dirty
                    // flag and recent-file list unchanged.
                    String filename = file.getPath();
                    // Save into xml format
                    if (editor.getScriptEditor().exportToXML(filename, false)==false) {
                        return;
                    }
                    
                    // No exceptions so all good, lets change the title of the file...
                    editor.setGivenName(file.getName());
                    // Name and path are stored before the title event fires, so the event is
                    // raised while the editor already holds the new values.
                    editor.setFilePath(filename);
                    
                    main.tabTitleChangedSource.fireActionPerformed(new ActionEvent(editor, editor.getTabindex(), SCRIPT_TITLE_CHANGED));                    
                    // The dirty flag is cleared only after a successful export, so a script whose
                    // write failed stays marked as changed.
                    editor.getScriptEditor().setDirty(false);
                                        
                    // Add the file to the history of opened files
                    main.getOpenFileList().addItem(file);
                    
                } catch (Exception e) {
                    // Failures inside the posted task are shown to the user through
                    // Utils.showError, unlike those caught in action().
                    Utils.showError(e, ApplicationMainForm.m_mainFrame);
                } finally {
                    // The cursor reset is posted again rather than done directly, so it runs after
                    // events already queued.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            parentFrame.setCursor(Cursor.getDefaultCursor());
                        }
                    });
                }
            }
        };
        // Returns as soon as the task is queued; callers cannot tell whether or when the file was
        // written.
        SwingUtilities.invokeLater(save);
    }

    /**
     * SaveAsAction.action(File) calls this before delegating, so the posted task saves that editor
     * instead of looking up the selected tab.
     */
    public void setScriptEditorWnd(ScriptEditorWnd editor) {
        this.editor = editor;
    }
    
    public ScriptEditorWnd getScriptEditorWnd() {
        return this.editor;
    }
    
    /**
     * Static, so it changes the start directory for every SaveAction instance.
     */
    public static void setLastBrowseDir(String s) {
        lastBrowsedDir = s;
    }
    
    public static String getLastBrowseDir() {
        return lastBrowsedDir;
    }
    
    /**
     * Clears the shared start directory, so the next dialog is created with null.
     */
    public static void resetLastBrowsedDir() {
        lastBrowsedDir = null;
    }
    
}
