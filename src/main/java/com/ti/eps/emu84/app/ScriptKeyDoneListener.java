/*
 * Advances script playback when the awaited key timer fires, scheduling the next step on the
 * window's timer; otherwise, unless the state is 1, it re-enables the play/pause and step actions.
 */
package com.ti.eps.emu84.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScriptKeyDoneListener implements ActionListener{
  final ScriptEditorWnd wnd;
  ScriptKeyDoneListener(ScriptEditorWnd pWnd){
    wnd= pWnd;
  }
  public void actionPerformed(ActionEvent ae) {
    // state 2: the script is playing and this is the timer the next step waits on
    if (wnd.getCurrent_state()==2 && ae.getSource()==wnd.m_keyPlayTimerIsWaitingOn) {
      ScriptEditorWnd.LOG.debug("ScriptEditorWnd is Scheduling timer for next step.  Was waiting on "+wnd.m_keyPlayTimerIsWaitingOn);
      wnd.m_timer.schedule(wnd.new PlayScriptTask(), wnd.playKeyInterval*500);      	
      // Clearing the awaited timer sends any later firing of it to the else branch instead of
      // scheduling a second step.
      wnd.m_keyPlayTimerIsWaitingOn= null;
    }
    else if (wnd.getCurrent_state()!=1){
          boolean hadFocus = wnd.getScriptEditor().hasFocus();
          wnd.playPauseScriptAction.setEnabled(true);
          wnd.stepScriptAction.setEnabled(true);
          if (hadFocus)
            wnd.getScriptEditor().requestFocus();
    }
  }
}
