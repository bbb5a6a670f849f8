/*
 * Builds the Debug menu of the main window and the helpers its items call. Each item is an
 * ACAction whose action method looks up the emulator through the application when the item is
 * chosen. The items pause or resume the emulator, replay a fixed key sequence, read the answer,
 * directory or a file, open a clock-speed monitor, or connect to a USB stream. Key sequences go
 * through keyTest, which drives EmuPane presses in array order. ClockSpeedDlg polls the emulator
 * on a java.util.Timer thread and passes each label update to the Swing event thread.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.link.TIUsbStream;
import com.ti.util.StringConverter;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

/**
 * DebugTests
 * Run any development tests in the Debug menu of the main app.
 *
 */
class DebugTests {
    
    
      /**
       * 
       * Execute a test of multiple emulator presses for each specified key.
       * @param keys - list of keys to test  
       */
     public static void keyTest(IApplicationMain app, KeyEvent[] keys)
     {
          // Events are applied strictly in array order with no delay between them, so a key can be
          // pressed while another is still held, as SIN and RIGHTPAREN are in keysHelloTest.
          EmuPane emu = app.getEmuPane();
          for (int idx=0; idx < keys.length; idx++) {
              if (keys[idx].bPush) {
                 emu.pushKeyDown(keys[idx].key);
              } else {
                 emu.releaseKey(keys[idx].key);
              }
          }
     }
     
     /**
      * Each key gets a full press and release, then the calling thread sleeps 500 ms, so n keys
      * take about n half-seconds; an interrupt during the sleep is ignored and the loop goes on.
      */
     public static void keyTest(IApplicationMain app, TIEmulatorKey[] keys)
     {
          EmuPane emu = app.getEmuPane();
          for (int idx=0; idx < keys.length; idx++) {
             emu.pushKeyDown(keys[idx]);
             emu.releaseKey(keys[idx]);
             try {Thread.sleep(500);} catch (InterruptedException exp) {}
          }
     }
     
     
     //
     //  a keystroke sequence to execute
     //
     static class KeyEvent {
        public TIEmulator84Key key;
        /**
         * True means press the key down and false means release it; this nested KeyEvent is
         * unrelated to java.awt.event.KeyEvent.
         */
        public boolean bPush;
        
        public KeyEvent(TIEmulator84Key key, boolean bPush) {
           this.key = key;
           this.bPush = bPush;
        }
     }
     
     /**
      * CARET is pressed and released, then SIN and RIGHTPAREN are pressed together and released in
      * the same order, then RIGHTPAREN once more, then SEVEN.
      */
     protected static final KeyEvent[] keysHelloTest= {
         new KeyEvent(TIEmulator84Key.CARET,true),
         new KeyEvent(TIEmulator84Key.CARET,false),
         new KeyEvent(TIEmulator84Key.SIN,true),
         new KeyEvent(TIEmulator84Key.RIGHTPAREN,true),
         new KeyEvent(TIEmulator84Key.SIN,false),
         new KeyEvent(TIEmulator84Key.RIGHTPAREN,false),
         new KeyEvent(TIEmulator84Key.RIGHTPAREN,true),
         new KeyEvent(TIEmulator84Key.RIGHTPAREN,false),
         new KeyEvent(TIEmulator84Key.SEVEN,true),
         new KeyEvent(TIEmulator84Key.SEVEN,false)
     };

     /**
      * Seven press-and-release pairs of DOWNARROW.
      */
     protected static final KeyEvent[] keysAppsArrowTest= {
      new KeyEvent(TIEmulator84Key.DOWNARROW,true),
      new KeyEvent(TIEmulator84Key.DOWNARROW,false),
      new KeyEvent(TIEmulator84Key.DOWNARROW,true),
      new KeyEvent(TIEmulator84Key.DOWNARROW,false),
      new KeyEvent(TIEmulator84Key.DOWNARROW,true),
      new KeyEvent(TIEmulator84Key.DOWNARROW,false),
      
      new KeyEvent(TIEmulator84Key.DOWNARROW,true),
      new KeyEvent(TIEmulator84Key.DOWNARROW,false),
      new KeyEvent(TIEmulator84Key.DOWNARROW,true),
      new KeyEvent(TIEmulator84Key.DOWNARROW,false),
      
      new KeyEvent(TIEmulator84Key.DOWNARROW,true),
      new KeyEvent(TIEmulator84Key.DOWNARROW,false),
      new KeyEvent(TIEmulator84Key.DOWNARROW,true),
      new KeyEvent(TIEmulator84Key.DOWNARROW,false),
   };


   /**
    * debug tool that displays the calculator's running clock speed every half-second, averaged
    * over up to the last 120 samples. The throttle threshold reported by the emulator 
    * is shown alongside the speed.
    *
    */
   public static class ClockSpeedDlg extends JDialog
   {
      protected TIEmulator m_emu;
      protected javax.swing.JLabel m_labelSpeed;
      /**
       * Started in the constructor; dispose cancels it, which stops the scheduled task.
       */
      protected java.util.Timer m_updateTimer = new java.util.Timer();
      /**
       * The sum and the count are touched only by the timer task, so they are not shared with the
       * Swing thread.
       */
      protected float m_speedSum = 0;
      protected int m_numSamples = 0;
      /**
       * 120 samples at one every 500 ms span 60 seconds.
       */
      protected final int m_maxSamples = 120; // one minute of half-second samples
      /**
       * Always shows two decimals and at least one integer digit, for example 0.5 becomes "0.50"
       * and 3.14159 becomes "3.14".
       */
      protected final DecimalFormat m_fmt = new DecimalFormat ("#0.00");
      protected final String m_blank = "--";
         
   
      public ClockSpeedDlg(TIEmulator emu)
      {
            m_emu = emu;
            
            Container pane = getContentPane();
            // The label keeps "--" until the first nonzero reading, at least two seconds after
            // opening.
            m_labelSpeed  = new JLabel(m_blank); 

            m_labelSpeed.setFont(new Font("Arial", Font.PLAIN, 18));
    
            pane.add(m_labelSpeed);
         
            setTitle("Emulated Clock Speed");
            setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
            setSize(600, 250);
            // pack resizes the dialog to the label's preferred size, so the 600 by 250 set just
            // before does not remain.
            pack();
                          
            
            // Schedules the specified task for execution after the specified delay. 
            m_updateTimer.schedule (
                        // the task
                        new java.util.TimerTask()
                        {
                            // Runs on the timer thread every 500 ms once the first 2000 ms have
                            // passed.
                            public void run()
                            {
                               // after a two second delay, schedule this task to run periodically (every half-second)
                                float speed = m_emu.getEmulatedClockSpeed(); 
                                // A reading of exactly zero is skipped: it neither counts as a
                                // sample nor changes the label.
                                if (speed != (float)0.0) {
                                // accumulate stats
                                  m_speedSum += speed;
                                  m_numSamples++;
                                  
                                  // When the 121st sample arrives, the average restarts from that
                                  // sample alone; for instance a 121st reading of 6.0 makes the
                                  // sum 6.0 and the count 1.
                                  if (m_numSamples > m_maxSamples) {
                                     m_speedSum = speed;
                                     m_numSamples = 1;
                                  }
                                  // Readings of 2.0 and 4.0 give a sum of 6.0 over 2 samples, so
                                  // the label shows "3.00Mhz" followed by the throttle interval.
                                  speed = m_speedSum / m_numSamples;
                                  final String text = m_fmt.format(speed) + "Mhz (throttle thresh= " + m_emu.getSpeedThrottleInterval() + ")";
                                  // Swing components are changed only on the event thread, so the
                                  // label update is queued there.
                                  javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                     public void run() {
                                        // A tick queued just before the dialog is disposed would
                                        // otherwise update and repack a closed window.
                                        if (isDisplayable()) {
                                           m_labelSpeed.setText(text);
                                           pack();
                                        }
                                     }
                                  });
                               }                              
                            }
                        }, 
                        // delay in milliseconds, before scheduled task to run
                        2000, 
                        // time interval in milliseconds for periodic task
                        500);
            
          }  // ctor

      // stops the polling when the dialog is closed
      public void dispose()
      {
            // Cancelling ends the timer thread; without it the task would keep polling the
            // emulator after the window closes.
            m_updateTimer.cancel();
            super.dispose();
      }
      }   // ClockSpeedDlg class
   
   

   public static void createDebugMenu(final IApplicationMain app, JMenuBar menuBar)
   {
      /**
       * Debug test setup
       */
      JMenu menu = new JMenu("Debug");
      menuBar.add(menu);
      
      // One variable is reused for every item; each action is added to the menu before the
      // variable is reassigned.
      ACAction action;
      
      action = new ACAction("Pause", ResourceManagement.getAPP_NAME(),
                               app.getMainFrame()) {
                  public void action(ActionEvent e) {
                     // The emulator is fetched through the pane when the item is chosen, not when
                     // the menu is built.
                     app.getEmuPane().getEmulator().Pause();
                  }};
      menu.add(action);
        
      action = new ACAction("Continue", ResourceManagement.getAPP_NAME(),
                              app.getMainFrame()) {
                  public void action(ActionEvent e) {
                     app.getEmuPane().getEmulator().Continue();
                  }};
      menu.add(action);
      
      action = new ACAction("HelloTest", ResourceManagement.getAPP_NAME(),
                              app.getMainFrame()) {
                  public void action(ActionEvent e) {
                     keyTest(app, keysHelloTest);
                  }};
      menu.add(action);
        
      action = new ACAction("AppsArrowTest", ResourceManagement.getAPP_NAME(),
                              app.getMainFrame()) {
                  public void action(ActionEvent e) {
                     keyTest(app, keysAppsArrowTest);
                  }};
      menu.add(action);

      action = new ACAction("GetAnsTest", ResourceManagement.getAPP_NAME(),
                              app.getMainFrame()) {
                  public void action(ActionEvent e) {
                     EmuPane emu = app.getEmuPane();
                     // The result is made into text by StringConverter, printed to standard output
                     // and shown in an information dialog with no parent window.
                     Object obj = emu.getEmulator().getAns();
                     String strObj = StringConverter.toString(obj);
                     
                     System.out.println("object= " + strObj);
                     JOptionPane.showMessageDialog(null, strObj, "getAns",
                                javax.swing.JOptionPane.INFORMATION_MESSAGE);
                  }};
      menu.add(action);

      action = new ACAction("GetDirTest", ResourceManagement.getAPP_NAME(),
                              app.getMainFrame()) {
                  public void action(ActionEvent e) {
                     EmuPane emu = app.getEmuPane();
                     String[] dir = emu.getEmulator().getDirectory();
                     String strObj = StringConverter.toString(dir);
                     System.out.println("object= " + strObj);
                  }};
      menu.add(action);

      action = new ACAction("GetFileTest", ResourceManagement.getAPP_NAME(),
                              app.getMainFrame()) {
                  public void action(ActionEvent e) {
                     EmuPane emu = app.getEmuPane();
                     // Passes the name "L_1_", the type "Real[]" and a fixed Windows path as the
                     // destination.
                     emu.getEmulator().getFile("L_1_", "Real[]", "C:\\temp\\L_1_.8xl");
                  }};
      menu.add(action);

      action = new ACAction("ShowClockSpeedDlg", ResourceManagement.getAPP_NAME(),
                              app.getMainFrame()) {
                  public void action(ActionEvent e) {
                     TIEmulator emu = app.getEmuPane().getEmulator();

                     // Each choice opens a new dialog with its own timer, which stops when that
                     // dialog is disposed.
                     ClockSpeedDlg dlg = new ClockSpeedDlg(emu);
                     dlg.show();
                  }};
      menu.add(action);

      action = new ACAction("ConnectToStream", ResourceManagement.getAPP_NAME(),
                        app.getMainFrame()) {
     public void action(ActionEvent e) {
        // search for first listed stream
        TIUsbStream[] streams = TIUsbStream.enumerateStreams();  
        // With no streams found nothing is connected; only the first listed stream is ever used.
        if (streams.length > 0)
           app.getEmuPane().getEmulator().ConnectToStream(streams[0]);
        // The enumerated array goes back to TIUsbStream.dispose whether or not a stream was
        // connected.
        TIUsbStream.dispose(streams);
     }};
     menu.add(action);
      

   } // createDebugMenu()
}
