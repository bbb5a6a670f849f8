/*
 * Lays out three components in a horizontal split: the left component on one side and, on the
 * other, a nested split pane wrapping the medium and right components. Callers change the medium
 * or right component's visibility through the setters, and each setter then calls fixStructure to
 * rebuild the right side so that only visible parts take space. The right side becomes one of four
 * layouts: a wrapper holding both, a wrapper holding the medium and a thin white placeholder, the
 * right component alone, or nothing. The wrapper and placeholder references are shared state that
 * fixStructure creates and drops, and every rebuild ends by resetting the dividers to preferred
 * sizes.
 */
package com.ti.eps.emu84.app.svg;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.util.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * 
 * Horizontal split pane showing a left component beside a nested split
 * of a medium and a right component.
 * 
 */
public class SVGSplitPane extends JSplitPane {
	private static final long serialVersionUID = 1291284813216424931L;
	
	private static final Logger LOG = Logger.getInstance(ApplicationMainForm.class);
	
	/**
	 * Nested split with the medium component on its left; it is null whenever the medium is
	 * hidden, so fixStructure checks it before reusing it.
	 */
	JSplitPane splitWrapper	= null;
	
	Component m_compLeft		= null;
	Component m_compMedium	= null;
	Component m_compRight		= null;
	/**
	 * One-pixel-wide white placeholder that fills the wrapper's right slot when the medium is
	 * shown, the right is hidden and no wrapper existed yet; getGhostSize reports its size.
	 */
	Component m_compGhost		= null;
	
	public SVGSplitPane( 	Component compLeft,
		    				Component compMedium,
		    				Component compRight ){
		
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		// Same minimum as the wrapper, so the outer pane can't be squeezed below 205 by 500.
		setMinimumSize( new Dimension( 205, 500 ) );
		
		m_compLeft = compLeft;
		m_compMedium = compMedium;
		m_compRight = compRight;
		
		try {
			setOneTouchExpandable(false);
			// Weight .5 spreads extra width evenly between the left component and the wrapper, and
			// a divider size of 0 hides the divider bar.
			setResizeWeight(.5);
			setDividerSize(0);
			setBackground(Color.white);
			
			// The right side starts as a wrapper holding both medium and right, matching the case
			// where both are visible.
			splitWrapper = getNewWrapper( m_compMedium, m_compRight);			
			
			setLeftComponent(m_compLeft);
			setRightComponent(splitWrapper);
		}
		catch( Exception e ){
			// Failures are logged, so construction still returns a pane, possibly without its
			// components set.
			LOG.error( "Issues when building Split Pane for SVG content pane object. " + e.getMessage(), e );
		}
	}


	//Setters
	public void setMediumVisibility( boolean isVisible ){
		try{
			// Visibility is set first because fixStructure reads isVisible to choose the layout.
			m_compMedium.setVisible( isVisible );
			fixStructure();
		}
		catch( Exception e ){
			LOG.warning( "Issue resizing medium.", e );
		}
	}

	public void setRightVisibility( boolean isVisible ){
		try{
			m_compRight.setVisible( isVisible );
			fixStructure();
		}
		catch( Exception e ){
			LOG.warning( "Issue resizing medium.", e );
		}
	}
	
	/**
	 * Lets callers re-run the layout after visibility was changed elsewhere, logging instead of
	 * throwing.
	 */
	public void checkStructure(){
		try{
			fixStructure();
		}
		catch( Exception e ){
			LOG.warning( "Issue checking structure.", e );
		}
	}

	/**
	 * Gets a new wrapper (split pane) with the proper layout of left and
	 * right elements.
	 * 
	 * @param leftComp
	 * @param rightComp
	 */
	private JSplitPane getNewWrapper( Component leftComp, 
			Component rightComp ){
		
		JSplitPane wrapper = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, null, null);
		
		wrapper.setOneTouchExpandable(false);
		setBackground(Color.white);
		// Weight 0 gives all extra width to the right component, so the medium keeps its preferred
		// width.
		wrapper.setResizeWeight(0);
		wrapper.setDividerSize(0);
		wrapper.setMinimumSize( new Dimension(205, 500 ) );
		wrapper.setLeftComponent(leftComp);
		wrapper.setRightComponent(rightComp);
		
		return wrapper;
	}
	
	
	/**
	 * Checks current visibility of content and relocates the
	 * resulting display.
	 */
	private void fixStructure(){
		
		try{
			// Four cases come from the medium and right visibility pair, and each leaves the outer
			// right slot holding the wrapper, the right component, or null.
			if( m_compMedium.isVisible() && m_compRight.isVisible() ){
				if( null == splitWrapper ){
					if( null != getRightComponent() )
						remove( getRightComponent() );
					splitWrapper = getNewWrapper( m_compMedium, m_compRight );
					setRightComponent( splitWrapper );
				}
				else {
					// The wrapper already exists, so only its right slot is swapped back to the
					// real right component, replacing any placeholder.
					if( null != splitWrapper.getRightComponent() )
						splitWrapper.remove( splitWrapper.getRightComponent() );
					splitWrapper.setRightComponent( m_compRight );
				}
				m_compGhost = null;
			}
			else if( m_compMedium.isVisible() && !m_compRight.isVisible() ){
				if ( null != splitWrapper ){
					if( null != getRightComponent() )
						remove( getRightComponent() );
					
					// The right component leaves the wrapper, and a placeholder sized to the left
					// component's height takes its slot.
					splitWrapper.remove( m_compRight );
					
					JPanel tempPane = new JPanel();
					tempPane.setBackground(Color.white);
					tempPane.setSize( new Dimension( 1, (int)( m_compLeft.getSize().getHeight() ) ) );
					tempPane.setPreferredSize( new Dimension( 1, (int)( m_compLeft.getSize().getHeight() ) ) );
					
					splitWrapper.setRightComponent( tempPane );
				}
				else{
					if( null != getRightComponent() )
						remove( getRightComponent() );
					
					// No wrapper exists yet, so a fresh placeholder becomes the wrapper's right
					// side; a left component 480 px tall gives a 1 by 480 ghost.
					m_compGhost  = new JPanel();
					m_compGhost.setBackground(Color.white);
					m_compGhost.setSize( new Dimension( 1, (int)( m_compLeft.getSize().getHeight() ) ) );
					m_compGhost.setPreferredSize( new Dimension( 1, (int)( m_compLeft.getSize().getHeight() ) ) );
					
					splitWrapper = getNewWrapper( m_compMedium, m_compGhost );
				}						
				setRightComponent( splitWrapper );
			}
			else if( !m_compMedium.isVisible() && m_compRight.isVisible() ){
				if ( null != splitWrapper ){
					// With the medium hidden, the wrapper is emptied and discarded so the right
					// component sits directly beside the left one.
					splitWrapper.removeAll();
					remove( splitWrapper );
					splitWrapper = null;
				}						
				else if( null != getRightComponent() )
					remove( getRightComponent() );
				
				setRightComponent( m_compRight );
				
				m_compGhost = null;
			}
			else if( !m_compMedium.isVisible() && !m_compRight.isVisible() ){
				
				if ( null != splitWrapper ){
					remove( splitWrapper );
					splitWrapper.removeAll();
					splitWrapper = null;
				}	
				else if( null != getRightComponent() )
					remove( getRightComponent() );
				
				m_compGhost = null;
				// Nothing is left to show on the right, so the slot is cleared and only the left
				// component remains.
				setRightComponent( null );								
			}
			else
				LOG.warning( "Unexpected structure. " );		
		}
		catch( Exception e ){
			LOG.warning( "Unrealiable structure. ", e );
		}	
		
		// Runs even after a caught exception, so the dividers are re-laid from whatever structure
		// is present.
		if( null != splitWrapper )
			splitWrapper.resetToPreferredSizes();
		
		resetToPreferredSizes();
	}
	
	

	
	public void resetDivider(){
		double divPosition = .5;
		double totalWidth = 0;
		
		try {
			totalWidth = 	( getSize().getWidth() > 0 )
						?
						 ( getSize().getWidth() ) 
						:
						( m_compLeft.getSize().getWidth() );
			
			// The divider is placed as a fraction of the total width: a left component 300 px wide
			// in a 900 px pane gives 0.333. Before the pane has a width, the left width is used
			// for both, which gives 1.
			divPosition = m_compLeft.getSize().getWidth() / totalWidth;
			
			// Out-of-range ratios fall back to the midpoint.
			if( ( divPosition < 0 ) || ( divPosition > 1 ) )
				divPosition =  .5;
			
			setDividerLocation( divPosition );
		}
		catch( Exception e ){
			LOG.warning( "Divider Position couldn't be calculated.", e );
		}
		
	}

	
	public Dimension getGhostSize(){
		Dimension tempDim =  null;
		
		// Returns 0 by 0 when no placeholder exists.
		if ( null != m_compGhost )
			tempDim = m_compGhost.getSize(); 
		else
			tempDim = new Dimension( 0, 0 );
		
		return tempDim;
	}

}
