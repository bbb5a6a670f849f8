package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.dnd.ImageSelection;
import com.ti.eps.emu84.app.dnd.ScreenShotArraySelection;
import com.ti.util.BufferedImageUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.border.CompoundBorder;

/**
 * A single captured calculator screen shown in the screen shot window.
 *
 */
public class ScreenShot extends CalcScreen
{
	/**
	 * Stays null until setSingleScreenCapture attaches a window. Every use below checks for null,
	 * so a shot that is not yet attached can still be clicked and drawn.
	 */
	ScreenShotWindow singleScreenCapture = null;
	
	 private static final String SHIFT = "Shift";
	 private static final String CTRL = "Ctrl";
	 private static final String COMMAND = "Command";
	    
    static int index = 1;

    protected Clipboard clipboard = null; 
  
   /**
    * This is the constructor of the ScreenShot class.
    *
    * @param bi the captured screen image
    */
    public ScreenShot(BufferedImage bi)
    {             
      super(bi);
    } 

    @Override
    public void setScreenShot(BufferedImage scr)
    {
    	// The superclass is set first, and then m_screen is overwritten. The field therefore ends
    	// up holding the result of BufferedImageUtil.copy, not whatever the superclass stored.
    	super.setScreenShot(scr);
    	//We have to set a seperate copy of the screen as the ScreenShot
        this.m_screen = BufferedImageUtil.copy(scr); 
    }
    
    /**
    * This method will form the ScreenShot at finalSize (null: at its zoom). Zoom and border changes redraw through
    * this form: keep the selection frame.
    */    
    public void displayScreen(Dimension finalSize)
    {
        super.displayScreen(finalSize);
        // The red frame is drawn only when this shot is selected, attached to a window, and that
        // window is not in single view. Otherwise the border set by super.displayScreen stays.
        if(f_selected && singleScreenCapture != null && !singleScreenCapture.f_single_view)
        {
        	 CompoundBorder comp = new CompoundBorder( BorderFactory.createLineBorder(Color.RED),
                    BorderFactory.createEmptyBorder(2, 2, 2, 2));
        	 setBorder(comp);        	
        }
    }

    /**
    * Forms the ScreenShot at its zoom.
    */
    public void displayScreen()
    {
        displayScreen(null);
    }
    
    /**
     * Override this method to receive events including Shift button selected
     */
    public void actionPerformed(ActionEvent e)
    {	
    	super.actionPerformed(e);
    	
        String cmd = e.getActionCommand();
        
        //if this screen is in the selected range, set the selected state.
        if(Utils.SHIFT_SELECTED_SCREEN_SHOT_FOR_SCREENSHOT.equals(cmd) && singleScreenCapture != null 
        		&& singleScreenCapture.isScreenShotInSelectedRange(this))
        {
        	// A shift range only ever adds shots to the selection. Shots outside the range are not
        	// cleared here.
        	if(!f_selected)
        	{
        		f_selected = true;
        	}
        	
        	displayScreen();
        }
    }
    
    public void CopyToClipboard()
    {     	
    	// Returns before the wait cursor is set, so a detached shot never leaves the window
    	// showing the wait cursor.
    	if(singleScreenCapture == null)
    		return;
    	
    	//set the wait cursor..
    	singleScreenCapture.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	
    	//if more than one selected, copy all of them,otherwise, copy itself. If in single view, copy itself
    	if(singleScreenCapture.getSelectedScreenShots().length > 1 && !singleScreenCapture.IsSingleView())
    	{    		  
    		// Several images are copied only when more than one shot is selected and the window is
    		// not in single view. In every other case, only this shot's image is copied.
    		ScreenShotArraySelection imageSelection = createScreenShotArrayImageFromSelectedScreenShots();   
            try
            {
            	// If the clipboard is refused with a SecurityException, nothing is copied and no
            	// message is shown. The cursor is still restored below.
            	clipboard = getToolkit().getSystemClipboard();
            	if(clipboard != null) //check if the clip board is ready to recieve information
            		clipboard.setContents(imageSelection,imageSelection);
            }
            catch(SecurityException e){}
    	}
    	else
    	{
    		BufferedImage bi = renderScreen(m_screen, null);
        	ImageSelection imageSelection = new ImageSelection(bi);    
            try
            {
            	clipboard = getToolkit().getSystemClipboard();
            	if(clipboard != null) //check if the clip board is ready to recieve information
            		clipboard.setContents(imageSelection,imageSelection);
            }
            catch(SecurityException e){}
    	}
    	
    	//restore the default cursor..
    	singleScreenCapture.setCursor(Cursor.getDefaultCursor());
    }
    
    //create a ImageSelection array for the selected screen shots.
    ScreenShotArraySelection createScreenShotArrayImageFromSelectedScreenShots()
    {
		// Callers must ensure singleScreenCapture is not null. The images are returned in the
		// order the window lists the selected shots.
		ScreenShot[] selectedScreenShots = singleScreenCapture.getSelectedScreenShots();
		int len = selectedScreenShots.length;
		
		BufferedImage[] selectedImg = new BufferedImage[len];
		
		for(int i=0; i < len; i++)
		{
			selectedImg[i] = selectedScreenShots[i].getScreenShot();
		}
		
		return new ScreenShotArraySelection(selectedImg);
    }
    
    /**
     * Override this method to support image transferring for ScreenShot multiple selected
     */
    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) 
    {
    	// A shot that is not itself selected drags only its own image, even when other shots are
    	// selected.
    	if(singleScreenCapture == null || singleScreenCapture.IsSingleView()  || !f_selected
    			|| singleScreenCapture.getSelectedScreenShots().length <= 1)
    	{
    		super.dragGestureRecognized(dragGestureEvent);
    		return;
    	}
    	
		ScreenShotArraySelection imageSelection = createScreenShotArrayImageFromSelectedScreenShots();
    	//drag all selected screen shots together
    	dragGestureEvent.startDrag(DragSource.DefaultCopyDrop, imageSelection, this);          	  
    }
    
    //Overridden the super's method to filter inputs for multiple grid selection
    public void mouseClicked(MouseEvent e) 
    {	
    	//if target is single view, do not allow any click to change the selection state	
    	if( singleScreenCapture != null && singleScreenCapture.IsSingleView())
    		return;
    	
        // Filter click for Ctrl, Command, shift + Click for selecting or deselecting
        int modifier = e.getModifiers();
        // Ctrl is tested first, so Ctrl+Shift toggles rather than extends a range. Meta (Command)
        // acts exactly like Ctrl.
        if ((modifier & InputEvent.CTRL_MASK) != 0)
        	ctrlSelected();
        else if ((modifier & InputEvent.META_MASK) != 0)
        	ctrlSelected();
        else if ((modifier & InputEvent.SHIFT_MASK) != 0)
        	shiftSelected();
        else
        	selected();
    }
    
    public void ctrlSelected()
    {
    	// Deselecting does not update the window's last selected shot or the border menu. Only
    	// selecting does.
    	if(f_selected)
    		f_selected = false;
    	else
    	{
    		f_selected = true;
    		
        	//singleScreenCapture may be null if a new screen added to capture wnd
    		if(singleScreenCapture != null)
    			singleScreenCapture.setSelectedScreenShot(this);
    		updateAddOrRemoveBorderBtnMenuBySelectedScreenShot();
    	}
    	
    	//Ctrl + Click on the screen, ScreenShotWindow is updated
    	if(singleScreenCapture != null)
        	singleScreenCapture.ctrlSelectedScreenShotSourceForCaptureWnd.fireActionPerformed(
            		new ActionEvent(this, 0, Utils.CTRL_SELECTED_SCREEN_SHOT_FOR_CAPTURE_WND));
    	
    	displayScreen();
    }
    
    /**
     * This does not change f_selected. The window answers with a
     * SHIFT_SELECTED_SCREEN_SHOT_FOR_SCREENSHOT event, and each registered shot inside the range
     * marks itself in actionPerformed.
     */
    public void shiftSelected()
    {
    	//Shift + Click on the screen, ScreenShotWindow is updated
    	if(singleScreenCapture != null)
    		singleScreenCapture.shiftSelectedScreenShotSourceForCaptureWnd.fireActionPerformed(
        		new ActionEvent(this, 0, Utils.SHIFT_SELECTED_SCREEN_SHOT_FOR_CAPTURE_WND));
    }
    
    public void selected()
    {
    	// Set before the null check, so a shot that is not yet attached still becomes selected.
    	f_selected = true;
    	if(singleScreenCapture == null)
    		return;
    	
    	//keep track of the last selected screen shot
    	singleScreenCapture.setSelectedScreenShot(this);
    	
    	// Every shot registered on this source receives the event, including this one.
    	singleScreenCapture.selectedScreenShotSource.fireActionPerformed(
    		new ActionEvent(this, 0, Utils.SELECTED_SCREEN_SHOT));
    	
    	updateAddOrRemoveBorderBtnMenuBySelectedScreenShot();
    	
        displayScreen();
    }
    
    //when selection state changes, update the add or remove border button menu of ScreenShotWindow
    public void updateAddOrRemoveBorderBtnMenuBySelectedScreenShot()
    {
    	//update the add or remove border btn menu
    	if(m_colorBorder == Color.white || m_colorBorder == Color.WHITE)
    	{
    		// Colours are compared by reference. A white or black border built as a new Color
    		// instance matches neither branch, and the menu is left unchanged.
    		if(singleScreenCapture != null)
    			singleScreenCapture.toggleDisplayAddOrRemoveBorderBtnMenu(true);
    	}
    	else  if(m_colorBorder == Color.black || m_colorBorder == Color.BLACK)
    	{
    		if(singleScreenCapture != null)
    			singleScreenCapture.toggleDisplayAddOrRemoveBorderBtnMenu(false);
    	}    	
    }
      
    //Set SingleCapture, so capture window can get this screen shot based on it, and ScreenShot can pass the information back to ScreenShotWindow
    public void setSingleScreenCapture(ScreenShotWindow ssc)
    {
    	// Only the first window is kept, and later calls are ignored. This keeps the two listeners
    	// from being registered twice. The first call must pass a non-null window.
    	if(singleScreenCapture == null)
    	{
    		singleScreenCapture = ssc;  
    		//register for "selected screen shot" and "Shift selected screen shot" notification
    		singleScreenCapture.selectedScreenShotSource.addActionListener(this);
    		singleScreenCapture.shiftSelectedScreenShotSourceForScreenShot.addActionListener(this);	
    	}
    }
}
