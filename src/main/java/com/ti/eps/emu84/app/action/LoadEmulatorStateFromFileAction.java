/*
 * Loads a file into the emulator, either one the user picks or one passed in by path: a 73state
 * file replaces the whole calculator state, and any other file is sent to the emulator as a file
 * transfer. The no-argument action shows an open chooser, checks the chosen file against its
 * filters and hands it to action(File, boolean). That method checks the file exists, may offer to
 * save the current state first, and then runs the load in a SwingWorker. During a transfer, a
 * second thread polls the emulator's progress into a shared ProgressDialog until the volatile
 * m_sendDone flag stops its loop; the worker sets that flag in its finally block.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator73Key;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;
import com.ti.util.ProgressDialog;
import com.ti.util.TIAppResources;
import com.ti.util.TIFileFilter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.wonderly.swing.SwingWorker;

public class LoadEmulatorStateFromFileAction extends ACAction
{
  private static final Logger LOG = Logger.getInstance(LoadEmulatorStateFromFileAction.class);

  protected static final String ACTIONID = "LoadEmulatorStateFromFile";

  /**
   * Static, so every instance of this action opens its chooser at the path of the last file passed
   * to action(File, boolean); resetLastBrowsedDir sets it back to null.
   */
  protected static String lastBrowsedDir;
  protected ScriptEditorWnd     editor                         = null;
  protected ApplicationMainForm main                           = null;

  /**
   * Created by the progress thread on the first transfer and reused on later ones.
   */
  ProgressDialog m_dlgProg;

  /**
   * Written by the worker thread and read by the progress thread, hence volatile: it is false
   * while a transfer runs and true once the worker finishes, fails or returns early.
   */
  volatile boolean m_sendDone = false;
 

  public LoadEmulatorStateFromFileAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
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
	
  /**
   * Chooser path: only a file that passes the chooser's emulator filters reaches the load, and the
   * save-state prompt is always offered.
   */
  public void action()
  {
	 
    String chooserTitle = getActionResourceString("Chooser.title", 
      ResourceManagement.getResources().getString(
        "Action." + ACTIONID + ".ShortDescription"));

      TIFileChooser fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.OPEN_DIALOG, PlatformManagement.isMac(), parentFrame);
      
      fc.setAcceptAllFileFilterUsed(false);
      fc.setDialogTitle(chooserTitle);
      fc.addEmulatorAllFilters();
      
      int returnVal = fc.showManyFiltersDialog(parentFrame);
      if (returnVal == TIFileChooser.APPROVE_OPTION)
      {
        File f = fc.getSelectedFile();
        // A file can be approved in the dialog yet fail the filter check, for example a typed name
        // with another extension; that case shows an error and loads nothing.
        if (!fc.acceptFile(f))
        {
          Object[] msgArgs = {fc.getSelectedFile().getName()};
          String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.LoadFileType"), msgArgs);
          JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, res.getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
        else
          action(f, true);
      }
  }
  
  /**
   * Wraps a path string in a File and always asks about saving the current state first.
   */
  public void action(String fileName)
  {
    File file = new File(fileName);
    action(file, true);
  }

  /**
   * With f_alertForSaveState false, a 73state file loads without the save prompt. Any other file
   * is refused while main reports a connection. The restore or send itself runs inside the
   * SwingWorker, not in this method.
   */
  public void action(File file, boolean f_alertForSaveState)
  {
    if (!file.exists()) 
    {
      Object[] msgArgs = {file.getName()};
      String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileNotFoundII"), msgArgs);
      JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, res.getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Stored before the load starts, so even a load that later fails moves the next chooser to
    // this file's location.
    lastBrowsedDir = file.getAbsolutePath();
    String ext = TIFileFilter.getExtension(file);
    
    if (ext.equals("73state"))
    {
			if (f_alertForSaveState)
			{
				 // Yes opens a save chooser, No goes straight to the load, and Cancel aborts the
				 // whole action. Closing the dialog returns CLOSED_OPTION, which the final else-if
				 // treats like Cancel.
				 int n = JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, ResourceManagement.getResources().getString("Prompt.SaveEmuState"), res.getString("ShortAppName"), JOptionPane.YES_NO_CANCEL_OPTION);
		      if (n == JOptionPane.YES_OPTION)
		      {
				    String chooserTitle = getActionResourceString("Chooser.title", 
				      ResourceManagement.getResources().getString(
				        "Action." + SaveEmulatorStateToFileAction.ACTIONID + ".ShortDescription"));
		
				// The save chooser starts at lastBrowsedDir, which at this point is the path of
				// the file about to be loaded.
				TIFileChooser chooser = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), parentFrame);
		      
				chooser.setAcceptAllFileFilterUsed(true); 
				chooser.setDialogTitle(chooserTitle);
				chooser.setCustomFilter(false, "73state", TIFileFilter.TI73_STATE_DESC, true);
		
				// Don't use custom accessory view.
				chooser.setAccessory(null);

				int returnVal = chooser.showDialog(parentFrame);
				if (returnVal != TIFileChooser.APPROVE_OPTION)
					return;
            
                  
				// The extension is fixed before acceptFile runs, so the filter check sees the same
				// name that will be written.
				File savefile = chooser.fixFileExtension(chooser.getSelectedFile(), "73state");
				if (!chooser.acceptFile(savefile))
				{
					Object[] msgArgs = {savefile.getName()};
					String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.CantSaveEmuStateAsType"), msgArgs);
					JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, res.getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Overwriting needs an explicit Yes; No or closing the dialog gives up both the
				// save and the load.
				if (savefile.exists())
				{
					Object[] msgArgs ={savefile.getName()};
					String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyExists"), msgArgs);
					n = JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, res.getString("ShortAppName"), JOptionPane.YES_NO_OPTION);
					if (n != JOptionPane.YES_OPTION)
						return;
				}
        
				// If the pane has no emulator, the save is skipped without a message and the load
				// still goes ahead.
				TIEmulator emu = main.getEmuPane().getEmulator();
				try
				{
				  if (emu != null)
				  {
				    emu.SaveCalculatorState(savefile);
				    main.getOpenFileList().addItem(savefile);
				  }  
				}
				catch (Exception e)
				{					
					// Any save failure ends the whole action with no load. The message tells an
					// over-long filename apart from every other save failure.
					if (Filename.isValidFilenameLength(savefile))
						JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, ResourceManagement.getResources().getString("Error.CantSaveToLocation"), ResourceManagement.getResources().getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
					else
						JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, ResourceManagement.getResources().getString("Error.FileNameTooLong"), ResourceManagement.getResources().getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
					return;
				}
		 } //end save current emulator state dialog.
             else if (n != JOptionPane.NO_OPTION)
				return;
            }      
          } else {
          	 // Only non-state files are blocked while connected, because they go through the
          	 // emulator's file transfer; 73state files skip this check.
          	 if (main.isConnected()) {
	          	JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, ResourceManagement.getResources().getString("Error.FeatureUnavailableWhileConnected"), ResourceManagement.getResources().getString("ShortAppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
	            return;
          	 }
          }
			 {
			
			
			    // construct does the work; setup and finished bracket it, showing the wait cursor
			    // before and restoring it after.
			    SwingWorker w = new SwingWorker() {
			      public Object construct() {
			      	String ext = TIFileFilter.getExtension(file);
			      	
			      	if (ext.equals("73state"))
			      	{
				      	try{
				        TIEmulator emu = main.getEmuPane().getEmulator();
				        // After the restore, the ON key is pressed, the pane's mode display is
				        // refreshed and the file joins the recent list. A failure at any of these
				        // steps shows up in finished() as one generic load error.
				        emu.RestoreState(file);
				      	  emu.PressKey(TIEmulator73Key.ON, false);
				        main.getEmuPane().updateTriMode();
				        main.getOpenFileList().addItem(file);
				      	}catch(Exception err){
				      			m_err = new RuntimeException(res.getString("Error.LoadStateFile") );
				      	}
				      }
			        else
			      	{
				            try
				            {
		                    // get the emulator object
				                TIEmulator emu = main.getEmuPane().getEmulator();
				            		// Set from the emulator's own check below; it drives both the
				            		// overwrite prompt and the repeat send.
				            		boolean f_file_exist = false;
				                Object[] msgArgs ={file.getName()};
				                // The message is built before the transfer starts but is shown
				                // only if the emulator already holds a file at this path.
				                String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyExists"), msgArgs);
																														
		                    // start a separate thread of execution, which is
		                    // responsible for monitoring the progress of the
		                    // transfer
											  	m_sendDone = false;
												(new Thread() {
		            				// Progress thread: it runs alongside the send below and exits
		            				// only when m_sendDone turns true, so every path through
		            				// construct must reach the finally that sets it.
		            				public void run() {

		            						if (m_dlgProg == null) m_dlgProg = new ProgressDialog(ApplicationMainForm.m_mainFrame, true, 0, 100);
		            						m_dlgProg.setIndeterminate(true);
		            				      m_dlgProg.setTitle(ResourceManagement.getResources().getString("SendingDialog.Title"));
		            						// show() is posted to the event thread through
		            						// invokeLater while this thread goes on to poll
		            						// progress.
		            						SwingUtilities.invokeLater(
					                        new Runnable() {
		                                public void run()
		                                {
		           				               m_dlgProg.show();
		                                }
		                           });
												
		                        // Get the current percentage done calculation
		                        TIEmulator emu = main.getEmuPane().getEmulator();
		                        int progress = emu.GetFileTransferProgress(true);
			
													  // Polls every 150 ms. The bar stays indeterminate
													  // until a reading first exceeds 5; a reading of 6
													  // then switches it to a determinate bar at 6 on its
													  // 0 to 100 scale.
													  while (!m_sendDone)
													  {
				                        progress = emu.GetFileTransferProgress(true);
												           m_dlgProg.setProgress(progress);
				                        if (progress > 5)
		                            {
		               				               m_dlgProg.setIndeterminate(false);
		                            }
		                            System.out.println("sendfile progress= " + progress);
				
				                            // release CPU time, for other threads
				                            // the thread is put to sleep for 150 ms
		                            try
		                            {
		                            	Thread.sleep( 150 );
		                            }
		                            catch ( InterruptedException exp)
		                            {
		                            }
		                          }      
		                          System.out.println("sendfileprogress checker done");
		
		                      // Reached once the worker sets m_sendDone, whether the send
		                      // succeeded, failed or was declined.
		                      m_dlgProg.hide();
						  }}).start();
						  
							// Declining the overwrite returns null from construct; the finally
							// still sets m_sendDone, so the progress thread stops and hides its
							// dialog.
							f_file_exist = emu.doesFileExist(file.getPath());
							if (f_file_exist) {
									// This two-argument confirm dialog offers Yes, No and Cancel,
									// and only Yes goes on to send.
									int n = JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg);
									if (n != JOptionPane.YES_OPTION) return null;
							}

							{
						     //send the file
						            emu.SendFile(file.getPath());
						            System.out.println("SendFile: " + file.getPath());
		
														// an existing .73k file is sent a second time
														if ( f_file_exist && Filename.getFileExtension(file).equals("73k") )
		                            {
							 					try {
				                                // The second send follows 1.5 seconds after the
				                                // first returns; if the sleep is interrupted, the
				                                // second send does not happen.
				                                Thread.sleep(1500);   
													 	    emu.SendFile(file.getPath()); 
										        } catch (InterruptedException exp){
						                            }
		                            }
							}
						    }
		              catch(Exception err)
		              {
		     						 	// The exception message becomes part of a resource key: an
		     						 	// exception whose message is X shows resource Error.X,
		     						 	// with the file path filled in as {0}.
		     						 	MessageFormat fmt = new MessageFormat(res.getString("Error."+ err.getMessage()));
		                Object[] fmtArgs = { file.getPath() };
		                m_err = new RuntimeException( fmt.format(fmtArgs) );
		              }
		              finally {
		     						  m_sendDone = true;
		              }
		           }//end else
			          return null;
			        }
			
			      // Set only inside construct and read in finished, where a non-null value is
			      // shown as a message dialog.
			      protected Exception m_err = null;
			
			      public void setup() {
			        super.setup();
			        parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			      }
			
			      public void finished() {
			        super.finished();
			        parentFrame.setCursor(Cursor.getDefaultCursor());
			        if (m_err != null)
			          showError(m_err);
			      }
			    };
		    // start() returns at once, so this method returns before the restore or transfer is
		    // complete.
		    w.start();
      }
  }
  /**
   * Shows only the throwable's message text, titled with the application's short name.
   */
  public void showError(Throwable t)
  {
    JOptionPane.showMessageDialog(parentFrame, t.getMessage(), res.getString("ShortAppName"),
        JOptionPane.ERROR_MESSAGE);
  }

  private static String extAll = "";
  private static String extState = "";
  private static String descFile = "";
  /**
   * Resource bundle used by the error dialogs and the worker for the application name and message
   * strings.
   */
  final TIAppResources res = getAppResources();

  /**
   * Clears the shared start directory, so the next chooser of this action is created with a null
   * start path.
   */
  public static void resetLastBrowsedDir()
  {
    lastBrowsedDir = null;
  }
  
}
