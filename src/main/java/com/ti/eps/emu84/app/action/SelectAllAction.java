/*
 * Runs the Swing "select-all" text action on one of two panels. The target is the action's own
 * editor if one was given, otherwise the selected tab when it is a script editor. If the selected
 * tab is not a script editor but tab 0 is selected, the key-press history panel is the target. In
 * any other case nothing happens.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorPanel;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.Utils;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JFrame;

/**
 * Implement the selectAll
 * 
 */
public class SelectAllAction extends ACAction
{

    private static final Logger LOG = Logger.getInstance(SelectAllAction.class);
    protected static final String ACTIONID = "SelectAll";
    
    /**
     * When null, the target follows whichever tab is selected each time the action fires.
     */
    protected ScriptEditorWnd editor=null;
    protected ApplicationMainForm main = null;
    /** 
     * Constructs an action for select all in the script editor Window
     */
    public SelectAllAction(JFrame parentFrame,ApplicationMainForm main,ScriptEditorWnd editor)
    {
        super(SelectAllAction.ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.editor=editor;
        this.main = main;
    }

    /** 
     * Do the selectAll on this action's editor, else on the selected editor or key press history
     */
    public void action(ActionEvent e)
    {
    	ScriptEditorWnd editor=this.editor;
    	ScriptEditorPanel editorpanel;
    	// A fixed editor takes precedence, and the tab selection is not consulted at all.
    	Object tempObj =(editor!=null) ? editor : main.getTabbedPane().getSelectedComponent();
    	getAppResources();
        if(tempObj instanceof ScriptEditorWnd)
        {
        	editor=(ScriptEditorWnd) tempObj;
        	editorpanel=editor.getScriptEditor();
        	// Focus moves to the panel before the action runs, so the panel that receives the
        	// selection is the focused one, not the menu that fired the event.
        	editorpanel.requestFocus();
        	// The action is looked up by name on the panel itself, so the panel's own select-all
        	// behaviour is used.
        	Action selectAll=Utils.getActionByName("select-all",editorpanel);
        	selectAll.actionPerformed(e);
        	
        }else if(main.getTabbedPane().getSelectedIndex()==0)
        {
        	//SelectAll on KeyPress History table panel 
        	editorpanel=main.getKeyPressHistoryPanel();
        	// Same steps as for a script editor, applied to the history panel.
        	editorpanel.requestFocus();
        	Action selectAll=Utils.getActionByName("select-all",editorpanel);
        	selectAll.actionPerformed(e);
        }
    }
         
    
    



}
