/*
 * Lays out the main window's content as an SVGSplitPane holding the emulator pane, the optional
 * panelView3 and the tabbed pane, placed in the centre of a BorderLayout. Size queries combine the
 * emulator pane's current size with whichever side sections are visible. Resizes and visibility
 * changes push getMinimumSize to the frame through setFrameMin, and each resize also has the
 * emulator pane and split divider recompute their layout first.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.eps.emu84.app.svg.SVGSplitPane;
import com.ti.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ContentPane extends JPanel{

	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getInstance(ContentPane.class);

	SVGSplitPane splitWrapper = null;
	JFrame m_mainFrame = null; 
	EmuPane_84SVG m_EmuPane = null;
	JPanel m_panelView3 = null;
	CloseAndMaxTabbedPane m_tabbedPane = null; 
	LargeScreenPanel m_largeScreenPanel = null;

	/**
	 * Every argument except panelView3 must be non-null, and emuPane must be an EmuPane_84SVG or
	 * the cast throws ClassCastException.
	 */
	public ContentPane(JFrame mainFrame, EmuPane emuPane, JPanel panelView3,
			CloseAndMaxTabbedPane tabbedPane, LargeScreenPanel largeScreen) {
		super(new BorderLayout());
		if (null == mainFrame || null == emuPane || null == tabbedPane || null == largeScreen){
			throw new IllegalArgumentException("Content Pane elements are null.");
		}
		
		this.m_mainFrame = mainFrame;
		this.m_EmuPane = (EmuPane_84SVG)emuPane;
		this.m_tabbedPane = tabbedPane;
		this.m_largeScreenPanel = largeScreen;
		this.m_panelView3 = panelView3;

		this.setOpaque(true);
		this.setBackground( Color.white );
		
		//Initial Split Panel
		splitWrapper = new SVGSplitPane(emuPane, panelView3, tabbedPane);
		splitWrapper.setMediumVisibility(ApplicationMainForm.isF_show_trimode());

		this.add(splitWrapper, BorderLayout.CENTER);
		this.addComponentListener(new ComponentAdapter() {  
            public void componentResized(ComponentEvent e) {  
        		resetSize();
        		setFrameMin();
            }    
        });
	}

	public void resetSize(){
		m_EmuPane.resetSize();
		splitWrapper.resetDivider();
	}
	
	/**
	 * Hands an explicit size to the emulator pane and also resets the tabbed pane before the
	 * divider.
	 */
	public void resetSize(Dimension sizeForEmu){
		m_EmuPane.resetSize(sizeForEmu);
		m_tabbedPane.resetSize();
		splitWrapper.resetDivider();
	}
	
	/**
	 * The divider is set as a fraction of the frame width: an emulator 400 wide in a 1000-wide
	 * frame gives (400+9)/1000 = 0.409 with panelView3 hidden, or (407 + TRI_MODE_PANE_WIDTH)/1000
	 * when it is shown.
	 */
	public void setSplitDividerLocation(boolean isV3Shown){
		Dimension emulatorSize = m_EmuPane.getSize();
		Dimension frameSize = m_mainFrame.getSize();
		double left_width = 0d;
		double divider_location = 0d;
		
		if (isV3Shown){
			//For Emulator Panel.
			left_width = emulatorSize.width + 7;
			//For Panel View3.
			left_width += ApplicationMainForm.TRI_MODE_PANE_WIDTH;							
			divider_location = left_width/frameSize.width;
		}else{
			divider_location = (emulatorSize.width+9)/(double)frameSize.width;
		}
		
		// Fractions outside (0,1), such as Infinity from a 0-wide frame, leave the divider where
		// it is.
		if (divider_location > 0d && divider_location < 1d){
			splitWrapper.setDividerLocation(divider_location);
		}
	}
	
	public void setView3Visibility(boolean isVisible){
		splitWrapper.setMediumVisibility(isVisible);
		setFrameMin();
	}
	
	public void setTabbedPaneVisibility(boolean isVisible){
		splitWrapper.setRightVisibility(isVisible);
		setFrameMin();
	}
	
	public SVGSplitPane getSplitWrapper(){
		return splitWrapper;
	}
	
	/**
	 * getJMenuBar is not checked for null here, so the frame needs a menu bar.
	 */
	public void resetMainFrameSize(){
		double width = 0d;
		double height = 0d;
		
		width = m_mainFrame.getContentPane().getPreferredSize().getWidth();
		height = m_mainFrame.getJMenuBar().getPreferredSize().getHeight() +
							m_mainFrame.getContentPane().getPreferredSize().getHeight(); 
			
		if (0d == width && 0d == height)	{
			LOG.warning("MainFrame size is 0,0. It may exist a problem.");
		}
		m_mainFrame.setSize((int)width, (int)height);
	}
	
	/**
	 * Width starts from the emulator height times the skin ratio, so an emulator 740 tall gives
	 * 327.5. Height is the larger of this panel and the emulator pane, plus any menu bar, and
	 * never below the frame's height. Visible side sections add panelView3's minimum width and the
	 * tabbed pane's width, floored at its minimum; values are truncated to int only at the end.
	 */
	public Dimension getPreferredSize() {
		double width = 0d;
		double height = 0d;
		
		try	{
			// Width of the emulator skin per unit of height.
			double svgFactor = 0.44256756756756754;
			width = svgFactor * m_EmuPane.getSize().getHeight();
			
			height = getSize().getHeight()>m_EmuPane.getSize().getHeight()?
					getSize().getHeight():
					m_EmuPane.getSize().getHeight();

			if (null != m_mainFrame)	{
				if (null != m_mainFrame.getJMenuBar() ){
					height += m_mainFrame.getJMenuBar().getPreferredSize().getHeight();
				}
				
				height = height > m_mainFrame.getSize().getHeight()?
						height: m_mainFrame.getSize().getHeight();
			}
			
			if (m_panelView3.isVisible()){
					width += m_panelView3.getMinimumSize().getWidth();
			}
			
			if (m_tabbedPane.isVisible()){
				width += m_tabbedPane.getSize().getWidth() < m_tabbedPane.getMinimumSize().getWidth()?
								m_tabbedPane.getMinimumSize().getWidth():
									m_tabbedPane.getSize().getWidth();
			}

		} catch (Exception e){
			LOG.warning("Issue when getting preferred size. ", e);
		}

		if (width == 0d || height == 0d)	{
			LOG.warning("Preferred Size for Content pane is zero. It might exist a problem.");
		}
		
		return new Dimension((int)width, (int)height);
	}

	/**
	 * Same height rule as getPreferredSize, but the width counts only the visible side sections
	 * and leaves out the emulator; a zero result is not logged.
	 */
	public Dimension getExtraSize() {
		double width = 0d;
		double height = 0d;
		
		try	{
			
			height = getSize().getHeight()>m_EmuPane.getSize().getHeight()?
					getSize().getHeight():
					m_EmuPane.getSize().getHeight();

			if (null != m_mainFrame)	{
				if (null != m_mainFrame.getJMenuBar() ){
					height += m_mainFrame.getJMenuBar().getPreferredSize().getHeight();
				}
				
				height = height > m_mainFrame.getSize().getHeight()?
						height: m_mainFrame.getSize().getHeight();
			}
			
			if (m_panelView3.isVisible()){
					width += m_panelView3.getMinimumSize().getWidth();
			}
			
			if (m_tabbedPane.isVisible()){
				width += m_tabbedPane.getSize().getWidth() < m_tabbedPane.getMinimumSize().getWidth()?
								m_tabbedPane.getMinimumSize().getWidth():
									m_tabbedPane.getSize().getWidth();
			}

		} catch (Exception e){
			LOG.warning("Issue when getting preferred size. ", e);
		}

		return new Dimension((int)width, (int)height);
	}

	/**
	 * Height is fixed at 600. When a side section is visible, width is the emulator's minimum (or
	 * EMULATOR_PANE_WIDTH when that is 0 or less), raised to its current width. With no side
	 * section visible, the raw minimum is used. Then 235 is added for panelView3, plus the tabbed
	 * pane's minimum, or 205 when that is 0 or less. Example: minimum 320, current 330, both
	 * shown, tabbed minimum 0 gives 770 by 600.
	 */
	public Dimension getMinimumSize() {
		double width = 0d;
		double height = 0d;
		
		double tempWidth = 0d;
		
		try {
			
			tempWidth = m_EmuPane.getMinimumSize().getWidth();
			width = 0 >= tempWidth?
					EmuPane_84SVG.EMULATOR_PANE_WIDTH: tempWidth;
			
			if (m_panelView3.isVisible()||m_tabbedPane.isVisible()){
				width = width < m_EmuPane.getSize().getWidth()?
							m_EmuPane.getSize().getWidth():
								width;
			} else {
				width = m_EmuPane.getMinimumSize().getWidth();
			}
			
			height = 600d;
			
			if (m_panelView3.isVisible()){
				width += 235d;
			}
			
			if (m_tabbedPane.isVisible()){
				
				tempWidth = m_tabbedPane.getMinimumSize().getWidth();
				width += 0d >= tempWidth?
							205d: tempWidth;
				
			}
			
		} catch (Exception e){
			LOG.warning("Issue when getting window minimum size. ", e);
		}

	return new Dimension((int)width, (int)height);
	}	
	
	public JFrame getMainFrame()	{
		return m_mainFrame;
	}

	public void checkStructure()	{
		splitWrapper.checkStructure();
	}
	
	/**
	 * Run after each resize and visibility change, so the frame's minimum always reflects the
	 * sections currently shown.
	 */
	public void setFrameMin(){
		if (null != m_mainFrame){
			m_mainFrame.setMinimumSize(
				this.getMinimumSize()
			);
		}

	}
	
}
