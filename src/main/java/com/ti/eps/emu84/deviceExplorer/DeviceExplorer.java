/*
 * Shows a modal dialog that lists the files on an emulated calculator and saves the selected ones
 * to a folder the user picks on the computer. Construction lays out a status label, a
 * DeviceFileView table and Save/Close buttons, disables the buttons, queues the table's device
 * sync and then shows the dialog; the view's syncDone callback enables the buttons. Saving asks
 * for a directory, then copies the files one by one on a worker thread while a modal progress
 * dialog is shown, and a second thread polls the emulator's transfer progress until that dialog is
 * hidden. The last chosen directory is kept in a static field, so later explorers open the chooser
 * there.
 */
package com.ti.eps.emu84.deviceExplorer;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.util.MarginBox;
import com.ti.util.ProgressDialog;
import com.ti.util.TIAppResources;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DeviceExplorer extends JDialog implements DeviceSyncListener {
	private static final TIAppResources resources = ResourceManagement.getResources();

    /**
     * Directory picked on this instance's last save; it is copied into the static path before the
     * next chooser opens.
     */
    private File m_lastBrowsedDir = null;

    private DeviceFileView m_deviceFileView = null;

    private TIEmulator m_emu = null;
    private Frame m_frame = null;

    private JButton m_saveBtn = null;
    private JButton m_closeBtn = null;

    private JLabel m_statusText = null;
    /**
     * Font.decode reads this as name-style-size: SansSerif, plain, 12 point.
     */
    private static final String headerFontString = "SansSerif-NORMAL-12";

    /**
     * Path of the last browsed directory, shared by all instances.
     */
    protected static String m_stringLastBrowsedDir = null;
    
    /**
     * Creates the explorer without an emulator.
     * 
     * @param frame
     */
    public DeviceExplorer( Frame frame ){
    	this( frame, null );
    }
    
    /**
     * Device Explorer.
     * 
     * @param frame
     * @param emu
     */
    public DeviceExplorer( Frame frame, TIEmulator emu ){
    	// The true argument makes the dialog modal.
    	super(frame, resources.getString("DeviceExplorer.title"), true);

        m_frame = frame;
        m_emu = emu;
        
        m_statusText = new JLabel( resources.getString("DeviceExplorer.updatingDeviceContents") );
        m_statusText.setFont( Font.decode( headerFontString ) );
        Box box = MarginBox.createMarginBox(m_statusText, 5);

        getContentPane().add(box, BorderLayout.PAGE_START );

        m_deviceFileView = new DeviceFileView(m_emu);
        getContentPane().add(m_deviceFileView, BorderLayout.CENTER);
        
        JPanel buttonPanel = createButtonPanel();
        getContentPane().add(buttonPanel, BorderLayout.PAGE_END);

        // Packing comes before setLocationRelativeTo so the dialog is positioned using its final
        // size.
        pack();

        m_deviceFileView.addDeviceSyncListener( this );
        // The buttons stay disabled until syncDone, so nothing can be saved from a table still
        // being filled; the window's own close control still disposes the dialog.
        m_saveBtn.setEnabled( false );
        m_closeBtn.setEnabled( false );

        setLocationRelativeTo(m_frame);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
        
        // Queued on the event thread before setVisible: the modal setVisible blocks this
        // constructor but keeps dispatching events, so the sync starts once the dialog is up.
        SwingUtilities.invokeLater( new Runnable() {
        	public void run() {
                m_deviceFileView.syncWithDevice();        		
        	}
        });
        
        // Because the dialog is modal, this call returns only after the dialog is closed.
        setVisible(true);
    }

    /**
     * DeviceFileView calls this on the event thread after its sync ends, including when the sync
     * failed and an error was shown.
     */
    public void syncDone() {
    	m_saveBtn.setEnabled( true );
    	m_closeBtn.setEnabled( true );

        m_statusText.setText( resources.getString("DeviceExplorer.deviceContents") );
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    protected JPanel createButtonPanel() {
    	m_saveBtn = new JButton( resources.getString("DeviceExplorer.saveSelectedItems") );
    	m_saveBtn.addActionListener(new SaveActionListener());

        m_closeBtn = new JButton( resources.getString("Prompt.Close") );
        m_closeBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        DeviceExplorer.this.dispose();
                    }
                });

        JPanel hostPanel = new JPanel();
        hostPanel.add(m_saveBtn);
        hostPanel.add(m_closeBtn);
        return hostPanel;
    }

    protected class SaveActionListener implements ActionListener {
        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent e) {
            // Selected rows rebuilt from the table's cell values.
            final DeviceFileInfo[] devFiles = m_deviceFileView.getSelectedFiles();

            // Nothing is selected, so no chooser is shown.
            if (devFiles.length == 0) return;

            // Carries this instance's last choice into the shared static path, so this chooser and
            // those of later explorers open there.
            if (null != m_lastBrowsedDir) {
            	m_stringLastBrowsedDir = m_lastBrowsedDir.getAbsolutePath();
            }

            TIFileChooser chooser = new TIFileChooser(
                    m_stringLastBrowsedDir,
                    TIFileChooser.SAVE_DIALOG,
                    PlatformManagement.isMac(),
                    (JFrame)m_frame
            );
            chooser.setDialogTitle(resources.getString("DeviceExplorer.selectDir"));
            chooser.setAcceptAllFileFilterUsed(false);
            // Only directories can be picked; each saved file's name comes from
            // getComputerFileName.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setAccessory();

            if (chooser.showDirDialog(m_frame) == JFileChooser.APPROVE_OPTION) {
                m_lastBrowsedDir = chooser.getSelectedFile();
                final String dirPath = chooser.getSelectedFile().getAbsolutePath();
                // A directory that doesn't exist is created, then existence is checked again so a
                // failed mkdirs leads to the error message.
                if (!chooser.getSelectedFile().exists()) {
                    chooser.getSelectedFile().mkdirs();
                }

                if (chooser.getSelectedFile().exists()) {
                    // Modal progress dialog with a range of 0 to 100 and cancelling allowed;
                    // getFiles checks for a cancel between files.
                    final ProgressDialog progress = new ProgressDialog(m_frame, true, 0, 100);
                    progress.setCancelable(true);
                    // The transfer thread is started before show, because show blocks on the modal
                    // dialog until getFiles hides it in its finally block.
                    new Thread() {
                        public void run() {
                            super.run();
                            getFiles(dirPath, devFiles, progress);
                        }
                    }.start();
                    progress.show();
                } else {
                    String msg = MessageFormat.format(resources.getString("DeviceExplorer.dirNotExistMessage"), new String[] { dirPath });
                    JOptionPane.showMessageDialog(DeviceExplorer.this,
                            msg,
                            resources.getString("DeviceExplorer.dirNotExistTitle"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        /**
         * Runs on the worker thread and copies each selected file to dirPath through the emulator.
         * It stops on a cancel, on Cancel in the overwrite prompt or on an exception, and hides
         * the progress dialog in every case.
         */
        protected void getFiles(final String dirPath, final DeviceFileInfo[] devFiles, final ProgressDialog progressDialog) {
            //poll the transfer progress while the dialog is visible, from when the event thread has shown it
        	final Thread poller = new Thread() {
                public void run() {
                    super.run();
                       
                    progressDialog.setProgress(0);
                    progressDialog.setIndeterminate(false);
                    int progress = m_emu.GetFileTransferProgress(false);
                    // The loop ends once getFiles hides the dialog, reading the progress every 150
                    // ms.
                    while ( progressDialog.isVisible()){
                    	progress = m_emu.GetFileTransferProgress(false);
                        progressDialog.setProgress(progress);
                        if (progress > 5) progressDialog.setIndeterminate(false);
                        System.out.println("getfile progress= " + progress);
                        try {Thread.sleep(150);}catch(Exception exp){}
                    }
                    System.out.println("progressdialog-thread ending");
                }
            };
            // Starting the poller from the event thread defers it until the progress dialog is
            // being shown, so its isVisible loop doesn't end before it begins.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    poller.start();
                }
            });

            // Once Yes to all is picked, existing files are overwritten without asking again for
            // the rest of this batch.
            boolean yesToAll = false;
            try {
                for (int i=0; i<devFiles.length; i++) {
                	// Cancel is checked only before each file, so a transfer already under way
                	// finishes first.
                	if( progressDialog.hasBeenCanceled() ) {
                		break;
                	}
                    progressDialog.setTitle(resources.getString("DeviceExplorer.saving") + " " + devFiles[i].getName());

                    // The target name is the device name with '/' replaced by '_' plus the type's
                    // extension, so a Program named A becomes A.73p.
                    File currentFile = new File(dirPath, devFiles[i].getComputerFileName());
                    if (currentFile.exists() && !yesToAll) {
                        String msg = MessageFormat.format(resources.getString("DeviceExplorer.fileExistsMessage"), new String[] { currentFile.getAbsolutePath() });
                        Object[] options = new Object[]{
                                resources.getString("Prompt.Yes"),
                                resources.getString("Prompt.YesToAll"),
                                resources.getString("Prompt.No"),
                                resources.getString("Prompt.Cancel")
                        };

                        // The result is the index into options: 0 Yes, 1 Yes to all, 2 No, 3
                        // Cancel, or CLOSED_OPTION when the dialog is closed.
                        int choice = JOptionPane.showOptionDialog(progressDialog,  //parent
                                msg,  //message
                                resources.getString("DeviceExplorer.fileExistsTitle"),  //title
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.ERROR_MESSAGE,
                                null,
                                options,
                                "Yes"); //default value
                        // Yes (0) and Yes to all (1) both fall through to the copy below.
                        if (choice == 1) {
                            yesToAll = true;
                        }
                        else if (choice == 2) {
                            // No is chosen
                            continue;
                        }
                        else if (choice == 3 || choice == JOptionPane.CLOSED_OPTION) {
                            // Cancel is chosen or the dialog was closed by the user
                            break;
                        }
                    }
                    m_emu.getFile(  devFiles[i].getName(),
                    				devFiles[i].getType(),
                    				currentFile.getAbsolutePath());
                }
            } catch (RuntimeException e) {
    			// A runtime error's message is used as a resource key suffix, so a message X looks
    			// up Error.X.
    			String errmsg = ResourceManagement.getResources().
    								getString("Error." + e.getMessage());
    			JOptionPane.showMessageDialog(progressDialog, errmsg);
            } catch (Exception e) {
    			JOptionPane.showMessageDialog(progressDialog, e);
            } finally {
            	// Hiding the dialog ends the poller's loop and lets progress.show return on the
            	// event thread.
            	progressDialog.hide();
            }
        }
    }

    /**
     * Builds a frame whose button opens an explorer on an emulator restored from a bundled state
     * file.
     */
    public static void main(String[] argv) {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        final JFrame frame = new JFrame("DeviceFileView Test");

                        final TIEmulator84 emu = new TIEmulator84();

                        ClassLoader loader = DeviceExplorer.class.getClassLoader();
                        URL urlRes = loader.getResource("resources/" +
                                    "TI84PSE-default.84state" );
                        File emuStateFile = new File(urlRes.getFile());
                        try {
                            emu.RestoreState(emuStateFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Resumes the emulator and presses and releases ON so the calculator is
                        // running before its files are listed.
                        emu.Continue();
                        emu.PushKeyDown( TIEmulator84Key.ON );
                        emu.ReleaseKey( TIEmulator84Key.ON, true );

                        frame.getContentPane().setLayout(new BorderLayout());
                        JButton btn = new JButton("Launch Device Explorer");
                        btn.addActionListener(
                                new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                        new DeviceExplorer(frame, emu);
                                    }
                                }
                        );
                        frame.getContentPane().add(btn, BorderLayout.CENTER);

                        frame.pack();
                        frame.setVisible(true);
                        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    }
                }
        );
    }
}
