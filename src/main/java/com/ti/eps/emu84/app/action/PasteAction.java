/*
 * Paste menu action that hands each event to Swing's DefaultEditorKit paste action, which inserts
 * the clipboard contents into a text component. The editor and main form passed to the constructor
 * are stored but play no part in the paste.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.text.DefaultEditorKit;

public class PasteAction extends ACAction
{
  private static final Logger LOG = Logger.getInstance(PasteAction.class);

  protected static final String ACTIONID = "Paste";

  protected ScriptEditorWnd     editor = null;
  protected ApplicationMainForm main   = null;

  public PasteAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
  {
    super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
    this.editor = editor;
    this.main = main;
  }

  /**
   * A new DefaultEditorKit.PasteAction is made on each call; it pastes into the event's source if
   * that is a text component, and otherwise into the focused text component.
   */
  public void action(ActionEvent e)
  {
    (new DefaultEditorKit.PasteAction()).actionPerformed(e);
  }
}
