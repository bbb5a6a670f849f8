/*
 * Saves the current script under a file the user picks. The no-argument action shows a save dialog
 * filtered to .73script files and passes the chosen file on. action(File) records the path and
 * then, on the event thread, renames the target editor, announces the new title through
 * tabTitleChangedSource and exports the script to XML with a true flag. The target is the editor
 * given at construction or, if none, the selected tab of the main form.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.Utils;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

//----------------------------------------------------------------------------
public class CreateReadOnlyCopyAction extends ACAction 
{
	private final static Logger LOG = Logger.getInstance(CreateReadOnlyCopyAction.class);
	private static final String SCRIPT_TITLE_CHANGED = "Script Title Changed";

	protected static final String ACTIONID = "CreateReadOnlyCopy";
    /**
     * Static, so all instances share the last chosen path and the next chooser opens there;
     * resetLastBrowsedDir clears it.
     */
    protected static String lastBrowsedDir;
	
    protected ScriptEditorWnd editor = null;
    protected ApplicationMainForm main = null;
   

	
	/**
	 * @param parentFrame
	 */
	public CreateReadOnlyCopyAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor) 
	{
		super ( ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame );
		this.editor = editor;
		this.main = main;
	}
	
	public void action (ActionEvent e) 
	{
	    action();
	}

	public void action() 
	{
	    if (editor == null)
	    {
	        getAppResources();
	        
	        // Without a fixed editor, tabs 0 and 1 do not count as script editors, so nothing
	        // happens while one of them is selected.
	        if (main.getTabbedPane().getSelectedIndex() < 2)
	        {
	            return;
	        }
	    }
		String chooserTitle =
			getActionResourceString("Chooser.title",
				ResourceManagement.getResources().getString("Action.CreateReadOnlyCopy.Name"));
		  
        JFileChooser chooser = null;
        if (lastBrowsedDir != null)
        {
			chooser = new JFileChooser(lastBrowsedDir);
        }
        else
        {
            //new instance of JFileChooser()
            chooser   = new JFileChooser ();
        }

        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setDialogTitle(chooserTitle);
        chooser.setFileFilter(new FileFilter() 
		{
			
			public boolean accept(final File f) 
			{
				if ( f.isDirectory() ) 
				{
					return true;
				}

				// Directories stay listed for navigation, and files pass only when their extension
				// equals "73script".
				final String ext = TIFileFilter.getExtension(f);
				
				if (ext != null && ext.equals("73script"))
				{
					return true;
				}
					
				if ( LOG.isTraceEnabled()) 
				{
					LOG.trace("Filename '" + f.getName() +
					    "' does not end with '." + "73script" + "' so is not be offered.");
				}
				return false;
			}
	
			public String getDescription ( ) 
			{
				return ResourceManagement.getResources().getString("ScriptType.Description");
			}
		});

	    if ( chooser.showSaveDialog(parentFrame) == JFileChooser.APPROVE_OPTION) 
		{
			action(chooser.getSelectedFile());
	    }		
	}

	public void action ( final String fileName ) 
	{
		final File file = new File(fileName);
		action(file);
	}
	
	public void action (final File file) 
	{
		// Stores the full path of the chosen file, not its folder, before the export is attempted.
		lastBrowsedDir = file.getAbsolutePath();
		
		boolean proceed = true;
		
		getAppResources();

		if (proceed)
		{
			parentFrame.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
			SwingUtilities.invokeLater (new Runnable () 
			{
				public void run () 
				{
					try
					{
					    // The check is repeated because the selected tab may change before this
					    // task runs. The early return still reaches the finally block, so the
					    // cursor is reset.
					    if (editor == null && main.getTabbedPane().getSelectedIndex() < 2)
				        {
				            return;
				        }
					    
						// This local shadows the field, and the cast expects any tab at index 2 or
						// above to hold a ScriptEditorWnd.
						ScriptEditorWnd editor = (CreateReadOnlyCopyAction.this.editor != null) ? CreateReadOnlyCopyAction.this.editor : (ScriptEditorWnd) main.getTabbedPane().getSelectedComponent();
						String filename = file.getPath();
						editor.setGivenName(file.getName());
						editor.setFilePath( filename );
						main.tabTitleChangedSource.fireActionPerformed(new ActionEvent(editor,
								editor.getTabindex(),
								SCRIPT_TITLE_CHANGED));
						editor.getScriptEditor().exportToXML(filename, true);
					}
					catch (Exception e)
					{
						// Any failure, including one from the export, is shown through the shared
						// error dialog on the main frame and not rethrown.
						Utils.showError(e, ApplicationMainForm.m_mainFrame);
					}
					finally 
					{
					    SwingUtilities.invokeLater (new Runnable () 
					    {
					        public void run () 
					        {
					            parentFrame.setCursor( Cursor.getDefaultCursor() );
					        }
					    });
					}
				}
			});
		}
	}
    
    public void setScriptEditorWnd(ScriptEditorWnd editor)
    {
        this.editor = editor;
    }
    
    public ScriptEditorWnd getScriptEditorWnd()
    {
        return editor;
    }
    
    public static void resetLastBrowsedDir()
    {
        CreateReadOnlyCopyAction.lastBrowsedDir = null;
    }
}
