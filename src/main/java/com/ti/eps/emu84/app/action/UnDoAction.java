/*
 * Undoes the last edit in a script editor through its UndoManager, then refreshes the enabled
 * state of both the undo and redo actions. action() picks the target editor: the fixed editor if
 * one was given, else the selected tab if it is a script editor, else it returns. The chosen
 * manager is stored in the undo field, which undo() and updateUndoState share. undo() therefore
 * needs action() to have set that field first.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UnDoAction extends ACAction
{

    private static final Logger LOG = Logger.getInstance(UnDoAction.class);
    protected static final String ACTIONID = "Undo";
    
    /**
     * When null, each call targets the currently selected tab.
     */
    protected ScriptEditorWnd editor=null;
    protected ApplicationMainForm main = null;
    /**
     * The undo manager of the current script editor
     */
    protected UndoManager undo;
    /** 
     * Constructs an action for undoing the last edit
     */
    public UnDoAction(JFrame parentFrame,ApplicationMainForm main,ScriptEditorWnd editor)
    {
        super(UnDoAction.ACTIONID,ResourceManagement.getAPP_NAME(), parentFrame);
        this.editor=editor;
        this.main = main;
    }

    /** 
     * @param e a menu event
     */
    public void action(ActionEvent e)
    {
    	ScriptEditorWnd editor=this.editor;
    	if(editor==null)
        {
     	Object tempObj =main.getTabbedPane().getSelectedComponent();
       	getAppResources();
        	if(!(tempObj instanceof ScriptEditorWnd))
        	{
        		return;
        	}else
        	{
        		editor=(ScriptEditorWnd) tempObj;
        		
        	}
        }
        // The manager is fetched on every call, so switching tabs switches which edit history is
        // undone.
        undo=editor.getScriptEditor().getUndoManager();
        undo();    
    }
    public void undo()
    {
        try                    
        {
            
            undo.undo();
        }
        catch (CannotUndoException ex)
        {
            // A failed undo is only printed, and both action states are still refreshed below.
            ex.printStackTrace();
        }
        updateUndoState(undo);                
        // An undo makes a redo possible, so the shared redo action gets the same manager.
        ApplicationMainForm.getRedoAction().updateRedoState(undo);        
        
    }
    public void updateUndoState(UndoManager undoMgr)
    {
        
        // Enabled exactly when the manager still holds an edit to undo.
        if(undoMgr.canUndo()) 
        {
                
                this.setEnabled(true);
           
        } 
        else
        {
            
            this.setEnabled(false);
     
        }
        
        // The display name is reset from resources on every refresh.
        putValue(Action.NAME,getAppResources().getString("Action.Undo.Name"));            
    }
}
