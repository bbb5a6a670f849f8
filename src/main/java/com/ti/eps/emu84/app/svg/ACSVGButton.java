/*
 * Models one calculator key drawn in the SVG face: the constructor takes a <g> element, keeps its
 * first path or circle child, records that child's original stroke and fill, derives the emulator
 * key from the group id, and builds a press and a release action for that key. Mouse events on the
 * group reach actionPerformed, which queues an activation or deactivation event and fires the
 * matching action. The update methods then run the markAs methods on the Swing event thread, and
 * those recolor the path and ask the canvas's update thread to repaint. Enable swaps the path
 * between its recorded look and a disabled look.
 */
package com.ti.eps.emu84.app.svg;

import com.ti.eps.emu.TIEmulator73Key;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.EmuPane_84SVG;
import com.ti.eps.emu84.app.IApplicationMain;
import com.ti.eps.emu84.app.action.EmulatorKeyPressAction;
import com.ti.eps.emu84.app.action.EmulatorKeyReleaseAction;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;

public class ACSVGButton implements ActionListener
{
    private static final Logger LOG = Logger.getInstance(ACSVGButton.class);
    /**
     * Canvas that owns this button's DOM; the markAs methods schedule repaints through its update
     * manager, and when it is null they change only the fill.
     */
    JSVGCanvas m_svgContainer = null;
    protected EmulatorKeyReleaseAction m_releaseAction = null;
    protected EmulatorKeyPressAction m_pressAction = null;
    /**
     * Set only when the release action's ACCELERATOR_KEY value is a KeyStroke; otherwise it stays
     * null.
     */
    protected KeyStroke acceleratorKeyStroke = null;
    protected String acceleratorStr = null;
    public Node m_buttonNode = null;
    public Element m_buttonElement = null;
    /**
     * Every color change of the button is written to this child element, never to the group
     * itself.
     */
    private Element m_button_path;
    
    public final String keyId;
    public TIEmulatorKey key = null;
    private boolean on = false;
    /**
     * Starts true; while false, actionPerformed drops all mouse events and the markAs methods
     * leave the fill as Enable set it.
     */
    private boolean f_isEnabled = true;
    /**
     * These three values are read once from the path and written back by Enable(true),
     * unHighlightButton and markAsDeActivated.
     */
    private final String origStroke;
    private final String origStrokeWidth;
    private String origFill;

    public TIEmulatorKey getKey()
    {
        return key;
    }
    

    public ACSVGButton(Node buttonNode, String appName, IApplicationMain appMainForm, JSVGCanvas svgContainer)
    {
        m_buttonNode = buttonNode;
        m_svgContainer = svgContainer;
        m_buttonElement = (Element)m_buttonNode;
        // The path is looked up first because the original styles below are read from it;
        // findButtonPath throws IllegalStateException when the element is not a <g> or has no path
        // or circle child.
        m_button_path = findButtonPath();
        
        // DOM getAttribute returns an empty string for an absent attribute, so these fields hold
        // "" rather than null.
        origStroke = m_button_path.getAttribute("stroke");
        origStrokeWidth = m_button_path.getAttribute("stroke-width");
        
        origFill = m_button_path.getAttribute("fill");
        // A missing fill is recorded as BLACK so that restoring it later writes an explicit color
        // instead of an empty attribute.
        if ( origFill.equals("") )
        { 
            origFill = "BLACK";
        }
        
        keyId = m_buttonElement.getAttribute( "id" );
        
        key = findTIEmulatorKey(keyId);
        
        try
        {
            // Both actions get the same key and application name, and only the release action is
            // asked for the accelerator; if either constructor throws, the warning is logged and
            // the null check below rejects the button.
            m_releaseAction = new EmulatorKeyReleaseAction(key, appName, appMainForm);
            m_pressAction = new EmulatorKeyPressAction(key, appName, appMainForm);
            
            Object keystroke = m_releaseAction.getValue(javax.swing.Action.ACCELERATOR_KEY);
            if (keystroke instanceof KeyStroke)
               acceleratorKeyStroke = (KeyStroke)keystroke;
            
            acceleratorStr = m_releaseAction.getAcceleratorStr();
        } 
        catch( Exception e )
        {
            LOG.warning("Actions for button " + key + " couldn't be generated." , e );
        }
        
        if ( null == m_buttonNode )
        {
            LOG.error("Button couln't be constructed based on a node. ");
            throw new IllegalArgumentException("Button couln't be constructed based on node.");
        }
        
        if ( null == m_button_path )
        {
            LOG.error("Button needs a path. Check image file." );
            throw new IllegalArgumentException("Button needs a path. Check image file.");
        }
        
        if ( null == m_releaseAction || null == m_pressAction )
        {
            LOG.error("Actions for button object coudln't be added.");
            throw new IllegalArgumentException("Actions for button coudln't be added.");
        }
    }

    /**
     * Looks only at direct children, in document order, and returns the first path or circle; text
     * and other non-element nodes fail the instanceof test. For a group holding <text>, <circle>,
     * <path>, the circle is returned.
     */
    public Element findButtonPath()
    {
       Element group = m_buttonElement;
       Element path = null;
    
       String keyId = group.getAttribute( "id" );
    
       if ( !"g".equals( group.getLocalName() ) )
       {
          throw new IllegalStateException( keyId + " is not a group <g> element" );
       }
    
       NodeList children = group.getChildNodes();
       for ( int i = 0; i < children.getLength(); i++ )
       {
          Node child = children.item( i );
          if ( child instanceof Element && isPathLikeElement( (Element)child ) )
          {
             path = (Element)child;
             break;
          }
       }
    
       if ( path == null )
       {
          throw new IllegalStateException( keyId + " has no <path> element" );
       }
    
       return path;
    }


    private static final boolean isPathLikeElement( Element e )
    {
       final String n = e.getLocalName();
       return "path".equals( n ) || "circle".equals( n );
    }

    /**
     * Takes the third underscore-separated part of the id, upper-cased: "KEY_x_sin" gives "SIN",
     * while "KEY_7" has only two parts and leaves the code as "NONE".
     */
    public TIEmulatorKey findTIEmulatorKey(String keyId)
    {
        String code ="NONE";
        
        DigitsName digit = null;
        
        // ids look like KEY_<x>_<code>; the third part names the key
        String[] codes = keyId.split("_");
        int pos = 2;
        
        if ( codes.length> pos )
        {
            code = codes[pos];
            code = code.toUpperCase();
        }
        
        // When DigitsName matches the code, its digit form replaces the code before the
        // case-insensitive key lookup; otherwise the upper-cased code is looked up as is.
        digit = DigitsName.findDigit(code);
        
        if ( null != digit )
        {   
            code = digit.getDigit();
        }
        
        return TIEmulator73Key.findKeyIgnoreCase(code);
    }

    /**
     * Registers one ClickListener for mousedown, mouseup and mouseout on the group and returns it;
     * if the listener cannot be built, nothing is registered and null is returned.
     */
    public ClickListener addClickListeners()
    {
        final EventTarget et = (EventTarget)m_buttonElement;
        
        ClickListener listener = null;
        try
        {
            listener = new ClickListener(this);
        }
        catch(Exception e)
        {   
            // Changes the global default logging priority before logging the error, and nothing
            // here restores it.
            Logger.setDefaultPriority(Logger.PRIORITY_FATAL);
            LOG.error("Error adding click listeners", e);
            return null;
        }
        
        // With useCapture false the listener fires in the target and bubbling phases, so clicks on
        // the path inside the group still reach it.
        et.addEventListener("mousedown", listener, false);
        et.addEventListener("mouseup", listener, false);
        et.addEventListener("mouseout", listener, false);
        return listener;
    }

    public void Enable(boolean enabled)
    {
        // Returning when the state is unchanged keeps a second Enable(false) from overwriting
        // nothing and a second Enable(true) from resetting a fill set by highlighting.
        if ( f_isEnabled == enabled)
        {
            return;
        }
        
        f_isEnabled = enabled;
        
        if ( f_isEnabled )
        {
            m_button_path.setAttribute("stroke-width", origStrokeWidth);
            m_button_path.setAttribute("stroke", origStroke);
            m_button_path.setAttribute("fill", origFill);
        } 
        else
        {
            // Disabling zeroes the stroke width and applies a fixed fill but leaves the stroke
            // color, which is restored together with everything else on enable.
            m_button_path.setAttribute("stroke-width", "0.0");
            m_button_path.setAttribute("fill", "#70818A");    
        }
    }

    public TIEmulatorKey getEmulatorKey()
    {
        return key;
    }

    public void activateButton()
    {   
        // All buttons lock on the same class object, so events from different buttons are put on
        // the shared queue one at a time.
        synchronized (ACSVGButton.class)
        {
            final UpdateACSVGButtonEvent evt = new UpdateACSVGButtonEvent(this, true);

            try
            {
                EmuPane_84SVG.getUpdateACSVGButtonQueue().put(evt);
            }
            catch(InterruptedException ie)
            {

            }
        }
    }
    
    /**
     * Marks the button pressed on the Swing event thread, running at once when already on it and
     * otherwise posting the work with invokeLater.
     */
    public void updateActivateButton() 
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            markAsActivated();
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    markAsActivated();
                }
            });
        }
    }

    /**
     * Writes RED regardless of the enabled state, unlike markAsActivated.
     */
    public void highlightButton()
    {
        m_button_path.setAttribute("fill", "RED");
    } 

    public void unHighlightButton()
    {
        m_button_path.setAttribute("fill", origFill);
    }

    public void deActivateButton()
    {
        synchronized (ACSVGButton.class)
        {
            final UpdateACSVGButtonEvent evt = new UpdateACSVGButtonEvent(this, false);

            try
            {
                EmuPane_84SVG.getUpdateACSVGButtonQueue().put(evt);
            }
            catch(InterruptedException ie)
            {

            }
        }
    }

    public void updateDeActivateButton()
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            markAsDeActivated();
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    markAsDeActivated();
                }
            });
        }
    }

    public void markAsDeActivated()
    {   
        // The whole body, repaint request included, is skipped while the button is disabled, so
        // the disabled fill is kept.
        if ( f_isEnabled )
        {
            m_button_path.setAttribute("fill", origFill);
            // Each guard returns before a repaint when the canvas, its update manager, the
            // runnable queue or that queue's thread is not yet available; the fill change above
            // still stays in the DOM.
            if ( m_svgContainer == null )
            {
                return;
            }
            
            if ( m_svgContainer.getUpdateManager() == null )
            {
                return;
            }
            
            
            if ( m_svgContainer.getUpdateManager().getUpdateRunnableQueue() == null )
            {
                return;
            }
            
            if ( m_svgContainer.getUpdateManager().getUpdateRunnableQueue().getThread() == null )
            {
                return;
            }
            
            
            // A repaint is queued on the update thread only when called from another thread; on
            // the update thread itself no extra repaint is requested.
            if ( m_svgContainer.getUpdateManager().getUpdateRunnableQueue().getThread() != Thread.currentThread() )
            {
                m_svgContainer.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable(){
                    public void run() 
                    {
                        m_svgContainer.repaint();
                    }    
                });
            }
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        // Disabled buttons ignore every command, so neither the visual state nor any emulator
        // action changes.
        if ( !f_isEnabled )
            return;
        
        if ("mousedown".equals(event.getActionCommand())) 
        {      
            activateButton();
            if (null != m_pressAction)
            {
                m_pressAction.actionPerformed(new ActionEvent(this, 0, event.getActionCommand()));
            }
        } 
        else
        if ("mouseup".equals(event.getActionCommand())) 
        {                   
            deActivateButton();
            if (null != m_pressAction)
            {
                m_releaseAction.actionPerformed(new ActionEvent(this, 0, event.getActionCommand()));
            }
        }
        else
        if ("mouseout".equals(event.getActionCommand())) 
        {                   
            deActivateButton();
            if (null != m_pressAction)
            {
                m_releaseAction.actionPerformed(new ActionEvent(this, 0, event.getActionCommand()));
            }
        }
    }

    public KeyStroke getAcceleratorKeyStroke()
    {
        return this.acceleratorKeyStroke;
    }

    /**
     * Programmatic press that takes the same path as a real mousedown, including the enabled
     * check.
     */
    public void down()
    {
        this.actionPerformed(new ActionEvent(this, 0, "mousedown"));
    }
    
    public void up()
    {
        this.actionPerformed(new ActionEvent(this, 0, "mouseup"));
    }

    /**
     * The fill turns RED only when enabled, but unlike markAsDeActivated the repaint guards below
     * run in either state.
     */
    public void markAsActivated()
    {
        if (f_isEnabled)
        {
            m_button_path.setAttribute("fill", "RED");
        }
        if (m_svgContainer == null)
        {
            return;
        }

        if (m_svgContainer.getUpdateManager() == null)
        {
            return;
        }

        if (m_svgContainer.getUpdateManager().getUpdateRunnableQueue() == null)
        {
            return;
        }

        if (m_svgContainer.getUpdateManager().getUpdateRunnableQueue().getThread() == null)
        {
            return;
        }

        if (m_svgContainer.getUpdateManager().getUpdateRunnableQueue().getThread() != Thread.currentThread())
        {
            m_svgContainer.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() 
            {
                public void run()
                {
                    m_svgContainer.repaint();
                }
            });
        }
    }
}
