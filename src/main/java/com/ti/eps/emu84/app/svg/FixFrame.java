/*
 * Frame that corrects its own size on each resize: it raises width and height to the minimum size
 * and raises the width to the SVG canvas width from EmuPane_84SVG. When the canvas has become
 * narrower than at the last correction, the frame width is set to the new canvas width. The canvas
 * sizes are static, so they are shared by every FixFrame.
 */
package com.ti.eps.emu84.app.svg;

import com.ti.eps.emu84.app.EmuPane_84SVG;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class FixFrame extends JFrame implements WindowListener
{
    private static final int EXTRA_WIDTH = 6;
    private static final long serialVersionUID = 1L;

    /**
     * Latest non-null canvas size; it keeps its last value when EmuPane_84SVG reports null.
     */
    private static Dimension emuPaneSize = null;
    
    /**
     * Canvas size at the last correction made by this listener; it changes only when a resize is
     * applied.
     */
    private static Dimension lastEmuPaneSize = null;

    /**
     * Creates the frame and adds a listener that keeps its size within the
     * minimum size and the SVG canvas width.
     * 
     * @param title title of the frame
     */
    public FixFrame( String title )
    {
        super( title );
        addComponentListener( new ComponentAdapter()
        {
            public void componentResized( ComponentEvent e )
            {
                FixFrame frame = (FixFrame)e.getSource();
                
                if ( null != EmuPane_84SVG.getSvgCanvasSize() )
                {
                    emuPaneSize = EmuPane_84SVG.getSvgCanvasSize();
                }
                
                int width = frame.getWidth();
                int height = frame.getHeight();
                boolean resize = false;
                
                // Example: with a minimum of 300x400, a canvas width of 500 and a frame of
                // 450x350, the frame becomes 500x400.
                if ( width < frame.getMinimumSize().getWidth() )
                {
                    width = (int) frame.getMinimumSize().getWidth();
                    resize = true;
                }
                
                if ( height < frame.getMinimumSize().getHeight() )
                {
                    height = (int) frame.getMinimumSize().getHeight();
                    resize = true;
                }
                
                if ( null != emuPaneSize )
                {
                    if ( width < (int)emuPaneSize.getWidth() )
                    {
                        width = (int)emuPaneSize.getWidth();
                        resize = true;
                    }
                }
                
                // Example: if the last correction saw a canvas width of 500 and it is now 420, the
                // width becomes 420 even when the frame was wider.
                if ( null != lastEmuPaneSize )
                {
                    if ( emuPaneSize.getWidth() < lastEmuPaneSize.getWidth() )
                    {
                        width = (int)emuPaneSize.getWidth();
                        resize = true;
                    }
                }
                
                if ( resize )
                { 
                    // setSize fires another resize event; because lastEmuPaneSize is updated right
                    // after, that event does not shrink the width again for the same canvas size.
                    frame.setSize( width, height);
                    lastEmuPaneSize = emuPaneSize;
                }
            }
        } );
    }

    public void windowActivated( WindowEvent e )
    {   
    }

    public void windowClosed( WindowEvent e )
    {    
    }

    public void windowClosing( WindowEvent e )
    {
    }

    public void windowDeactivated( WindowEvent e )
    {
    }

    public void windowDeiconified( WindowEvent e )
    {    
    }

    public void windowIconified( WindowEvent e )
    {
    }

    public void windowOpened( WindowEvent e )
    {
            // Repaints and then validates so the frame is laid out and drawn once it opens.
            repaint();
            validate();
    }

    public static String FRAME_WIDTH = "Window.Width";

    public static String FRAME_HEIGHT = "Window.Height";

}
