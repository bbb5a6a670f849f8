package com.ti.eps.emu84.app;

import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.util.Logger;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Big panel which could contains the CalcScreen. Needed for the resizing of both objects to work properly.
 */
public class LargeScreenPanel extends JPanel {

    private static final long serialVersionUID = -2060354390056585197L;
    private static final Logger LOG = Logger.getInstance(LargeScreenPanel.class);

    /**
     * Central tabs. Container for all the bigger/Zoomable svg screen.
     */
    private CloseAndMaxTabbedPane m_tabbedContainer = null;

    /** 
     * Big screen computation.
     * Height to width ratio used to scale the large screen.
     */
    public static final double LARGE_SCREEN_FACTOR = 0.75;

    /**
     * The minimum is 250x170. That ratio, 0.68, is flatter than LARGE_SCREEN_FACTOR, so the
     * minimum panel is width-limited.
     */
    public static final int LARGE_SCREEN_MIN_RESIZING_HEIGHT = 170;
    public static final int LARGE_SCREEN_MIN_RESIZING_WIDTH = 250;

    /**
     * Internal frame Width and height not including the border margin.
     */
    double                  m_marginWidth = 0 + 30;
    double                  m_marginHeight = 0 + 30;

    /**
     * Applied on every side, so the screen ends up 20 pixels smaller than the chosen size in each
     * dimension.
     */
    final static double      BORDER_WIDTH_MARGIN = 10;   

    /**
     * Big calcScreen.
     */
    CalcScreen              m_bigCalcScreen = null;

    ApplicationMainForm		m_main = null;
    /**
     * Constructor.
     * @param bigCalcScreen
     * @param main
     */
    public LargeScreenPanel(CalcScreen bigCalcScreen, ApplicationMainForm main)
    {
    	// Both arguments are required; otherwise construction fails with IllegalArgumentException.
    	if(null != bigCalcScreen && null != main)
    	{
    		m_main = main;
    		m_bigCalcScreen = bigCalcScreen;
    		this.setMinimumSize( new Dimension(LARGE_SCREEN_MIN_RESIZING_WIDTH,LARGE_SCREEN_MIN_RESIZING_HEIGHT));    		
    		this.add(m_bigCalcScreen);
	    	this.addComponentListener(new ComponentAdapter() {	      
	    		public void componentResized(ComponentEvent e) {
	    			try
	    			{
	    				Object obj = e.getSource();
	    				LargeScreenPanel	largeScreenPanel = null;
	    				if(obj instanceof LargeScreenPanel && null != obj)
	    				{
	    					largeScreenPanel = (LargeScreenPanel)obj;
	    					// Below the minimum, the panel is forced back to it, and both
	    					// enclosing split panes are asked to lay out again.
	    					if((largeScreenPanel.getSize().getHeight() < LARGE_SCREEN_MIN_RESIZING_HEIGHT) || (largeScreenPanel.getSize().getWidth() < LARGE_SCREEN_MIN_RESIZING_WIDTH))
	    					{
	    						largeScreenPanel.setSize(new Dimension(LARGE_SCREEN_MIN_RESIZING_WIDTH, LARGE_SCREEN_MIN_RESIZING_HEIGHT));
	    						largeScreenPanel.setPreferredSize(new Dimension(LARGE_SCREEN_MIN_RESIZING_WIDTH, LARGE_SCREEN_MIN_RESIZING_HEIGHT));
	    						
	    						Object jsptop = null, jspbottom = null;
	    						// Assumes the parent is a JSplitPane inside a KPHSplitPane. Any
	    						// other parent type makes the cast throw, which is caught and
	    						// logged below.
	    						jsptop = largeScreenPanel.getParent().getParent();
	    						if(jsptop instanceof KPHSplitPane && null != jsptop)
	    						{
	    							jspbottom = largeScreenPanel.getParent();
	    							((JSplitPane)jspbottom).resetToPreferredSizes();
		        					((JSplitPane)jsptop).resetToPreferredSizes();
	    						}
	    					}
	    					else
	    					{
	    						// At or above the minimum, the screen is refitted to the new panel
	    						// size.
	    						resetSize();
	    					}
	    				}
	    			}
	    			catch(Exception _e)
	    			{
	    				LOG.error("Issues resizing Large Screen.", _e);
	    			}
	    		}
	    	});
	    }
	    else
	    {
	    	throw new IllegalArgumentException("Large Pane elements are null.");
	    }
    }
    
    /**
     * This is the public resetSize. Have to use the JPanel reszing size 
     * with the virtual calculator screen resizing.
     */
    public void resetSize(Dimension newSize)
    {
    	this.setSize(newSize);
    	resetSize();
    }
    
    /**
     * Recomputes the big calculator screen size from the current panel size.
     */
    public void resetSize()
    {
    	resetBigCalcSize();
    }

    /**
     * Big Calculator screen resize.
     */
    
    public void resetBigCalcSize()
    {
    	 // A zero or negative size has nothing to fit into, so nothing is changed.
    	 if (0 >= this.getSize().getWidth() || 0 >=  this.getSize().getHeight()) return;
                    
        //			determine the 2 possible candidate sizes
        //			1/Width adjustment
        
               	Dimension newSize = null;
            	// Example for an 800x500 panel: the width candidate is 800x600, which is too tall.
            	// The height candidate is 666x500, which fits and becomes 646x480 after margins.
            	// For an 800x700 panel, the width candidate of 800x600 fits first and becomes
            	// 780x580.
            	Dimension candidateWidthSize = new Dimension((int)(this.getSize().getWidth()),(int)(this.getSize().getWidth() * LARGE_SCREEN_FACTOR));
            	Dimension candidateHeightSize = new Dimension((int)(this.getSize().getHeight() / LARGE_SCREEN_FACTOR), (int)(this.getSize().getHeight()));
                        
	//		choose the correct size: candidateHeightSize or candidateWidthSize
	//			if the big providing size is higher if not choose it else the other one.
                        
            	if((this.getSize().getWidth() >= candidateWidthSize.getWidth()) && (this.getSize().getHeight() >= candidateWidthSize.getHeight()))
            	{
            		newSize = candidateWidthSize;
            	}
            	
            	// Only tried when the width-based candidate does not fit.
            	if(null == newSize && (this.getSize().getWidth() >= candidateHeightSize.getWidth()) && (this.getSize().getHeight() >= candidateHeightSize.getHeight()))
            	{
            		newSize = candidateHeightSize;
            	}

        	if(null == newSize)return;
        	// Raised here and lowered at the end, bracketing the bound and zoom updates.
        	m_main.getEmuPane().bigCalcScreenResizing(true);

    		// Center the component
        	newSize = new Dimension((int)(newSize.getWidth() - 2 * BORDER_WIDTH_MARGIN), (int)(newSize.getHeight() - 2 * BORDER_WIDTH_MARGIN));
        	// A panel under 20 pixels in either dimension leaves the screen bounds unchanged, but
        	// the flag is still lowered.
        	if(newSize.getHeight() > 0 && newSize.getWidth() > 0)
        	{
        		m_bigCalcScreen.setBounds((int)BORDER_WIDTH_MARGIN, (int)BORDER_WIDTH_MARGIN, (int)  newSize.getWidth(), (int)  newSize.getHeight());
        		m_bigCalcScreen.setSize(newSize);
        		m_bigCalcScreen.setPreferredSize(newSize);
        		m_bigCalcScreen.setMaximumSize(newSize);
        		m_bigCalcScreen.setMinimumSize(newSize);
            
        		if(null == m_tabbedContainer)
        		{
        			// Without a tabbed container, a fixed zoom of 2.0 is used against the new
        			// size.
        			m_bigCalcScreen.setZoomfactors(2.0, 2.0, newSize);
        		}
        		else
        		{
        			m_bigCalcScreen.setZoomfactors(m_tabbedContainer.getSVGZoomWidth(), m_tabbedContainer.getSVGZoomWidth(), 
        					m_bigCalcScreen.getContentSize());
        		}
        	}
        m_main.getEmuPane().bigCalcScreenResizing(false);

	}
    
    public void setContainer(CloseAndMaxTabbedPane tabbedContainer)
    {
    	// May be given null, which falls back to the fixed zoom in resetBigCalcSize.
    	m_tabbedContainer = tabbedContainer;
    }
}
