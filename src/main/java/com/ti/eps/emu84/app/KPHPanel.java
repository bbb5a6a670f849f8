package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulatorKey;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * KPHPanel
 * Handles a Palms - Keystroke Procedure Holder panel for editing of key presses.
 *
 */
public class KPHPanel extends ScriptEditorPanel
{

   protected Action readOnlyAction=null;
   protected Action writableAction=null;

   protected static final String ReadOnlyName   = "set-read-only";
   protected static final String WritableName   = "set-writable";

   /**
    * The superclass gets null for its paths.
    */
   public KPHPanel(ApplicationMainForm mf)
   { super(mf,null); // no paths!

      // for keeping the palms from editing and pressing our buttons...
      Action actions[] = getEditorKit().getActions();
      // Finds the editor kit's read-only and writable actions by name. Read-only is applied at
      // once and writable is kept for later use. If the kit lacks either action, the field stays
      // null.
      for(int i=0; i< actions.length ; i++)
      {  if (actions[i].getValue("Name").equals(ReadOnlyName))
         { readOnlyAction = actions[i];
            // Note: at this point the only reference to the action is this
            // variable, so if we want to use it, we need to save a reference.
            readOnlyAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, ReadOnlyName));
         }
         if (actions[i].getValue("Name").equals(WritableName))
            writableAction = actions[i];
      }


   }


   /**
   * @see ScriptEditorPanel#insertIcon
   */
   public void insertIcon(Icon icon)
   { this.setCaretPosition(this.getDocument().getLength());
    // The caret goes to the end both before and after insertion, so icons always append at the end
    // wherever the user last clicked.
    super.insertIcon(icon);
    this.setCaretPosition(this.getDocument().getLength());
   }

   /**
     * @see ScriptEditorPanel#actionPerformed
     */
   public void actionPerformed(ActionEvent e)
   {
      // Only events from a TIEmulatorKey with ID EMUKEY_CLICK_WITH_DURATION are handled; all
      // others are ignored. The action command must parse as an int, or parseInt throws
      // NumberFormatException.
      if (e.getSource() instanceof TIEmulatorKey) {
         switch (e.getID()) {
            case EmuPane.EMUKEY_CLICK_WITH_DURATION:
               IEmuScriptElement scriptElement = new EmuScriptElementKey((TIEmulatorKey)e.getSource());
               // retrieve duration that key was held down and set it.
               ((EmuScriptElementKey)scriptElement).setDuration(Integer.parseInt(e.getActionCommand()));

               // add the icon to the editorpane at the end of the text
               insertIcon(EmuFactory.createTIScriptIcon(scriptElement));            
               break;
         }
      }


   }

};
