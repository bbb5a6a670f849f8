/*
 * Lets the user pick a new file for the script in the selected tab and hands the write to a
 * chained SaveAction. action() opens a save dialog that preselects the current path, or the
 * default name for an unsaved script. It then normalises the chosen name, rejects names without
 * the 73script extension, confirms overwriting an existing file and calls action(File). That
 * method passes this action's editor to the SaveAction, which records the directory, exports the
 * file and updates the tab.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class SaveAsAction extends ACAction {

    private static final long     serialVersionUID         = 1L;
    /** Private LOG variable */
    private static final Logger   LOG                      = Logger.getInstance(SaveAsAction.class);

    /** Text represeting the unique identity of the action within the application. */
    protected final static String ACTIONID                 = "Save_Script_As";
    
    /** Current browsing directory */
    protected static String lastBrowsedDir  = null;
    
    /**
     * Accepts directories so the dialog can be navigated, and otherwise only files whose extension
     * from TIFileFilter.getExtension equals '73script' exactly, case included; a null extension is
     * rejected.
     */
    protected static final FileFilter fileFilter             = new FileFilter() {
        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            String ext = TIFileFilter.getExtension(f);
            if ((ext != null) && ext.equals("73script")) {
                return true;
            } else {
                // The rejected name is logged only when trace logging is on, so the message string
                // is not built otherwise.
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Filename '" + f.getName() + "' does not end with '." + "73script" + "' so is not be offered.");
                }
                return false;
            }
        }
    
        @Override
        public String getDescription() {
            // The description shown for this filter comes from the resource bundle.
            return ResourceManagement.getResources().getString("ScriptType.Description");
        }
    };
    
    /** ScriptEditorWnd passed down to this action when it is instantiated by the ScriptEditorWnd */
    protected ScriptEditorWnd     editor                                                   = null;
    
    /** The application's main form */
    protected ApplicationMainForm main     												 = null;
    
    /**
     * Performs the actual write; it must be non-null, because action(File) calls it without a
     * check.
     */
    protected SaveAction saveActionChain = null;    

    /**
     * Constructor for this save-as action for a ScriptEditorWnd or ApplicationMainForm
     * @param parentFrame ApplicationMainForm or ScriptEditorWnd if not null to position modal dialog correctly.
     * @param main  The application's main form
     * @param editor ScriptEditorWnd if not null 
     * @param saveActionChain save action that performs the actual write
     */
    public SaveAsAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor, SaveAction saveActionChain) {
        super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.editor = editor;
        this.main   = main;
		this.saveActionChain = saveActionChain;
    }

    /**
     * Action performed when the action is triggered.
     * @param anEvent event this Action has received
     */
    @Override
    public void action(ActionEvent anEvent) {
        action();
    }
    
    public void action() {
        // Like SaveAction.action(), this works only on the selected tab and returns quietly for a
        // non-script component or tab 0.
        Object tempObj = main.getTabbedPane().getSelectedComponent();
        getAppResources();
        if(false == (tempObj instanceof ScriptEditorWnd)) {
            return;
        }
        editor = (ScriptEditorWnd)tempObj;
        int tabindex = editor.getTabindex();
        if (tabindex == 0) return;

        String chooserTitle = getActionResourceString("Chooser.title", ResourceManagement.getResources().getString("SaveAs.Title"));
        
        TIFileChooser fc = null;
        File f = null;
        
        // Preselects the default name for a never-saved script and otherwise its current path;
        // both branches build the same chooser starting in lastBrowsedDir.
        if (editor.getFilePath().equals(editor.getDefaultName())) {            
            fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), parentFrame);
            f = new File(editor.getDefaultName());
        } else {
            f = new File(editor.getFilePath());
            fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), parentFrame);
        }
        
        fc.setAcceptAllFileFilterUsed(false);
        fc.setDialogTitle(chooserTitle);
        fc.setCustomFilter(false, "73script", TIFileFilter.TI73_SCRIPT_DESC, true);

        // Note, constructing a default File does not actuallt create or have something to do so with the file system!
        f = fc.fixFileExtension(f, "73script");
        // The preselected name already carries the 73script extension, so accepting it unchanged
        // yields an acceptable name.
        fc.setSelectedFile(f);
        fc.setAccessory(null);
        int chooserResult = fc.showDialog(parentFrame);
        if (chooserResult == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            String filename = file.getPath();
            
            // The name is normalised before filtering, so the extension and overwrite checks see
            // the path that will be written.
            file = fc.fixFileExtension(fc.getSelectedFile(), "73script");
            file = fc.fixFileNameSymbols(file);
            
            // Unlike SaveAction, this check uses the static fileFilter rather than the chooser's
            // own filter.
            if (fileFilter.accept(file)==false) {
                String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
                Object[] msgArgs = { truncateFileName };   
                String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.CantSaveScriptAsType"), msgArgs);
                JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, getAppResources().getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // Any existing file triggers the overwrite question, including the editor's own file,
            // which SaveAction skips; any answer but Yes cancels.
            if(file.exists()){
                String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
                Object[] msgArgs = { truncateFileName };                                
                String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyExists"), msgArgs);
                
                int resolveCode = JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, getAppResources().getString("ShortAppName"), JOptionPane.YES_NO_OPTION);
                if( resolveCode != JOptionPane.OK_OPTION ) {
                    return;
                }
            }
            action(file);               
        }
    }

    public void action(String fileName) {
        File file = new File(fileName);
        action(file);
    }
    
    public void action(File file) {   
    	// Handing over the editor makes the chained SaveAction save this tab's editor, and its
    	// posted task then skips its own tab lookup; the start directories of both classes are
    	// updated there.
    	saveActionChain.setScriptEditorWnd(editor);
    	saveActionChain.action(file);
    }

    /**
     * Sets only this class's start directory; SaveAction.action(File) also overwrites it after
     * each save.
     */
    public static void setLastBrowseDir(String s) {
        lastBrowsedDir = s;
    }
    
    public static String getLastBrowseDir() {
        return lastBrowsedDir;
    }
    
}
