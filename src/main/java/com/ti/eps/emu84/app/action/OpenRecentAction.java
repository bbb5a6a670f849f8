/*
 * Menu action tied to one slot of the recent-files list. A listener registered at construction
 * reads the entry at m_recentFileIndex again whenever the list changes, so m_file follows whatever
 * file now sits in that slot. When the action fires, a missing file is reported and removed from
 * the list. Otherwise the file goes to the main form's load action if it is a 73state file, or to
 * its open action if it is a 73script file.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ApplicationState;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.recentFiles.RecentFilesChangeEvent;
import com.ti.eps.recentFiles.RecentFilesList;
import com.ti.eps.recentFiles.RecentFilesListener;
import com.ti.util.Logger;
import com.ti.util.MnemonicInfo;
import com.ti.util.TIFileFilter;
import com.ti.util.TIOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class OpenRecentAction extends BaseApplicationAction
{
  private static final Logger LOG = Logger.getInstance(OpenRecentAction.class);
  private ApplicationMainForm m_mainForm;
  /**
   * Starts as a file with an empty path and becomes null when the slot holds no entry.
   */
  private File m_file = new File("");
  private int m_recentFileIndex;
  private RecentFilesListener m_updateRecentFileListener = new UpdateRecentFileListener(); 

  /**
  * Constructor.
  *
  * @param as the ApplicationState object for which this is an action.
  * @param label
  * @param smallIcon
  * @param mediumIcon
  * @param longDescription
  * @param accelerator
  * @param mnemonic
	* @param mainForm the main form used to open the file
	* @param recentFileIndex index of the entry in the recent files list
  */
  public OpenRecentAction(
    ApplicationState as,
    String label, Icon smallIcon, Icon mediumIcon,
    String longDescription, KeyStroke accelerator, MnemonicInfo mnemonic,
    ApplicationMainForm mainForm, int recentFileIndex)
  {
    super(as,
    label, smallIcon, mediumIcon,
    longDescription, accelerator, mnemonic);
    m_mainForm = mainForm;
    m_recentFileIndex = recentFileIndex;
    // Registered once per instance, so the slot is refreshed only by list-change events that come
    // after construction.
    addRecentFileListener();
  }
  
  class UpdateRecentFileListener implements RecentFilesListener
  {

		/*
		 * @see com.ti.eps.recentFiles.RecentFilesListener#recentFilesChanged(com.ti.eps.recentFiles.RecentFilesChangeEvent)
		 */
		public void recentFilesChanged(RecentFilesChangeEvent e)
		{
		  RecentFilesList rflist = getController().getOpenFileList();
      try
      {
        // Any failure to read the slot, such as an index past the end of a shorter list, clears
        // the file to null.
        RecentFilesList.RecentFile r = rflist.get(m_recentFileIndex);
        setFile(r.getFile());
      }
      catch (Exception ex)
      {
        setFile(null);
      }
		}
		
  }
  
  protected void addRecentFileListener()
  {
    getController().getOpenFileList().addRecentFilesListener(m_updateRecentFileListener);
  }
   
  public void setFile(File f)
  {
  	m_file = f;
  }
  
  protected void doActionPerformed(ActionEvent evt)
  {
    super.doActionPerformed(evt);
    File file = m_file;
    String filename = file.getName();

    // A file that no longer exists is reported, then removed from the recent list so the slot no
    // longer offers it.
    if (!file.exists())
    {
      Object[] msgArgs = {filename};
			String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileNotFoundII"), msgArgs);
			JOptionPane.showConfirmDialog(m_mainForm.getMainFrame(), msg, ResourceManagement.getResources().getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
      getController().getOpenFileList().removeItem(file);
      return;
    }
    try
    {
      open(file);
    }
    catch (Exception e)
    {
    	// Failures from the load or open action are shown through the generic UnknownError
    	// exception dialog.
    	TIOptionPane.showExceptionDialog("UnknownError", m_mainForm.getMainFrame(), ResourceManagement.getResources(), LOG, e);
    }
  }

  public void open(File f)
  {
    String ext = TIFileFilter.getExtension(f);
    
    // A 73state file always gets the save-state prompt. Any other extension is only printed to
    // standard output, and nothing is opened.
    if (ext.equals("73state"))
    {
			 m_mainForm.getLoadAction().action(f,true);
    }
    else if (ext.equals("73script"))
    {
        m_mainForm.getOpenAction().action(f);
    }
    else
    {
      // unsupported file type in the recent list
      System.out.println("File " + f.getAbsolutePath() + " attempted to be opened from recent list");
    }
  }
		
}
