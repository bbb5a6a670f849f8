package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.action.ShowOrHideKPHinLargeAction;
import com.ti.util.Logger;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;

/**
 * Class which wrappers a JSplitPane. There may be times when we need to hide one of the components.
 */
public class KPHSplitPane extends JSplitPane {

    private static final long serialVersionUID = 1291284813216424931L;
    private static final Logger LOG = Logger.getInstance(ApplicationMainForm.class);
    
    /**
     * Indicate if the top element is visible or not.
     */
    private boolean                 ShowTop = false;
    
    /**
     * Indicate if the bottom element is visible or not.
     */
    private boolean                 ShowBottom = true;
    
    /**
     * toggle button for the keypad/history manipulation. If not used, button is null.
     */
    private JButton                 ShowToggleButton = null;

    /**
     * Indicate if we have used the buttons for manipulation.
     */
    private boolean					UseToggleButton = false;
    
    /**
     * Show/Hide menu item to fit the Show/Hide button of keypad/history of the large panel.
     */
    protected static ShowOrHideKPHinLargeAction	showOrHideKPHinLargeAction = null;

    /**
     * A JSplitPane containing the top component and if needed the ToggleButton.
     */
    JSplitPane 						TopWrapper = null;
    
    /**
     * Constructor.
     * @param compTop		JComponent which goes inside the JSplitPane top panel.
     * @param compBottom	JComponent which goes inside the JSplitPane bottom panel.
     * @param parentFrame	Parent frame used for the ShowOrHideKPHinLargeAction object to refer to the ApplicationMainForm.
     * @param useShowButton <b>True</b> if we would like to be able to fit the Show/Hide button of keypad/history of the large panel, <b>false</b> otherwise.
     */
    public KPHSplitPane(Component compTop, Component compBottom, JFrame parentFrame, boolean useShowButton)
    {
    	// Vertical split: the top component sits above the bottom one.
    	super(JSplitPane.VERTICAL_SPLIT);
    	try {
			this.setOneTouchExpandable(false);
			// A resize weight of 1 gives all extra height to the top side, so the bottom keeps its
			// preferred height as the pane grows.
			this.setResizeWeight(1);
			UseToggleButton = useShowButton;
			if (UseToggleButton) {
				
				// The field is static, so it holds the action of the most recently built pane that
				// uses the button.
				showOrHideKPHinLargeAction = new ShowOrHideKPHinLargeAction(parentFrame, this);					
				ShowToggleButton = new JButton(showOrHideKPHinLargeAction);
				ShowToggleButton.setSelected(false);
			}
			// Only non-null when useShowButton was true.
			if (null != ShowToggleButton) {
				// A non-focusable button does not take keyboard focus when clicked.
				ShowToggleButton.setFocusable(false);
				JPanel buttonToolbar = new JPanel(new BorderLayout());
				JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
				JPanel buttonwrapper = new JPanel();
				buttonToolbar.add(separator, BorderLayout.PAGE_START);
				buttonwrapper.add(ShowToggleButton);
				buttonToolbar.add(buttonwrapper, BorderLayout.PAGE_END);
				// The top slot gets an inner split of the top component over the button toolbar.
				// With divider size 0 and resize weight 1, the toolbar stays at its preferred
				// height under the top component and has no draggable divider.
				this.TopWrapper = new JSplitPane( JSplitPane.VERTICAL_SPLIT, compTop, buttonToolbar );
				this.TopWrapper.setOneTouchExpandable(false);
				this.TopWrapper.setResizeWeight(1);
				this.TopWrapper.setDividerSize(0);

				this.setTopComponent(this.TopWrapper);
			}
			else
			{
				this.setTopComponent(compTop);
			}
			this.setBottomComponent(compBottom);
		}
    	catch (Exception e) {
    		// Any failure is only logged, so the pane may be left with some components unset.
    		LOG.error("Building KPHSplitPane object issues. " + e.getMessage(), e);
		}
    }

    /**
     * Returns <b>True</b> if the Top component is displayed, <b>false</b> otherwise.
     * @return <b>True</b> if the Top component is displayed, <b>false</b> otherwise.
     */
    public boolean isVisibleTop()
    {
    	return ShowTop;
    }

    /**
     * Set the visibility of the Top component.
     * @param bVisible
     * @return
     */
    public boolean setTopVisible(boolean bVisible)
    {
    	try {
    		if (null != this.getTopComponent())
    		{
    			// When a wrapper exists, this hides the wrapper itself and then both of its
    			// children below. The children must be reset too, or they keep their old
    			// visibility when the wrapper is shown again.
    			this.getTopComponent().setVisible(bVisible);
    			this.ShowTop = bVisible;
    			this.resetToPreferredSizes();
    			if (null!=TopWrapper)
    			{
    				if (null != TopWrapper.getTopComponent()) {
    					TopWrapper.getTopComponent().setVisible(bVisible);
    				}
    				if (null != TopWrapper.getBottomComponent()){
    					TopWrapper.getBottomComponent().setVisible(bVisible);	        			
    				}
					TopWrapper.resetToPreferredSizes();
    			}
    		}
    		else
    		{
    			// With no top component only the flag is recorded. The visibility is not applied
    			// to a component set later.
    			this.ShowTop = bVisible;
    		}
    	}
    	catch (Exception e) {
    		LOG.error("KPHSplitPane_setBottomVisible. " + e.getMessage(), e);
		}
    	// If an exception occurs before the flag is updated, the previous value is returned.
    	return this.ShowTop;
    }

    /**
     * Return <b>True</b> if the Bottom component is displayed, <b>false</b> otherwise.
     * @return <b>True</b> if the Bottom component is displayed, <b>false</b> otherwise.
     */
    public boolean isVisibleBottom()
    {
    	return ShowBottom;
    }

    /**
     * Set the visibility of the bottom component and adjust the display.
     * @param bVisible <b>True</b>	Will display the Bottom component, <b>False</b> would hide it.
     */
    public boolean setBottomVisible(boolean bVisible)
    {
    	try {
    		if (null!=this.getBottomComponent())
    		{
    			this.getBottomComponent().setVisible(bVisible);
    			this.ShowBottom = bVisible;
    			this.resetToPreferredSizes();
    		}
    		else
    		{
    			// With no bottom component only the flag is recorded. ShowOrHide, by contrast,
    			// leaves the flag unchanged in that case.
    			this.ShowBottom = bVisible;
    		}
    	}
    	catch (Exception e) {
    		LOG.error("KPHSplitPane_setBottomVisible. " + e.getMessage(), e);
		}
    	return this.ShowBottom;
    }
    
    /**
     * Toggle the visibility status of the bottom component.
     */
    public void ShowOrHide() {
		try {
			if (null != this.getBottomComponent())
			{
				this.ShowBottom = !this.ShowBottom;
				this.getBottomComponent().setVisible(this.ShowBottom);
    			this.resetToPreferredSizes();
			}
		}
		catch (Exception e) {
    		LOG.error("KPHSplitPane_setBottomVisible. " + e.getMessage(), e);
		}        	
	}
    
    /**
     * return the Top component displayed but taking into account the insertion or not of the button.
     * @return the Top component displayed.
     */
    public Component getTopComToggleSpecific()
    {
    	Component topComponent = null;
    	try {
    		if (null != TopWrapper)
    		{
    			// Returns the caller's component, never the wrapper or the toolbar.
    			topComponent = TopWrapper.getTopComponent();
    		}
    		else
    		{
    			topComponent = this.getTopComponent();
    		}
    	}
    	catch (Exception e) {
    		LOG.error("KPHSplitPane_setBottomVisible. " + e.getMessage(), e);
		}
    	return topComponent;
    }

    /**
     *  set the Top component displayed but taking into account the insertion or not of the button.
     * @param topComponent
     * @return
     */
    public boolean setTopComToggleSpecific(Component topComponent)
    {
    	try {
    		if (null != TopWrapper)
    		{
    			// The wrapper and its button toolbar stay in place; only the component above the
    			// toolbar is replaced.
    			TopWrapper.setTopComponent(topComponent);
    		}
    		else
    		{
    			this.setTopComponent(topComponent);
    		}
    		return true;
    	}
    	catch (Exception e) {
    		LOG.error("KPHSplitPane_setBottomVisible. " + e.getMessage(), e);
		}
    	return false;
    }

    /**
     * Attach everything from an other KPHSplitPane into the current one.
     * @param from
     * @return
     */
    public boolean attach_ComFrom(KPHSplitPane from)
    {
    	try {
    		// Both components are read before either side is cleared, because the getters return
    		// null once the source is emptied. ShowTop and ShowBottom are not carried over.
    		Component comTop = from.getTopComToggleSpecific();
    		Component comBottom = from.getBottomComponent();
    		from.setTopComToggleSpecific(null);
    		from.setBottomComponent(null);
    		
    		this.setTopComToggleSpecific(comTop);
    		this.setBottomComponent(comBottom);
    		
    		// If an exception occurs partway, false is returned and the source may already be
    		// empty.
    		return true;
    	}
    	catch (Exception e) {
    		LOG.error("KPHSplitPane_setBottomVisible. " + e.getMessage(), e);
		}
    	return false;
    }

    /**
     * Detach everything from the current KPHSplitPane and attach them into an other one.
     * @param comTo
     * @return
     */
    public boolean detach_ComTo(KPHSplitPane comTo)
    {
    	try {
    		// Same order as attach_ComFrom: read both components first, clear this pane, then fill
    		// the target.
    		Component comTop = this.getTopComToggleSpecific();
    		Component comBottom = this.getBottomComponent();
    		this.setTopComToggleSpecific(null);
    		this.setBottomComponent(null);
    		
    		comTo.setTopComToggleSpecific(comTop);
    		comTo.setBottomComponent(comBottom);
    		
    		return true;
    	}
    	catch (Exception e) {
    		LOG.error("KPHSplitPane_setBottomVisible. " + e.getMessage(), e);
		}
    	return false;
    }

    /**
     * Indicate if the OBJ top and bottom are null and free.
     * @return <b>True</b> if both the top and bottom components are null and free, <b>false</b> otherwise.
     */
    public boolean arenull()
    {
    	// With a wrapper this checks the component inside it. The wrapper itself always remains,
    	// so a pane with a button can still report true.
    	if (null == this.getBottomComponent() && null == this.getTopComToggleSpecific())
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
}
