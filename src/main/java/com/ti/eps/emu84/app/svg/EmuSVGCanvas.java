/*
 * Swing component that shows a calculator face SVG chosen by a color and turns its marked elements
 * into working keys. The constructor resolves the face image URL from a resource key built from
 * the color, and init loads it as an always-dynamic document with Batik's built-in interactions
 * off. findAndRegisterKeys walks a DOM node, creating an ACSVGButton for each <g> whose id starts
 * with KEY_ and recording each <rect> whose id starts with SEC_. keyboardmaps then matches every
 * emulator key to a registered button, filling an array and a key-to-button map, and isKeyMapped
 * reports whether that pass finished.
 */
package com.ti.eps.emu84.app.svg;

import com.ti.eps.emu.TIEmulator73Key;
import com.ti.eps.emu84.app.EmuPane_84SVG;
import com.ti.eps.emu84.app.IApplicationMain;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComponent;

import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("serial")
public class EmuSVGCanvas extends JSVGCanvas implements ActionListener 
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getInstance(EmuSVGCanvas.class);

    /**
     * Starts as the empty literal and stays so if the image lookup fails, which the constructor's
     * final check relies on.
     */
    private String uriStr = "";
    protected String m_faceColor = ""; 
    
    private boolean m_healthy = false;

    /**
     * mapButtons and mapElements are keyed by the third underscore part of a KEY_ id; mapSections
     * is keyed by the full SEC_ id.
     */
    HashMap mapButtons = new HashMap();
    HashMap mapElements =  new HashMap();
    HashMap mapSections = new HashMap();
    /**
     * One slot per emulator key, in the order of TIEmulator73Key.keys; slots whose button was not
     * found stay null.
     */
    protected ACSVGButton[] calc_btn_arr = null;
    protected HashMap emulatorKeyToCalcButton = new HashMap();
    protected boolean m_keyMapping = false;
    String m_emuFaceSize = "";
    IApplicationMain m_applicationMain = null;
    EmuPane_84SVG m_emuPane = null;
    
    int svgChangeFactor = 1;

    public EmuSVGCanvas( String emuFaceSize, String emuFaceColor, IApplicationMain applicationMain, EmuPane_84SVG emuPane)
    {
        // The array is sized before the argument check, so it exists even in an instance whose
        // constructor throws.
        calc_btn_arr = new ACSVGButton[TIEmulator73Key.keys.length];
        
        if (null == emuFaceSize || null == emuFaceColor ||
            null == applicationMain || null == emuPane)
        {
            LOG.warning("Canvas - Lack of initialization parameters.");
            throw new IllegalArgumentException( "Canvas - Lack of initialization parameters." );
        }

        String nameImage = "";
        final Logger.Priority lastPriority = Logger.getDefaultPriority();
        try
        {
            setAlignmentX( JComponent.LEFT_ALIGNMENT );
            setAlignmentY( JComponent.TOP_ALIGNMENT );
            
            // This name is passed as the application name to every button created by
            // findAndRegisterKeys73.
            m_emuFaceSize = "TI84PlusEmulator_" + 800;
            m_applicationMain = applicationMain;
            m_emuPane = emuPane;
            
            m_faceColor = emuFaceColor;
            
            // silence logging while the image resource is looked up
            Logger.setDefaultPriority(Logger.PRIORITY_FATAL);
            // The resource key is the color appended to a fixed prefix, so a color "Blue" looks up
            // "File.Img.svgCalculatorBlue".
            nameImage = ResourceManagement.getResources().getString("File.Img.svgCalculator" + emuFaceColor);
            // When the image is not on the classpath getResource returns null, the toString call
            // throws, and the catch below leaves uriStr empty.
            uriStr = EmuSVGCanvas.class.getResource("/resources/images/" + nameImage).toString();
            
            // An always-dynamic document lets Batik re-render attribute changes made by the
            // buttons and dispatch DOM mouse events to their listeners.
            setDocumentState( JSVGCanvas.ALWAYS_DYNAMIC );

            setRecenterOnResize( true );
        } 
        catch( Exception e )
        {
            LOG.trace("Error Building EmuSVGCanvas instance. ", e);
        }
        finally
        {
            // Restoring the saved priority in finally ends the temporary silencing even when the
            // lookup throws.
            Logger.setDefaultPriority(lastPriority);
        }
        
        if ( "" == uriStr || null == uriStr || null == nameImage || "" == nameImage)
        {   
            throw new IllegalArgumentException( "Image file name was not found for color emuFaceColor. " );
        }
    }
    
    /**
     * Only uriStr and the color change here; the new image is not shown until init calls setURI.
     * The returned color is the one in effect, so a failed lookup returns the previous color.
     */
    public String setNewURL(String color)
    {
        try
        {
            String backUri = uriStr; 
            String nameImage = ResourceManagement.getResources().getString("File.Img.svgCalculator" + color);
            uriStr = EmuSVGCanvas.class.getResource("/resources/images/" + nameImage ).toString();
            if ( "" == uriStr && null == uriStr )
            {
                uriStr = backUri;
                LOG.warning("Issue looking for new color image.");
            } else
            {
                m_faceColor = color;
            }
        } 
        catch( Exception e )
        {
            LOG.warning("Issue looking for new image.", e);
        }
        
        return m_faceColor;
    }

    public void init()
    {
        if ( "" == uriStr && null == uriStr )
        {   
            LOG.warning("There is not a calculator path. A problem might exist.");
        }
        else
        {
            setURI(uriStr);
            // Turns off Batik's built-in zoom, pan and rotate interactors so mouse input is left
            // to the key listeners.
            setDisableInteractions(true);
            setEnablePanInteractor(false);
        }
    }

    
    public void actionPerformed(final ActionEvent event)
    {
    }

    public void findAndRegisterKeys( final Node node )
    {   
        findAndRegisterKeys73(node);
    }


    /**
     * Depth-first walk of the children; matched KEY_ groups and every rect end with continue, so
     * they are not searched further, while other elements are searched recursively.
     */
    public void findAndRegisterKeys73( final Node node )
    {   
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            final Node child = children.item(i);
            if (child.hasAttributes() && child instanceof Element)
            {       
                final Element e = (Element)child;
                if ("g".equals(e.getLocalName())) 
                {
                    final String id = e.getAttribute("id");
                    if (id != null && id.startsWith("KEY_")) 
                    {
                        try
                        {
                            // A group that fails to become a button, for example one without a
                            // path, is logged and skipped, and the walk goes on.
                            ACSVGButton button = new ACSVGButton(e, m_emuFaceSize, m_applicationMain, this);
                            button.addClickListeners();

                            final String[] codes = id.split("_");
                            int pos = 2;
                            
                            // An id with a third part that repeats an earlier one replaces the
                            // earlier button and element in both maps.
                            mapButtons.put(codes[pos], button);
                            mapElements.put(codes[pos], e);
                        }
                        catch(Exception excep)
                        {                                   
                            LOG.warning("Error when registering element as button.", excep);
                        }
                        continue;
                    }
                }
                else if ("rect".equals(e.getLocalName())) 
                {
                    final String id = e.getAttribute("id");
                    if (id != null && id.startsWith("SEC_")) 
                    {
                        mapSections.put(id, e);
                    }
                    continue;
                }
            }

            if ( child.hasChildNodes() )
            {
                findAndRegisterKeys73(child);
            }
        }
    }

    public void ShowAndLogCapturedButtons()
    {
        try 
        {
            final int countButtons = mapButtons.size();
            final Object[] arrayButtons = mapButtons.keySet().toArray();
            System.out.println(""); 
            
            for( int i = 0 ; i < countButtons; i++ )
            {
                System.out.println((String)arrayButtons[i]);    
            }
        } 
        catch( Exception e )
        {
            LOG.warning("Error when logging and showing captured Buttons." , e);    
        }
    }

    public void ShowAndLogCapturedSections( )
    {
        try 
        {
            final int countSecs = mapSections.size();
            final Object[] arraySecs = mapSections.keySet().toArray();
            System.out.println(""); 
            
            for( int i = 0 ; i < countSecs; i++ )
            {
                System.out.println((String)arraySecs[i]);    
            }
        } 
        catch( Exception e )
        {
            LOG.warning("Error when logging and showing captured sections." , e);    
        }
    }


    /**
     * DigitsName.findName may turn the requested name into another key string before the lookup; a
     * name with no button gives null.
     */
    public ACSVGButton getButton(String name)
    {   
        ACSVGButton button = null;
        
        DigitsName digit = null;
        
        digit = DigitsName.findName(name);
        try
        {
            if ( null == digit )
            {
                button = (ACSVGButton)mapButtons.get(name);
            }
            else
            {
                button = (ACSVGButton)mapButtons.get(digit.toString());
            } 
        } catch (Exception e)
        {
            LOG.warning("Error when registering button " + name , e);    
        }
        return button;
    }

    public EmuSVGSection getSection( String name )
    {
        EmuSVGSection section = null;
        try
        {
            // Any exception while building the section, including an unknown name, gives null.
            section = new EmuSVGSection((Element)mapSections.get(name));
        } catch (Exception e)
        {
            
        }
        
        return section;
    }

    public void checkHealth()
    {
        // The lock is the runtime class, shared by all instances of that class; the flag is only
        // ever set to true.
        synchronized( getClass() )
        {
            m_healthy = true;
        }
    }

    public boolean isHealthy()
    {
        synchronized( getClass() )
        {
            return m_healthy;
        }
    }

    public String getFaceColor()
    {
        return m_faceColor;
    }

    /**
     * Looks up each emulator key's upper-cased name. Missing buttons leave a null slot and a
     * warning but do not stop the loop, so m_keyMapping becomes true even with gaps and stays
     * false only when an exception escapes.
     */
    public void keyboardmaps()
    {
        m_keyMapping = false;
        try
        {
            for (int i = 0 ; i < calc_btn_arr.length ; i++ )
            {   
                calc_btn_arr[i] = getButton(TIEmulator73Key.keys[i].toString().toUpperCase());
                
                if ( null != calc_btn_arr[i] )
                {   
                    // The map key is the button's own key, derived from its SVG id, not keys[i]
                    // used in the lookup.
                    emulatorKeyToCalcButton.put(calc_btn_arr[i].getKey(), calc_btn_arr[i]);
                }
                else
                {
                    LOG.warning("There were issues when registering button to Emulator. " + TIEmulator73Key.keys[i].toString() );
                }
            }
            m_keyMapping = true;
        } 
        catch (Exception e)
        {
            LOG.error("Issues with key mapping for color: " + getFaceColor(), e);
        }
    }
    
    public static int KEYMAPPED_TRYACCESS = 20;
    public boolean isKeyMapped()
    {

        return m_keyMapping;
    }

    /**
     * Returns the internal array itself, so callers and keyboardmaps see each other's changes.
     */
    public ACSVGButton[] getButtonArray()
    {
        return calc_btn_arr;
    }

    public HashMap getButtonHashMap()
    {
        return emulatorKeyToCalcButton;
    }

    public EmuPane_84SVG getEmuPane()
    {
        return m_emuPane;   
    }
        
}
