/*
 * Opens a 73script file in a script editor tab. The chooser path limits the dialog to the script
 * filter and passes an accepted file to action(File); a path string takes the same route.
 * action(File) rejects missing files and offers to switch to a tab that already shows the same
 * path, compared without regard to case. Otherwise it opens the file later on the event thread,
 * with a wait cursor that is cleared in another queued event. lastBrowsedDir is static and shared
 * by every instance.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.Utils;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class OpenAction extends ACAction
{
  private static final long  serialVersionUID = 1L;

  private static final Logger LOG = Logger.getInstance(OpenAction.class);

  protected static final String ACTIONID   = "Open";
  protected static String       lastBrowsedDir;

  protected ScriptEditorWnd     editor        = null;
  protected ApplicationMainForm main          = null;

  public OpenAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
  {
    super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
    this.editor = editor;
    this.main = main;
  }

  /**
   * @see com.ti.eps.actioncomponent.ACAction#action(java.awt.event.ActionEvent)
   */
  public void action(ActionEvent e)
  {
    action();
  }

  public void action()
  {
    // Any exception while building or showing the chooser is only logged; the user sees no dialog
    // for it.
    try
    {
      String chooserTitle = getActionResourceString("Chooser.title", 
        ResourceManagement.getResources().getString( "Action." + ACTIONID + ".ShortDescription"));

      TIFileChooser fc = null;
      fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.OPEN_DIALOG, PlatformManagement.isMac(), parentFrame);
      fc.setAcceptAllFileFilterUsed(false);
      fc.setDialogTitle(chooserTitle);
      fc.setMultiSelectionEnabled(false);
      // Don't use accessory view.
      fc.setAccessory(null);

      // only load .73script files
      fc.setCustomFilter(false, "73script", TIFileFilter.TI73_SCRIPT_DESC, true);

      int returnVal = fc.showManyFiltersDialog(parentFrame);
      if (returnVal == TIFileChooser.APPROVE_OPTION)
      {
        File f = fc.getSelectedFile();
        // An approved file that fails the script filter, for example one typed with another
        // extension, gets an error and is not opened.
        if (!fc.acceptFile(f))
        {
          Object[] msgArgs = {fc.getSelectedFile()};
          String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileTypeCantBeLoad"), msgArgs);
          JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, getAppResources().getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
        else
          action(f);
      }
    }
    catch (Exception e)
    {
      LOG.error("Issue when opening file. ", e);
    }
  }

  public void action(String fileName)
  {
    File file = new File(fileName);
    action(file);
  }

  public void action(File file)
  {
    if (!file.exists())
    {
      Object[] msgArgs = {file.getName()};
      String msg = MessageFormat.format(ResourceManagement.getResources().getString("Action.Open.ExceptionDialog.FNF.message"), msgArgs);
      JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, getAppResources().getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    String fileName = file.getPath();
    // The search starts at tab index 2, and each tab from there on is cast to ScriptEditorWnd to
    // read its path.
    int size = main.getTabbedPane().getTabCount();
    ScriptEditorWnd scriptwnd;
    
    boolean f_fileopened = false;
    int i = 0;
    
    // Check if file is already open in one of the script tabs.
    if (size > 2)
    {
      for (i = 2 ; i < size ; i++)
      {
		  	scriptwnd = (ScriptEditorWnd)main.getTabbedPane().getComponentAt(i);
    	  // Case is ignored, so a.73script and A.73script in the same folder count as one open
    	  // file.
    	  if (fileName.toLowerCase().equals(scriptwnd.getFilePath().toLowerCase()))
    	  {
    	    f_fileopened = true;
    	    break;
    	  }
      }
    }
    
    if (f_fileopened)
    {
      Object[] msgArgs = {fileName};
      String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileViewAlreadyOpen"), msgArgs);
      // Yes selects the tab where the match was found, since i still holds that index after the
      // break. Either answer returns without opening the file again.
      int n = JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, getAppResources().getString("ShortAppName"), JOptionPane.YES_NO_OPTION);
      if (n != JOptionPane.YES_OPTION)
       return;
     // set to active scripteditorwnd tab
      main.getTabbedPane().setSelectedIndex(i);
      return;
    }
    
    // Updated only when the file is about to be opened in a tab, not when a duplicate was found.
    lastBrowsedDir = file.getAbsolutePath();

    {
      getAppResources();
      
      parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The open is deferred to the event thread. The wait cursor set above stays on until the
      // finally block queues its own reset.
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            // The editor given at construction is reused when present; otherwise each open creates
            // a new script window.
            ScriptEditorWnd editor = OpenAction.this.editor;
           
            if (editor == null)
              editor = main.createScriptWindow();

            editor.openFile(file);
            main.RestoreKeypressHistory();
            
            // Reached only when openFile succeeds, so a failed open never enters the recent-files
            // list.
            main.getOpenFileList().addItem(file);
          }
          catch (Exception e)
          {
            System.out.println(e);
            Utils.showError(e, ApplicationMainForm.m_mainFrame);
          }
          finally
          {
            SwingUtilities.invokeLater(new Runnable()
            {
              @Override
              public void run()
              {
                parentFrame.setCursor(Cursor.getDefaultCursor());
              }
            });
          }

        }
      });
    }
  }

  /**
   * Sets the shared start directory back to null for the next chooser of this action.
   */
  public static void resetLastBrowsedDir()
  {
    lastBrowsedDir = null;
  }
}
