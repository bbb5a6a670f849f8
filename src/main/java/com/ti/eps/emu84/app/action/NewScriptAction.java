/*
 * Menu action that opens a fresh script editor through the main form: it restores keypress history
 * and then asks main to create a new script window.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class NewScriptAction extends ACAction
{
  private static final Logger LOG = Logger.getInstance(NewScriptAction.class);
  private static final long serialVersionUID = 1L;

  protected static final String ACTIONID = "New_Script";

  protected ScriptEditorWnd     editor = null;
  protected ApplicationMainForm main   = null;

  public NewScriptAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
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
      // Both steps go through main, which must be non-null when the action fires; the stored
      // editor plays no part here.
      main.RestoreKeypressHistory();
      main.createScriptWindow();
  }
}
