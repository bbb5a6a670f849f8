/*
 * Lets the user save the emulator's calculator state to a "73state" file, or saves straight to a
 * given path. The menu entry goes through action(), which runs a save dialog, fixes the extension,
 * rejects names the chooser refuses and asks before overwriting, then passes the file to
 * action(File). action(File) records the path in the static lastBrowsedDir, which every instance
 * shares and which seeds the next dialog. It then runs the save on a SwingWorker: construct() does
 * the work and stores any exception, and finished() restores the cursor and shows an error dialog.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.wonderly.swing.SwingWorker;

/*
 *class SaveEmulatorStateToFileAction
 *@a class that implement the Save Emulator state action.
 */
public class SaveEmulatorStateToFileAction extends ACAction
{

    private static final long serialVersionUID = 1L;
    protected static final Logger LOG = Logger.getInstance(SaveEmulatorStateToFileAction.class);
    /**
     * Action identifier handed to ACAction in the constructor.
     */
    protected static final String ACTIONID = "SaveEmulatorStateToFile";
    
    /*
     * The last path the state was saved to
     */
    protected static String lastBrowsedDir;
    /**
     * Only read and written by getScriptEditorWnd/setScriptEditorWnd; the save path never uses it.
     */
    protected ScriptEditorWnd editor=null;
    /**
     * Supplies the emulator, the open-file list and the frame that owns the dialogs.
     */
    protected ApplicationMainForm main = null;
    /*
     * Constructs an action for saving the emulator state to a file
     */
    public SaveEmulatorStateToFileAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
    {
        super(SaveEmulatorStateToFileAction.ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.editor=editor;
        this.main = main;
        
    }

    public void action(ActionEvent e)
    {
        // The event is not used; the menu entry always runs the interactive dialog flow.
        action();
    }
    
    public void action()
    {
        String chooserTitle = getActionResourceString("Chooser.title",ResourceManagement.getResources().getString("Action.SaveEmulatorStateToFile.Name"));
        // Starts at lastBrowsedDir, which is null on first use and after resetLastBrowsedDir().
        TIFileChooser fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), parentFrame);        
        fc.setAcceptAllFileFilterUsed(false);
        fc.setDialogTitle(chooserTitle);
        // The dialog offers only the 73state filter, since the accept-all filter is turned off
        // just above.
        fc.setCustomFilter(false, "73state", TIFileFilter.TI73_STATE_DESC, true);
        fc.setAccessory(null);
        if(fc.showDialog(parentFrame) == JFileChooser.APPROVE_OPTION)
        {
			// The extension is fixed before the accept and exists checks, so both test the name
			// that will actually be written.
			File file = fc.fixFileExtension(fc.getSelectedFile(), "73state");
			if (!fc.acceptFile(file) ) {
		String msgText = ResourceManagement.getResources().getString("Error.CantSaveEmuStateAsType");
		// The name is cut to MAX_FILENAME_LENGTH so a long name cannot stretch the dialog.
		Object[] msgArgs = new Object[] {Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH)};
			msgText = MessageFormat.format(msgText, msgArgs);
			JOptionPane.showConfirmDialog( main.m_mainFrame, msgText,
				getAppResources().getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return;
		}
		if ( file.exists() )
		{
			String msgText = ResourceManagement.getResources().getString("Error.FileAlreadyExists");
			Object[] msgArgs = new Object[] {Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH)};
			msgText = MessageFormat.format(msgText, msgArgs);
			int response = JOptionPane.showConfirmDialog(main.m_mainFrame, msgText,
				getAppResources().getString("ShortAppName"), JOptionPane.YES_NO_OPTION );
			// Any answer but Yes, including closing the dialog, cancels the save.
			if (response != JOptionPane.YES_OPTION)
				return;
		}
		action(file);
        }
    }

    /**
     * Skips the dialog, the type check and the overwrite prompt, and saves directly to the given
     * path.
     */
    public void action(String fileName)
    {
        File file = new File(fileName);
        action(file);
    }
    
	/**
     * Saves the emulator state to the given file
     * 
     * @param file output File
     */
	public void action(File file)
    {
		// save path
		lastBrowsedDir = file.getAbsolutePath();
		
		// A final copy is needed so the anonymous SwingWorker can refer to the file.
		final File finalFile = file;
		
		// check path, create folder if not exists
		File parentDir = file.getAbsoluteFile().getParentFile();
		// mkdir creates only the last missing level, and its result is not checked; a path that
		// still cannot be written ends in the error dialog in finished().
		if ( !parentDir.exists() )
			parentDir.mkdir();
		
		// create worker thread to save file
		new SwingWorker()
                {
                    // Runs the save in the background and stores exceptions in m_err instead of
                    // throwing them, so finished() can report them.
                    public Object construct()
                    {
                    	try
	                	{
			             	// save state
							TIEmulator emu = main.getEmuPane().getEmulator();
			             	emu.SaveCalculatorState(finalFile);
                			// Reached only when the save did not throw, so only saved files join
                			// the open-file list.
                			main.getOpenFileList().addItem(finalFile);				
                	   	} 
                		catch (IOException e) 
                	   	{
                			// clean the up the file that we just created
                			finalFile.delete();
                			m_err = e;
                		}
                		catch (Exception e) 
                		{
                			m_err = e;
                		}
                		// The return value is not used; finished() reads only m_err.
                		return null;
                    }
                    protected Exception m_err = null;
                    
                    public void setup()
                    {
                        super.setup();
                        // The wait cursor set here and the default cursor restored in finished()
                        // bracket the background save.
                        parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    }
                    public void finished()
                    {
                        super.finished();
                        parentFrame.setCursor(Cursor.getDefaultCursor());
                        
		                // A successful save shows nothing.
		                if ( m_err != null )
		                {
		               		// Save operation failure message must show
		                    if(Filename.isValidFilenameLength(finalFile))
						   	{
						   	  JOptionPane.showConfirmDialog( main.m_mainFrame,
								ResourceManagement.getResources().getString("Error.CantSaveToLocation"),
						   	    ResourceManagement.getResources().getString("ShortAppName"),
						   	    JOptionPane.DEFAULT_OPTION,
						   	    JOptionPane.ERROR_MESSAGE);
						   	} else {
						   	  JOptionPane.showConfirmDialog( main.m_mainFrame,
						   	    ResourceManagement.getResources().getString("Error.FileNameTooLong"),
						   	    ResourceManagement.getResources().getString("ShortAppName"),
						   	    JOptionPane.DEFAULT_OPTION,
						   	    JOptionPane.ERROR_MESSAGE);
						   	}						   	
		                    return;
		                }
                    }
                }.start();
    }
    
    public void setScriptEditorWnd(ScriptEditorWnd e)
    {
        this.editor=e;
    }
    
    public ScriptEditorWnd getScriptEditorWnd()
    {
        return editor;
    }
    /**
     * Static, so it clears the start location for every instance; the next dialog opens at the
     * chooser's default.
     */
    public static void resetLastBrowsedDir()
    {
            lastBrowsedDir = null;
    }
}
